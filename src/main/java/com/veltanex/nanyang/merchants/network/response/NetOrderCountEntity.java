/*
 * Order-count response; NetOrderCount carries totals, counts, order fields, and lists of main
 * details, Specifications rows and CrrentStock rows. NetOrderCount is Parcelable, but its parcel
 * form keeps only count and money.
 */
package com.veltanex.nanyang.merchants.network.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class NetOrderCountEntity extends BaseEntity {

    public NetOrderCount result;

    /**
     * 现库存计算结果-库存明细信息
     */
    public class CrrentStock {

        public String smokeId;
        public String name;
        public String amount;
        public String price;
    }

    /**
     * Static nested, so it needs no entity instance; its CrrentStock rows, a non-static inner
     * class of the entity, still each need one.
     */
    public static class NetOrderCount implements Parcelable {
        public String count;
        public String money;

        public String getTypeCount() {
            return typeCount;
        }

        public void setTypeCount(String typeCount) {
            this.typeCount = typeCount;
        }

        public String typeCount;//品种数量
        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public String totalPrice;//商品总价

        public String getTotalPrice() {
            return totalPrice;
        }

        public void setTotalPrice(String totalPrice) {
            this.totalPrice = totalPrice;
        }

        public String amount;//商品总箱数


        public String amountHe;

        public String amountTiao;

        public String orderCode;

        public String orderType;

        public String orderTime;

        public String typeAmount;

        public String id;

        /**
         * Reuses the top-level OrderCacheSaleMainDetail, whose detail rows are Parcelable though
         * the main type is not.
         */
        public List<OrderCacheSaleMainDetail> orderInStoreMainDtos;

        /**
         * smokeId : 全兴（喜悦藏品）
         * name : 2018年全兴老朋友
         * amount : 1
         * price : 750
         */

        public List<Specifications> specificationsDtos;

        /**
         * 现库存计算结果
         */
        public List<CrrentStock> crrentStock;

        /**
         * 现库存计算结果-商品信息
         */
        public static class Specifications {

            /**
             * This is the only constructor declared, so all four values must be supplied to build
             * a row.
             */
            public Specifications(String smokeId, String name, String amount, String price) {
                this.smokeId = smokeId;
                this.name = name;
                this.amount = amount;
                this.price = price;
            }

            public String smokeId;
            public String name;
            public String amount;

            public String price;
        }



        /**
         * Reads count and then money, in writeToParcel's write order; every other field stays null
         * on the rebuilt object.
         */
        protected NetOrderCount(Parcel in) {
            count = in.readString();
            money = in.readString();
        }

        /**
         * Android looks up this static CREATOR to rebuild instances; newArray returns an array of
         * the requested size with every slot null.
         */
        public static final Creator<NetOrderCount> CREATOR = new Creator<NetOrderCount>() {
            @Override
            public NetOrderCount createFromParcel(Parcel in) {
                return new NetOrderCount(in);
            }

            @Override
            public NetOrderCount[] newArray(int size) {
                return new NetOrderCount[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes only count and money, in the order the Parcel constructor reads them; reordering
         * one side without the other swaps the two values.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(count);
            dest.writeString(money);
        }

    }


}
