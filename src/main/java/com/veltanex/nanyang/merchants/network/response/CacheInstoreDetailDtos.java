package com.veltanex.nanyang.merchants.network.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Describes one cached in-store order: header strings such as ids, counts, amounts and remarks,
 * plus a list of detail lines. Only the detail class is Parcelable; each CacheInstoreDetail can be
 * written to a Parcel and rebuilt from one. writeToParcel and the Parcel constructor must keep the
 * same field order for that round trip to work.
 */
public class CacheInstoreDetailDtos {
    /**
     * mainId : 687085841031049216
     * createTime : 2018-01-05 17:40:11
     * typeCount : 2
     * amountTiao : 3
     * amountHe : 5
     * amount : 金额置为 0
     * content : 万宝路-1
     * remark : 备注
     * orderInStoreDetailDtos : [{"detailId":"桌牌主键","smokeId":"卷烟id","smokeName":"万宝路","amount":"2","unitPrice":"单价","money":"别再绛色花","goodsId":"22"}]
     */

    public String mainId;
    public String createTime;
    public String typeCount;
    public String amountTiao;
    public String amountHe;
    public String amount;
    public String orderType;

    public String remark;
    public String content;

    public String zPrice;//总价

    public List<CacheInstoreDetail> orderInStoreDetailDtos;

    public static class CacheInstoreDetail implements Parcelable {
        /**
         * detailId : 桌牌主键
         * smokeId : 卷烟id
         * smokeName : 万宝路
         * amount : 2
         * unitPrice : 单价
         * money : 别再绛色花
         * goodsId : 22
         */

        public String detailId;
        public String smokeId;
        public String smokeName;
        public String amount;
        public String unitPrice;
        public String money;
        public String goodsId;

        /**
         * No file descriptors are written, so 0 is returned.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Write order is detailId, smokeId, smokeName, amount, unitPrice, money, goodsId; the
            // Parcel constructor reads in exactly this order, so adding or moving a field means
            // changing both.
            dest.writeString(this.detailId);
            dest.writeString(this.smokeId);
            dest.writeString(this.smokeName);
            dest.writeString(this.amount);
            dest.writeString(this.unitPrice);
            dest.writeString(this.money);
            dest.writeString(this.goodsId);
        }

        /**
         * Leaves every field null, for code that fills the public fields directly.
         */
        public CacheInstoreDetail() {
        }

        protected CacheInstoreDetail(Parcel in) {
            this.detailId = in.readString();
            this.smokeId = in.readString();
            this.smokeName = in.readString();
            this.amount = in.readString();
            this.unitPrice = in.readString();
            this.money = in.readString();
            this.goodsId = in.readString();
        }

        /**
         * Lets Android rebuild a CacheInstoreDetail, or an array of them, from a Parcel; newArray
         * returns a null-filled array of the given size.
         */
        public static final Parcelable.Creator<CacheInstoreDetail> CREATOR = new Parcelable.Creator<CacheInstoreDetail>() {
            @Override
            public CacheInstoreDetail createFromParcel(Parcel source) {
                return new CacheInstoreDetail(source);
            }

            @Override
            public CacheInstoreDetail[] newArray(int size) {
                return new CacheInstoreDetail[size];
            }
        };
    }
}
