/*
 * Plain goods record that does not extend BaseEntity; it links a goods entry to category and
 * subcategory objects typed from GoodsManageResponseResult.
 */
package com.veltanex.nanyang.merchants.network.response;

import com.veltanex.nanyang.merchants.bean.GoodsManageResponseResult;

public class GoodsEntity {
    public String id;                   //用户id
    public String goodsCode;            //交易码
    public String goodsType;            //商品类型
    public String heAmount;
    public String heMoney;
    public String categoryIds;      //分类编码
    public String discountPrice;
    public String smokeId;          //商品id
    /**
     * Typed as Object, so check its runtime type before casting.
     */
    public Object categoryNames;
    public String amount;
    /**
     * category and subCategory share one type and may each be null.
     */
    public GoodsManageResponseResult.CategoryWithGoods.ResultBean.CategorysBean category;
    public GoodsManageResponseResult.CategoryWithGoods.ResultBean.CategorysBean subCategory;
    public String goodsName;
    public String money;
    public String imgPath;
    public String barcode;
    public String remark;
}
