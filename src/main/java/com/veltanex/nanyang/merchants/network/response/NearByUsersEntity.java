/*
 * Response model listing nearby users, each with an id, user name, hero name, header picture
 * number and a fractional goldIntegral value.
 */
package com.veltanex.nanyang.merchants.network.response;

import java.util.List;

public class NearByUsersEntity extends BaseEntity{

    /**
     * userName	用户姓名
     * heroName	英雄名字
     * userId	用户ID
     */

    public List<NearByUser> result;

    public class NearByUser{
        public double goldIntegral;
        public String heroName;
        public String userName;
        public int headerPic;
        public long userId;
    }

}
