/*
 * Main record for an order in store: string totals, counts, type, time and content, plus detail
 * rows. Only the CacheSaleDetailDtos rows are Parcelable, not the main record.
 */
package com.veltanex.nanyang.merchants.network.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class OrderCacheSaleMainDetail {
    public String amount;
    public String remark;
    public String zPrice;
    public String amountTiao;
    public String amountHe;
    public String orderType;
    public String mainId;

    public String createTime;

    public String typeCount;
    public String content;
    public List<CacheSaleDetailDtos> orderInStoreDetailDtos;

    public static class CacheSaleDetailDtos implements Parcelable {
        public String detailId;
        public String smokeId;
        public String smokeName;
        public String amount;//购买总箱数

        public String money;

        public String goodsId;

        public String unitPrice; //售价


        /**
         * Reads seven strings in writeToParcel's order: detailId, smokeId, smokeName, amount,
         * unitPrice, money, goodsId. Here unitPrice comes before money, even though money is
         * declared first.
         */
        protected CacheSaleDetailDtos(Parcel in) {
            detailId = in.readString();
            smokeId = in.readString();
            smokeName = in.readString();
            amount = in.readString();
            unitPrice = in.readString();
            money = in.readString();
            goodsId = in.readString();
        }

        /**
         * Static CREATOR that Android uses to rebuild rows; newArray returns an array of nulls of
         * the given size.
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

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * A field added to this class must be written here and read in the constructor at the same
         * position, or the strings after it land in the wrong fields.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(detailId);
            dest.writeString(smokeId);
            dest.writeString(smokeName);
            dest.writeString(amount);
            dest.writeString(unitPrice);
            dest.writeString(money);
            dest.writeString(goodsId);
        }
    }
}
