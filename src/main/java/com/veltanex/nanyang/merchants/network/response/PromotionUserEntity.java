package com.veltanex.nanyang.merchants.network.response;

import java.util.List;

/**
 * 推广者
 */

public class PromotionUserEntity extends BaseEntity{


    /*userId	用户id
    inTime	添加时间
    headerPic	头像
    loginName	手机号
    userName	姓名*/

    public List<PromotionUser> result;

    /**
     * inTime is boxed and may be null; loginName holds a phone number.
     */
    public class PromotionUser{
        public long userId;
        public Long inTime;
        public int headerPic;
        public String loginName;
        public String userName;



    }

}
