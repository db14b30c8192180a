/*
 * Holds the reply with one recent network order: header strings plus a list of detail lines. The
 * detail class implements Android's Parcelable so single lines can be passed between components.
 * Its constructor and writeToParcel read and write the same seven strings in the same order, and
 * CREATOR rebuilds instances from a Parcel. The order header itself is not Parcelable.
 */
package com.veltanex.nanyang.merchants.network.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class GetLatelyNetOrderEntity extends BaseEntity {

    public GetLatelyNetOrder result;

    public static class GetLatelyNetOrder{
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
         * May be null; each element can be parcelled on its own.
         */
        public List<OrderInStoreDetail> tallyNetInStoreDetailDtos;

        /**
         * Static nested class, so the platform can build it through CREATOR without an enclosing
         * order. Its only constructor is protected, so outside this package new instances come
         * only from a Parcel.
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
             * Reads the fields in the order writeToParcel writes them: detailId, smokeId,
             * goodName, smokeUnit, amount, money, unitPrice. Adding or moving a field on only one
             * side would shift every later value into the wrong field.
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
             * Android looks up this static field by name to rebuild the class from a Parcel;
             * newArray returns an array of nulls of the requested size.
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
             * Must stay in step with the Parcel constructor; null strings are written as null and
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

}
