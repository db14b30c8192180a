/*
 * Order response whose result, the static nested Orders, holds string fields for item, recipient
 * and status, plus one boxed Long that is null when unset.
 */
package com.veltanex.nanyang.merchants.network.response;

public class OrdersEntity extends BaseEntity {

    public Orders result;

    public static class Orders{

        public String name;
        public String addrId;
        public String recName;
        public String goldNum;
        public String pic;
        public String orderNo;
        public String orTime;
        public String status;
        public String recphone;
        public Long id;
        public String num;
        public String recAddr;
        public String hotline;



    }
}
