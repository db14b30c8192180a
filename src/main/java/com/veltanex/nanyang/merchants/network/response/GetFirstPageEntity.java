/*
 * Holds the reply for the first page: one GetFirstPage result bundling status and id strings,
 * several lists of model entries, banners, recommended goods, timeline entries, two int counters,
 * an income block and several message strings. Every nested class is a non-static inner class of
 * GetFirstPage, so its instances belong to an enclosing GetFirstPage. Headers, Menus, MsPic,
 * ScPic, Bottom and AppModel share the same nine string fields but are distinct types, so a list
 * of one cannot be assigned to a field of another.
 */
package com.veltanex.nanyang.merchants.network.response;

import java.io.Serializable;
import java.util.List;

public class GetFirstPageEntity extends BaseEntity {

    /**
     * Null until it is filled; nothing in this class builds it.
     */
    public GetFirstPage result;
    /**
     * Only the seven list fields from headers to bottom have getters and setters; every other
     * field is reached directly as a public field.
     */
    public class GetFirstPage implements Serializable {
       /**
        * 商户状态:
        * 1 审核通过
        * 2 已申请，待审核；
        * 3 审核未通过；
        * 4 禁用
        * 5 新商户（未申请）
        * */
        public String applyId;
        /**
         * Kept as a String, so checks against the status codes use string equality, for example
         * "1".equals(status).
         */
        public String status;
        public String storeId;

        public List<Headers> headers;
        public List<Banners> banners;
        public List<Menus> menus;
        public List<MsPic> msPic;
        public List<ScPic> scPic;
        public List<Recommends> recommends;
        public List<Bottom> bottom;
        /**
         * Both counters are primitive ints, so they read 0 rather than null when never set.
         */
        public int bottomOrderNum; //代表底部私信中数字
        public int bottomSendNum; //底部送达
        /**
         * Has no getter or setter, unlike the lists above; its Dynamics elements carry an isNew
         * flag.
         */
        public List<Dynamics> userDynamics;
        /**
         * A single object, not a list; its appModels and lstConsume lists may each be null on
         * their own.
         */
        public Income income;
        /**服务站分享消息 */

        public String msg;
        public String dsMsg;
        public String orderDate;
        public String firstLoginMsg;

        public List<Headers> getHeaders() {
            return headers;
        }

        public void setHeaders(List<Headers> headers) {
            this.headers = headers;
        }

        public List<Banners> getBanners() {
            return banners;
        }

        public void setBanners(List<Banners> banners) {
            this.banners = banners;
        }

        public List<Menus> getMenus() {
            return menus;
        }

        public void setMenus(List<Menus> menus) {
            this.menus = menus;
        }

        public List<MsPic> getMsPic() {
            return msPic;
        }

        public void setMsPic(List<MsPic> msPic) {
            this.msPic = msPic;
        }

        public List<ScPic> getScPic() {
            return scPic;
        }

        public void setScPic(List<ScPic> scPic) {
            this.scPic = scPic;
        }

        public List<Recommends> getRecommends() {
            return recommends;
        }

        public void setRecommends(List<Recommends> recommends) {
            this.recommends = recommends;
        }

        public List<Bottom> getBottom() {
            return bottom;
        }

        public void setBottom(List<Bottom> bottom) {
            this.bottom = bottom;
        }

        /**
         * One of six types with the same nine fields, along with Menus, MsPic, ScPic, Bottom and
         * AppModel. Every field is a String, including maxRight, so numeric use needs parsing
         * first.
         */
        public  class Headers {

            public String userType;
            public String modelType;
            public String pmethod;
            public String modelName;
            public String modelCode;
            public String mark;
            public String maxRight;
            public String urlLink;
            public String jpgLink;
        }

        /**
         * Every field is a String, so permission and needUser are checked by comparing text.
         */
        public  class Banners {

            public String name;
            public String imageUrl;
            public String shareUrl;
            public String content;
            public String title;   //分享文本标题
            public String descUrl;
            public String permission;  //api的权限;
            public String ru;
            public String needUser; //标识是否登陆的
        }

        public  class Menus {

            public String userType;
            public String modelType;
            public String pmethod;
            public String modelName;
            public String modelCode;
            public String mark;
            public String maxRight;
            public String urlLink;
            public String jpgLink;
        }

        public  class MsPic {

            public String userType;
            public String modelType;
            public String pmethod;
            public String modelName;
            public String modelCode;
            public String mark;
            public String maxRight;
            public String urlLink;
            public String jpgLink;
        }

        public  class ScPic {

            public String userType;
            public String modelType;
            public String pmethod;
            public String modelName;
            public String modelCode;
            public String mark;
            public String maxRight;
            public String urlLink;
            public String jpgLink;
        }

        public  class Recommends {
            /**
             * id : 商品ID
             * price : 商品售价
             * pic : 图片路径
             * name : 商品名字
             * linkAddr : 链接地址
             */

            public String id;
            /**
             * Price is a String, so arithmetic on it needs parsing first.
             */
            public String price;
            public String pic;
            public String name;
            public String linkAddr;
        }

        public  class Bottom {

            public String userType;
            public String modelType;
            public String pmethod;
            public String modelName;
            public String modelCode;
            public String mark;
            public String maxRight;
            public String urlLink;
            public String jpgLink;
        }

        /**
         * Timeline entry for the page; isNew is a primitive boolean that defaults to false, and
         * dynamicStyleDtos holds its Dtos records.
         */
        public  class Dynamics {

            public String id;
            public String dynamicType;
            public String dynamicInfo;
            public String createTime;
            public boolean isNew;
            public List<Dtos> dynamicStyleDtos;

            /**
             * Inner class of an inner class: creating one needs a Dynamics instance, which in turn
             * needs a GetFirstPage. isBold and isLink are Strings, so their codes are compared as
             * text, for example "0".equals(isBold).
             */
            public   class Dtos {

                public String startPos;
                public String str;
                public String isBold;   //0.加粗 1.不加粗
                public String isLink;   //0.带链接 1.不带链接
                public String fontColor;
                public String dynamicId;
            }
        }

        /**
         * Holds two lists, and either may be null.
         */
        public class Income{
            public List<AppModel> appModels ;
            public List<LstConsume> lstConsume;
        }
        public class  AppModel{

            public String userType;
            public String modelType;
            public String pmethod;
            public String modelName;
            public String modelCode;
            public String mark;
            public String maxRight;
            public String urlLink;
            public String jpgLink;

        }

        public class LstIncome{

            public String amount;
            public String inType;
            public String money;
        }

        /**
         * Element type of Income.lstConsume; amount and money are Strings, so totals need parsing
         * first.
         */
        public class LstConsume{

            public String amount;
            public String inType;
            public String money;
        }

    }


}
