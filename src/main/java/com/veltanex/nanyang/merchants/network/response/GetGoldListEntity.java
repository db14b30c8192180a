/*
 * Describes a list of product entries, each a GetGoldList with private string fields, one boolean
 * and JavaBean-style accessors. The outer class does not extend BaseEntity, unlike most replies in
 * this package.
 */
package com.veltanex.nanyang.merchants.network.response;

import java.util.List;

public class GetGoldListEntity {

    /**
     * Package-private with no getter or setter, so only code in this package can read or fill it;
     * null until assigned.
     */
    List<GetGoldList> goldList;

    /**
     * Static nested class, so it can be created on its own; its fields are private and reached
     * only through the accessors below.
     */
    public static class GetGoldList{

        private String prodId;
        private String prodName;
        private String jpgPath;
        private String prodDesc;
        private String joinStatus;
        private String joinGold;
        private boolean isActivity;

        public String getProdId() {
            return prodId;
        }

        public void setProdId(String prodId) {
            this.prodId = prodId;
        }

        public String getProdName() {
            return prodName;
        }

        public void setProdName(String prodName) {
            this.prodName = prodName;
        }

        public String getJpgPath() {
            return jpgPath;
        }

        public void setJpgPath(String jpgPath) {
            this.jpgPath = jpgPath;
        }

        public String getProdDesc() {
            return prodDesc;
        }

        public void setProdDesc(String prodDesc) {
            this.prodDesc = prodDesc;
        }

        public String getJoinStatus() {
            return joinStatus;
        }

        public void setJoinStatus(String joinStatus) {
            this.joinStatus = joinStatus;
        }

        public String getJoinGold() {
            return joinGold;
        }

        public void setJoinGold(String joinGold) {
            this.joinGold = joinGold;
        }

        /**
         * JavaBean-style boolean accessors: the field isActivity is read through isActivity() and
         * written through setActivity(boolean), not setIsActivity.
         */
        public boolean isActivity() {
            return isActivity;
        }

        public void setActivity(boolean activity) {
            isActivity = activity;
        }
    }




}
