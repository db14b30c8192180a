/*
 * Top-level order record with header strings and a list of Parcelable detail lines, the same shape
 * as GetLatelyNetOrderEntity.GetLatelyNetOrder. It serves as the result of both the single-order
 * and the order-list replies. Only the detail lines can be written to a Parcel; the order record
 * itself cannot.
 */
package com.veltanex.nanyang.merchants.network.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class GetNetOrderList {

    public String mainId;               //订单id
    public String orderId;              //订单编号
    public String orderType;            //订单类型
    public String orderDate;            //订单日期
    public String amountTiao;            //订单条
    public String zPrice;                //订单金额
    public String remark;
    public String content;
    public String typeCount;
    /**
     * May be null; each element is this file's OrderInStoreDetail, which is a different type from
     * the one in GetLatelyNetOrderEntity even though the fields match.
     */
    public List<OrderInStoreDetail> tallyNetInStoreDetailDtos;

    /**
     * Static nested class with only a protected constructor, so outside this package instances
     * come from CREATOR.
     */
    public static class OrderInStoreDetail implements Parcelable {
        public String detailId;  //主订单id
        public String smokeId;              // 商品id
        public String goodName;             //商品 名
        public String smokeUnit;            //商品 单位
        public String amount;               //商品 数量
        public String money;                //商品 总金额
        public String unitPrice;            //商品 单价

        /**
         * Reads in the same order writeToParcel writes; a mismatch would silently shift values
         * between fields.
         */
        protected OrderInStoreDetail(Parcel in) {
            detailId = in.readString();
            smokeId = in.readString();
            goodName = in.readString();
            smokeUnit = in.readString();
            amount = in.readString();
            money = in.readString();
            unitPrice = in.readString();
        }

        /**
         * Static field the platform looks up when rebuilding from a Parcel; createFromParcel
         * delegates to the protected constructor.
         */
        public static final Creator<OrderInStoreDetail> CREATOR = new Creator<OrderInStoreDetail>() {
            @Override
            public OrderInStoreDetail createFromParcel(Parcel in) {
                return new OrderInStoreDetail(in);
            }

            @Override
            public OrderInStoreDetail[] newArray(int size) {
                return new OrderInStoreDetail[size];
            }
        };

        /**
         * Returns 0 because no file descriptors are written.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes the seven strings in the constructor's read order; a null string is written and
         * read back as null.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(detailId);
            dest.writeString(smokeId);
            dest.writeString(goodName);
            dest.writeString(smokeUnit);
            dest.writeString(amount);
            dest.writeString(money);
            dest.writeString(unitPrice);
        }
    }
}
