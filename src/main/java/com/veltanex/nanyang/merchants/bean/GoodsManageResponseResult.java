/*
 * Models a three-level tree. result holds parent categories, each parent holds child categories,
 * and each child holds its goods and brands. ResultBean is Serializable so a goods item can travel
 * whole between screens. Its Brand and CategorysBean fields are Serializable too, because
 * serializing an item serializes them as well. Brand and CategorysBean are nested inside
 * ResultBean, which is why CategoryWithGoods refers to ResultBean.Brand.
 */
package com.veltanex.nanyang.merchants.bean;

import com.veltanex.nanyang.merchants.network.response.BaseEntity;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of the goods category trees (GET_GOODS_CATEGORY: the shelf, GET_GOOD_BANK_CLASS: the goods
 * library): parent categories, their child categories, and the goods and brands of each child.
 */
public class GoodsManageResponseResult extends BaseEntity {
	public List<ParentCategory> result;

	public static class ParentCategory {
		public String id;
		public String categoryName;
		/**
		 * The children are CategoryWithGoods, so goods appear only at the second level of the
		 * tree.
		 */
		public List<CategoryWithGoods> childCategorys;
	}

	public static class CategoryWithGoods {
		public String id;
		public String categoryName;
		public List<ResultBean> goods;
		/**
		 * These are the brands of this child category, of the same Brand type that each goods item
		 * carries.
		 */
		public List<ResultBean.Brand> brands;

		/** One goods item; passed whole between the goods screens. */
		public static class ResultBean implements Serializable {
			public String id;
			public String goodsName;
			public String goodsCode;
			public String goodsType;
			public String barcode;
			public String price;
			/** A price the user changed on this device, not yet sent. */
			public String priceCache;
			public String discountPrice;
			public String amount;
			public String money;
			public String heAmount;
			public String heMoney;
			public String smokeId;
			public String imgPath;
			public String remark;
			public CategorysBean category;
			public CategorysBean subCategory;
			public String categoryIds;
			public Brand brand;
			/** "1": the library goods is on the shop's shelf. */
			public String isOnShelf;
			/**
			 * A plain boolean that is false until code sets it. It travels with the item when the
			 * item is serialized.
			 */
			public boolean isSelected;
			/** 1: taken from the goods library, 0: the shop's own goods. */
			public int isStock;

			public String getId() {
				return id;
			}

			public void setId(String id) {
				this.id = id;
			}

			public String getGoodsName() {
				return goodsName;
			}

			public void setGoodsName(String goodsName) {
				this.goodsName = goodsName;
			}

			public String getGoodsCode() {
				return goodsCode;
			}

			public void setGoodsCode(String goodsCode) {
				this.goodsCode = goodsCode;
			}

			public String getGoodsType() {
				return goodsType;
			}

			public void setGoodsType(String goodsType) {
				this.goodsType = goodsType;
			}

			public String getAmount() {
				return amount;
			}

			public void setAmount(String amount) {
				this.amount = amount;
			}

			public String getMoney() {
				return money;
			}

			public void setMoney(String money) {
				this.money = money;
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

			public String getSmokeId() {
				return smokeId;
			}

			public String getImgPath() {
				return imgPath;
			}

			public void setImgPath(String imgPath) {
				this.imgPath = imgPath;
			}

			public String getRemark() {
				return remark;
			}

			public void setRemark(String remark) {
				this.remark = remark;
			}

			public CategorysBean getCategory() {
				return category;
			}

			/**
			 * Serializable because ResultBean has a Brand field. Without it, serializing a goods
			 * item that has a brand throws NotSerializableException.
			 */
			public static class Brand implements Serializable {
				public String brandId;
				public String brandName;
			}

			/**
			 * Serializable for the same reason, since ResultBean holds two of these.
			 * NoneCigGoodsCreateResultEntity also writes them into a Parcel as Serializable.
			 */
			public static class CategorysBean implements Serializable {
				public String id;
				public String categoryName;

				/**
				 * The no-argument constructor is kept beside the two-argument one so an empty
				 * instance can still be created.
				 */
				public CategorysBean() {
				}

				/**
				 * The argument order is name first, then id.
				 */
				public CategorysBean(String categoryName, String id) {
					this.categoryName = categoryName;
					this.id = id;
				}
			}
		}
	}
}
