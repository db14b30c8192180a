/*
 * Holds the edit reply and its saved goods. GoodsEntity is Parcelable: writeToParcel writes six
 * strings and then the two categories as Serializable. CREATOR reads them back in exactly that
 * order into a new object, so any new field has to be added at the same position in both.
 */
package com.veltanex.nanyang.merchants.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.veltanex.nanyang.merchants.bean.GoodsManageResponseResult.CategoryWithGoods.ResultBean.CategorysBean;

/** Reply of SJSP when other goods are edited: the goods as saved. */
public class NoneCigGoodsCreateResultEntity {
	private int success;
	private String message;
	private GoodsEntity result;

	public int getSuccess() {
		return success;
	}

	public String getMessage() {
		return message;
	}

	public GoodsEntity getResult() {
		return result;
	}

	/** The saved goods; it goes back to the detail screen in an Intent. */
	public static class GoodsEntity implements Parcelable {
		/**
		 * id has no getter but is still written to and read from the parcel.
		 */
		private String id;
		private String goodsName;
		private String amount;
		private String money;
		private String imgPath;
		private String remark;
		public CategorysBean category;
		public CategorysBean subCategory;

		public String getGoodsName() {
			return goodsName;
		}

		public String getAmount() {
			return amount;
		}

		public String getMoney() {
			return money;
		}

		public String getImgPath() {
			return imgPath;
		}

		public String getRemark() {
			return remark;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(id);
			dest.writeString(goodsName);
			dest.writeString(amount);
			dest.writeString(money);
			dest.writeString(imgPath);
			dest.writeString(remark);
			// The categories go through Java serialization inside the parcel, which is why
			// CategorysBean implements Serializable. A null category is written as null and read
			// back as null.
			dest.writeSerializable(category);
			dest.writeSerializable(subCategory);
		}

		public static final Creator<GoodsEntity> CREATOR = new Creator<GoodsEntity>() {
			@Override
			public GoodsEntity createFromParcel(Parcel in) {
				// Uses the implicit no-argument constructor. The private fields are reachable here
				// because CREATOR is inside the class.
				GoodsEntity g = new GoodsEntity();
				g.id = in.readString();
				g.goodsName = in.readString();
				g.amount = in.readString();
				g.money = in.readString();
				g.imgPath = in.readString();
				g.remark = in.readString();
				// The casts have to match the types written in writeToParcel.
				g.category = (CategorysBean) in.readSerializable();
				g.subCategory = (CategorysBean) in.readSerializable();
				return g;
			}

			@Override
			public GoodsEntity[] newArray(int size) {
				return new GoodsEntity[size];
			}
		};
	}
}
