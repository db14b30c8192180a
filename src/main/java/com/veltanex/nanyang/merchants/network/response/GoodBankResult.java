/*
 * Holds a reply listing goods grouped by category: each ResultBean has an id, a name, a sort
 * position and a list of GoodBankGoodEntity goods. All three classes implement Serializable.
 */
package com.veltanex.nanyang.merchants.network.response;

import java.io.Serializable;
import java.util.List;

public class GoodBankResult extends BaseEntity implements Serializable {

    public List<ResultBean> result;

    public static class GoodBankGoodEntity implements Serializable{

        public String barcode;
        public String id;
        public String goodsName;
        public String price;
        public String imgPath;
        public String remark;
    }

    public static class ResultBean implements Serializable{

        public String id;

        public String categoryName;
        public int sort;    //条目的序号
        public List<GoodBankGoodEntity> goods;

        /**
         * The only constructor takes the name before the id, and leaves sort at 0 and goods null.
         */
        public ResultBean(String categoryName, String id) {

            this.categoryName = categoryName;
            this.id =id;
        }
    }
}
