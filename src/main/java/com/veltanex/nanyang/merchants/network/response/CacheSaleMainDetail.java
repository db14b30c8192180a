package com.veltanex.nanyang.merchants.network.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Describes one cached sale: header strings for ids, time, counts, total price, content and
 * remark, plus a list of per-item lines. Each line carries three quantity fields, amountJian,
 * amountTiao and amountHe, instead of one amount. Only the line class can be sent through a
 * Parcel.
 */
public class CacheSaleMainDetail {
    /**
     * mainId : 687085841031049216
     * createTime : 2018-01-05 17:40:11
     * typeCount : 2
     * amountTiao : 3
     * amountHe : 5
     * content : 万宝路-1
     * remark : 备注
     * orderInStoreDetailDtos : [{"detailId":"桌牌主键","smokeId":"卷烟id","smokeName":"万宝路","amount":"2","unitPrice":"单价","money":"别再绛色花","goodsId":"22"}]
     */

    public String mainId;
    public String createTime;
    public String typeCount;
    public String amountTiao;
    public String amountHe;
    public String zPrice;
    public String content;
    public String remark;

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
        public String goodsId;
        public String amountJian;

        /**
         * Reads fields in the same order writeToParcel writes them: detailId, smokeId, smokeName,
         * amountTiao, amountHe, money, goodsId, amountJian. Changing one side without the other
         * shifts every later field. This is the only constructor, so code creating a line must
         * supply a Parcel.
         */
        protected CacheSaleDetailDtos(Parcel in) {
            detailId = in.readString();
            smokeId = in.readString();
            smokeName = in.readString();
            amountTiao = in.readString();
            amountHe = in.readString();
            money = in.readString();
            goodsId = in.readString();
            amountJian = in.readString();
        }

        /**
         * Android uses CREATOR to rebuild lines from a Parcel; it delegates to the protected
         * constructor, and newArray gives a null-filled array.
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

        /**
         * Returns 0 because no file descriptors are written.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(detailId);
            dest.writeString(smokeId);
            dest.writeString(smokeName);
            dest.writeString(amountTiao);
            dest.writeString(amountHe);
            dest.writeString(money);
            dest.writeString(goodsId);
            dest.writeString(amountJian);
        }
    }
}
