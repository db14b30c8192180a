/*
 * Detail response for one JinJiBuHuo order: result carries order metadata as strings and a product
 * list.
 */
package com.veltanex.nanyang.merchants.network.response;

import java.util.List;

public class JinJiBuHuoDetailEntity extends BaseEntity{
    public JinJiBuHuoDetail result;

    public class JinJiBuHuoDetail{
        public String createTime;
        public String totalMoney;
        public String finishTime;
        public String orderCode;
        public String servicePhone;
        public String orderStatus;
        public String personName;
        public String orderId;
        public String sendTime;
        public String personPhone;
        public String remark;
        public String reasonName;
        public String address;
        public String cancelRemark;
        /**
         * The element type is a member of the outer entity, not of JinJiBuHuoDetail, so each
         * element needs an enclosing JinJiBuHuoDetailEntity.
         */
        public List<JinJiBuHuodDetailList> productList;
    }

    /**
     * Repeats JinJiBuHuo's fields but is a separate type.
     */
    public class JinJiBuHuodDetailList{
        public String amount;
        public String prodPrice;
        public String prodName;
        public String prodId;
        public String Pricture;
    }
}
