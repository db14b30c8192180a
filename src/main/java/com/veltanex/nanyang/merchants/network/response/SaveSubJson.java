/*
 * Two plain data holders: an outer record with a date, a main id, a remark and a list of sale
 * lines, and a nested sale line type that Android can pass between components through a Parcel.
 * Only the sale line has logic, and that logic is parceling and string formatting.
 */
package com.veltanex.nanyang.merchants.network.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class SaveSubJson {

	public String orderDate;
	public String mainId;
	public String remark;
	/**
	 * The getter returns this same list reference, and it stays null until the setter or other
	 * code assigns it.
	 */
	public List<TallySaleDetail> tallySaleDetailDtos;

	/**
	 * @return the orderDate
	 */
	public String getOrderDate() {
		return orderDate;
	}

	/**
	 * @param orderDate the orderDate to set
	 */
	public void setOrderDate(String orderDate) {
		this.orderDate = orderDate;
	}

	/**
	 * @return the mainId
	 */
	public String getMainId() {
		return mainId;
	}

	/**
	 * @param mainId the mainId to set
	 */
	public void setMainId(String mainId) {
		this.mainId = mainId;
	}

	/**
	 * @return the remark
	 */
	public String getRemark() {
		return remark;
	}

	/**
	 * @param remark the remark to set
	 */
	public void setRemark(String remark) {
		this.remark = remark;
	}

	/**
	 * @return the tallySaleDetailDtos
	 */
	public List<TallySaleDetail> getTallySaleDetailDtos() {
		return tallySaleDetailDtos;
	}

	/**
	 * @param tallySaleDetailDtos the tallySaleDetailDtos to set
	 */
	public void setTallySaleDetailDtos(List<TallySaleDetail> tallySaleDetailDtos) {
		this.tallySaleDetailDtos = tallySaleDetailDtos;
	}

	/**
	 * Static, so a line can be built without an enclosing SaveSubJson. All amounts and money are
	 * strings, and nothing here parses or checks them.
	 */
	public static class TallySaleDetail implements Parcelable{
		/**
		 * 编号
		 */
		public String detailId;
		/**
		 * 香烟名字
		 */
		public String name;
		/**
		 * 香烟id
		 */
		public String smokeId;
		/**
		 * 卖出的条数
		 */
		public String amountTiao;
		/**
		 * 卖出的盒数
		 */
		public String amountHe;
		/**
		 * 金额
		 */
		public String money;
		/**
		 * 件数
		 */
		public String amountJian;
		/**
		 * 商品id
		 */
		public String goodsId;

		/**
		 * heMoney and stripMoney have no getters or setters. They are parceled last and left out
		 * of toString.
		 */
		public String heMoney;
		public String stripMoney;

		public String getGoodsId() {
			return goodsId;
		}

		public void setGoodsId(String goodsId) {
			this.goodsId = goodsId;
		}

		public String getAmountJian() {
			return amountJian;
		}

		public void setAmountJian(String amountJian) {
			this.amountJian = amountJian;
		}

		public String getDetailId() {
			return detailId;
		}

		public void setDetailId(String detailId) {
			this.detailId = detailId;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getSmokeId() {
			return smokeId;
		}

		public void setSmokeId(String smokeId) {
			this.smokeId = smokeId;
		}

		public String getAmountTiao() {
			return amountTiao;
		}

		public void setAmountTiao(String amountTiao) {
			this.amountTiao = amountTiao;
		}

		public String getAmountHe() {
			return amountHe;
		}

		public void setAmountHe(String amountHe) {
			this.amountHe = amountHe;
		}

		public String getMoney() {
			return money;
		}

		public void setMoney(String money) {
			this.money = money;
		}

		/**
		 * Takes all ten fields in parcel order. This is the only public constructor, so there is
		 * no no-argument one.
		 */
		public TallySaleDetail(String detailId, String name, String smokeId, String amountTiao,
				String amountHe, String money, String amountJian, String goodsId,String heMoney,String stripMoney) {
			super();
			this.detailId = detailId;
			this.name = name;
			this.smokeId = smokeId;
			this.amountTiao = amountTiao;
			this.amountHe = amountHe;
			this.money = money;
			this.amountJian = amountJian;
			this.goodsId = goodsId;
			this.heMoney=heMoney;
			this.stripMoney=stripMoney;
		}

		/**
		 * Prints seven of the ten fields and leaves out name, heMoney and stripMoney. For example,
		 * detailId "1" with the rest null gives TallySaleDetail{detailId='1', goodsId='null',
		 * ...}.
		 */
		@Override
		public String toString() {
			return "TallySaleDetail{" + "detailId='" + detailId + '\''
					+ ", goodsId='" + goodsId + '\'' + ", smokeId='"
					+ smokeId + '\'' + ", amountTiao='" + amountTiao + '\''
					+ ", amountHe='" + amountHe + '\'' + ", money='" + money
					+ '\'' + ", amountJian='" + amountJian + '\'' + '}';
		}

		/**
		 * Zero means the parcel carries no file descriptors.
		 */
		@Override
		public int describeContents() {
			return 0;
		}

		/**
		 * Writes ten strings in a fixed order that the Parcel constructor reads back one by one.
		 * Adding, removing or reordering a field in only one of the two shifts every later value.
		 */
		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(this.detailId);
			dest.writeString(this.name);
			dest.writeString(this.smokeId);
			dest.writeString(this.amountTiao);
			dest.writeString(this.amountHe);
			dest.writeString(this.money);
			dest.writeString(this.amountJian);
			dest.writeString(this.goodsId);
			dest.writeString(this.heMoney);
			dest.writeString(this.stripMoney);
		}

		/**
		 * Reads the strings in exactly the order writeToParcel wrote them, so the order of these
		 * reads is the format.
		 */
		protected TallySaleDetail(Parcel in) {
			this.detailId = in.readString();
			this.name = in.readString();
			this.smokeId = in.readString();
			this.amountTiao = in.readString();
			this.amountHe = in.readString();
			this.money = in.readString();
			this.amountJian = in.readString();
			this.goodsId = in.readString();
			this.heMoney = in.readString();
			this.stripMoney = in.readString();
		}

		/**
		 * Android finds this through the field name CREATOR, so the name must not change.
		 */
		public static final Parcelable.Creator<TallySaleDetail> CREATOR = new Parcelable.Creator<TallySaleDetail>() {
			@Override
			public TallySaleDetail createFromParcel(Parcel source) {
				return new TallySaleDetail(source);
			}

			@Override
			public TallySaleDetail[] newArray(int size) {
				// Returns an array of the given size in which every slot is null.
				return new TallySaleDetail[size];
			}
		};
	}
}
