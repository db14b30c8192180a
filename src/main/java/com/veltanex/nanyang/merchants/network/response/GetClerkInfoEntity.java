/*
 * Holds the reply describing one clerk: the inherited base fields plus a single result object with
 * the clerk's profile strings and a list of timeline entries. Each timeline entry has its own list
 * of DtosEntity records, so the nesting runs from the entity to GetClerkInfo, then
 * GetClerkInfomics, then DtosEntity. Every nested class is non-static, so each instance is tied to
 * an instance of the class that encloses it. GetClerkInfo's fields are public and also have
 * getters and setters, and both routes reach the same storage.
 */
package com.veltanex.nanyang.merchants.network.response;

import java.util.List;

public class GetClerkInfoEntity extends BaseEntity{


    /**
     * Null until it is assigned directly or through setResult; in that case toString prints "null"
     * for it.
     */
    public GetClerkInfoEntity.GetClerkInfo result;

    public GetClerkInfoEntity.GetClerkInfo getResult() {
        return result;
    }

    public void setResult(GetClerkInfoEntity.GetClerkInfo result) {
        this.result = result;
    }

    /**
     * Non-static inner class, so code outside this class needs an enclosing instance to create
     * one, as in entity.new GetClerkInfo().
     */
    public class GetClerkInfo {

        public String id;
        public String userName;
        public String friendNo;
        public String mobile;
        public String jobExper;
        public String saleNum;
        public String createTime;
        /**
         * May be null; the getter returns this same list object rather than a copy, so changes
         * made through it show up here.
         */
        public List<GetClerkInfomics> dynamics;


        public String idCard;

        public String getIdCard() {
            return idCard;
        }

        public void setIdCard(String idCard) {
            this.idCard = idCard;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getFriendNo() {
            return friendNo;
        }

        public void setFriendNo(String friendNo) {
            this.friendNo = friendNo;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getJobExper() {
            return jobExper;
        }

        public void setJobExper(String jobExper) {
            this.jobExper = jobExper;
        }

        public String getSaleNum() {
            return saleNum;
        }

        public void setSaleNum(String saleNum) {
            this.saleNum = saleNum;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public List<GetClerkInfomics> getDynamics() {
            return dynamics;
        }

        public void setDynamics(List<GetClerkInfomics> dynamics) {
            this.dynamics = dynamics;
        }

        /**
         * Holds six public string fields and no methods; in this file it is reached only through
         * GetClerkInfomics.dynamicStyleDtos.
         */
        public class DtosEntity {

            public String startPos;
            public String str;
            public String isBold;
            public String fontColor;

            public String dynamicId;
            public String id;
        }


        /**
         * One timeline entry; dynamicStyleDtos spells out the full name of DtosEntity, which is
         * the class declared just above.
         */
        public class GetClerkInfomics {

            public String id;
            public String dynamicType;
            public String dynamicInfo;
            public String createTime;
            public List<GetClerkInfoEntity.GetClerkInfo.DtosEntity> dynamicStyleDtos;

        }

        /**
         * Builds a one-line dump under the label GetClerkList and leaves out idCard. The list's
         * own toString renders dynamics, and each GetClerkInfomics shows in Object's default
         * class-name-and-hash form because it declares no toString.
         */
        @Override
        public String toString() {
            return "GetClerkList{" +
                    "id='" + id + '\'' +
                    ", userName='" + userName + '\'' +
                    ", friendNo='" + friendNo + '\'' +
                    ", mobile='" + mobile + '\'' +
                    ", jobExper='" + jobExper + '\'' +
                    ", saleNum='" + saleNum + '\'' +
                    ", createTime='" + createTime + '\'' +
                    ", dynamics=" + dynamics +
                    '}';
        }

    }

    /**
     * Wraps the result's own toString under the label GetClerkListEntity; fields inherited from
     * the base class are not printed.
     */
    @Override
    public String toString() {
        return "GetClerkListEntity{" +
                "result=" + result +
                '}';
    }

}
