/*
 * Holds the reply listing clerks: the inherited base fields plus a list of GetClerkList records.
 * Each record has the same profile strings as the single-clerk reply and one DynamicsEntity. The
 * record class is static, unlike the single-clerk one, so it can be created without an enclosing
 * entity. Records expose public fields alongside matching getters and setters.
 */
package com.veltanex.nanyang.merchants.network.response;

import java.util.List;

public class GetClerkListEntity extends BaseEntity {

    /**
     * May be null or empty; it has no accessor, so callers read the field directly.
     */
    public List<GetClerkList> result;

    /**
     * Empty no-argument constructor; it does nothing beyond the implicit super() call.
     */
    public GetClerkListEntity() {
    }

    /**
     * Static nested class, so new GetClerkListEntity.GetClerkList() works without an outer
     * instance.
     */
    public static class GetClerkList {

        public String id;
        public String userName;
        public String friendNo;
        public String mobile;
        public String jobExper;
        public String saleNum;
        public String createTime;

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

        /**
         * Holds a single DynamicsEntity object here, not a list as in the single-clerk reply.
         */
        public DynamicsEntity dynamics;

        public DynamicsEntity getDynamics() {
            return dynamics;
        }

        public void setDynamics(DynamicsEntity dynamics) {
            this.dynamics = dynamics;
        }

        /**
         * Prints all eight fields; dynamics is shown through whatever toString DynamicsEntity
         * provides, or "null" when it is unset.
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
     * Prints the list through its own toString, which for standard lists shows each record in its
     * GetClerkList{...} form, comma-separated inside brackets; a null list prints as "null".
     */
    @Override
    public String toString() {
        return "GetClerkListEntity{" +
                "result=" + result +
                '}';
    }
}
