package com.veltanex.nanyang.merchants.network.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Describes one cached sale header with a list of item lines. It is like CacheSaleMainDetail but
 * adds an amount field and uses a different field order inside each line. The lines are
 * Parcelable; the header is not.
 */
public class CacheSaleMainDetailDto {
    /**
     * mainId : 687085841031049216
     * createTime : 2018-01-05 17:40:11
     * typeCount : 2
     * amountTiao : 3
     * amountHe : 5
     * amount : 金额置为 0
     * content : 万宝路-1
     * remark : 备注
     * orderCacheSaleDetailDtos : [{"detailId":"桌牌主键","smokeId":"卷烟id","smokeName":"万宝路","amount":"2","unitPrice":"单价","money":"别再绛色花","goodsId":"22"}]
     */

    public String mainId;
    public String createTime;
    public String typeCount;
    public String amountTiao;
    public String amountHe;
    public String amount;

    public String remark;
    public String content;

    public String zPrice;//总价

    public List<CacheSaleDetailDtos> cacheSaleDetailDtos;

    public static class CacheSaleDetailDtos implements Parcelable {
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
        public String amountTiao;
        public String amountHe;
        public String money;
        public String amountJian;
        public String goodsId;

        /**
         * Read order is detailId, smokeId, smokeName, amountTiao, amountHe, money, amountJian,
         * goodsId, and it must match writeToParcel exactly. Here amountJian comes before goodsId,
         * the reverse of CacheSaleMainDetail.CacheSaleDetailDtos, so a parcel written by one of
         * these two classes would be read by the other with those two fields swapped.
         */
        protected CacheSaleDetailDtos(Parcel in) {
            detailId = in.readString();
            smokeId = in.readString();
            smokeName = in.readString();
            amountTiao = in.readString();
            amountHe = in.readString();
            money = in.readString();
            amountJian = in.readString();
            goodsId = in.readString();
        }


        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Flags are ignored; every field is written as a string, and Parcel.writeString accepts
         * null.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(detailId);
            dest.writeString(smokeId);
            dest.writeString(smokeName);
            dest.writeString(amountTiao);
            dest.writeString(amountHe);
            dest.writeString(money);
            dest.writeString(amountJian);
            dest.writeString(goodsId);
        }

        /**
         * Rebuilds lines from a Parcel through the protected constructor; newArray returns a
         * null-filled array of the requested size.
         */
        public static final Creator<CacheSaleDetailDtos> CREATOR = new Creator<CacheSaleDetailDtos>() {
            @Override
            public CacheSaleDetailDtos createFromParcel(Parcel in) {
                return new CacheSaleDetailDtos(in);
            }

            @Override
            public CacheSaleDetailDtos[] newArray(int size) {
                return new CacheSaleDetailDtos[size];
            }
        };
    }
}
