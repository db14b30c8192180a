/*
 * Smokes carries one cigarette product from the product list and, once it is picked or scanned,
 * the amounts and prices entered for it; SmokeEntity.result holds the list. Smokes is Parcelable
 * so a picked line can pass between screens in an Intent. A Parcel carries no field names, so
 * writeToParcel and the Parcel constructor must handle the twelve fields in the same order.
 */
package com.veltanex.nanyang.merchants.network.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 卷烟商品列表 (GETPRODUCTBYTYPE, GETSEARCHPRODUCT); Smokes is also the picked line that the goods
 * picker and the scanner hand to the bookkeeping and stock-in screens.
 */
public class SmokeEntity extends BaseEntity {

    public List<Smokes> result;

    public static class Smokes implements Parcelable {
        public String productId;
        public String productName;
        public String smokeId;
        public String price;
        public String tradePrice;
        public String stock;
        public String imagePath;
        public boolean isCheck;
        /** Entered on the picked line: cartons, packs, carton price and pack price. */
        public String tiaoAmount;
        public String heAmount;
        public String money;
        public String heMoney;

        /**
         * Leaves every String field null and isCheck false, for code that fills the fields
         * afterwards.
         */
        public Smokes() {
        }

        /** A scanned line: the counts of packs and cartons, and the prices, as entered. */
        public Smokes(String smokeId, String productName, String heAmount, String tiaoAmount, String money, String heMoney, boolean isCheck) {
            // A scanned line leaves productId, price, tradePrice, stock and imagePath null; these
            // still go through the parcel as null strings and come back as null.
            this.smokeId = smokeId;
            this.productName = productName;
            this.heAmount = heAmount;
            this.tiaoAmount = tiaoAmount;
            this.money = money;
            this.heMoney = heMoney;
            this.isCheck = isCheck;
        }

        public String getProductName() {
            return productName;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getTiaoAmount() {
            return tiaoAmount;
        }

        public void setTiaoAmount(String tiaoAmount) {
            this.tiaoAmount = tiaoAmount;
        }

        public String getHeAmount() {
            return heAmount;
        }

        public void setHeAmount(String heAmount) {
            this.heAmount = heAmount;
        }

        public String getHeMoney() {
            return heMoney;
        }

        public void setHeMoney(String heMoney) {
            this.heMoney = heMoney;
        }

        @Override
        public int describeContents() {
            // 0 means the written contents hold no file descriptors.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(productId);
            dest.writeString(productName);
            dest.writeString(smokeId);
            dest.writeString(price);
            dest.writeString(tradePrice);
            dest.writeString(stock);
            dest.writeString(imagePath);
            // The flag is written as one byte, 1 for true and 0 for false; the Parcel constructor
            // reads any non-zero byte as true.
            dest.writeByte((byte) (isCheck ? 1 : 0));
            dest.writeString(tiaoAmount);
            dest.writeString(heAmount);
            dest.writeString(money);
            dest.writeString(heMoney);
        }

        /**
         * Reads must follow writeToParcel's order exactly. If a field is added to only one of the
         * two methods, every field after it is read into the wrong member.
         */
        protected Smokes(Parcel in) {
            productId = in.readString();
            productName = in.readString();
            smokeId = in.readString();
            price = in.readString();
            tradePrice = in.readString();
            stock = in.readString();
            imagePath = in.readString();
            isCheck = in.readByte() != 0;
            tiaoAmount = in.readString();
            heAmount = in.readString();
            money = in.readString();
            heMoney = in.readString();
        }

        /**
         * Android finds this public static field by its name, CREATOR, to rebuild Smokes from a
         * Parcel; newArray supplies typed arrays for lists of Smokes.
         */
        public static final Creator<Smokes> CREATOR = new Creator<Smokes>() {
            @Override
            public Smokes createFromParcel(Parcel in) {
                return new Smokes(in);
            }

            @Override
            public Smokes[] newArray(int size) {
                return new Smokes[size];
            }
        };
    }
}
