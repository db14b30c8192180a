package com.veltanex.nanyang.merchants.network.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Request body of a stock-in (入库) record, sent as the "json" parameter of SAVE_IN_STORAGE,
 * DO_UPDATE_STORAGE and NET_DO_UPDATE_STORAGE: the record's id (empty for a new one), its date,
 * its type (JJOD, OTHEROD), a remark and its lines.
 */
public class SaveInStorage {

	public String mainId;
	public String orderDate;
	public String orderType;
	public String remark;
	public List<TallyInStoreDetail> tallyInStoreDetailDtos;

	public void setMainId(String mainId) {
		this.mainId = mainId;
	}

	public void setOrderDate(String orderDate) {
		this.orderDate = orderDate;
	}

	public void setOrderType(String orderType) {
		this.orderType = orderType;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setTallyInStoreDetailDtos(List<TallyInStoreDetail> tallyInStoreDetailDtos) {
		this.tallyInStoreDetailDtos = tallyInStoreDetailDtos;
	}

	/**
	 * One line: a cigarette (smokeId, counted in 条) or a shelf good (goodsId, counted in 件), its
	 * amounts, unit price and money. Parcelable so the lines can go to the goods picker.
	 */
	public static class TallyInStoreDetail implements Parcelable {
		public String detailId;
		public String name;
		public String smokeId;
		/** 条 */
		public String amount;
		public String money;
		public String unitPrice;
		public String goodsId;
		/** 件 */
		public String amountJian;

		public TallyInStoreDetail(String detailId, String name, String smokeId, String amount, String money,
				String unitPrice, String goodsId, String amountJian) {
			this.detailId = detailId;
			this.name = name;
			this.smokeId = smokeId;
			this.amount = amount;
			this.money = money;
			this.unitPrice = unitPrice;
			this.goodsId = goodsId;
			this.amountJian = amountJian;
		}

		public String getAmount() {
			return amount;
		}

		public String getAmountJian() {
			return amountJian;
		}

		public String getMoney() {
			return money;
		}

		public void setMoney(String money) {
			this.money = money;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			// Written in the constructor's parameter order. The Parcel constructor reads in that
			// same order, so the two must change together.
			dest.writeString(detailId);
			dest.writeString(name);
			dest.writeString(smokeId);
			dest.writeString(amount);
			dest.writeString(money);
			dest.writeString(unitPrice);
			dest.writeString(goodsId);
			dest.writeString(amountJian);
		}

		protected TallyInStoreDetail(Parcel in) {
			// Java evaluates arguments left to right, so the eight reads follow the order
			// writeToParcel wrote them: detailId first, amountJian last.
			this(in.readString(), in.readString(), in.readString(), in.readString(), in.readString(), in.readString(),
					in.readString(), in.readString());
		}

		/**
		 * Must stay public static final and named CREATOR for Android to rebuild the lines sent to
		 * the goods picker.
		 */
		public static final Creator<TallyInStoreDetail> CREATOR = new Creator<TallyInStoreDetail>() {
			@Override
			public TallyInStoreDetail createFromParcel(Parcel in) {
				return new TallyInStoreDetail(in);
			}

			@Override
			public TallyInStoreDetail[] newArray(int size) {
				return new TallyInStoreDetail[size];
			}
		};
	}
}
