/*
 * Plain item model for a recommended activity; here activityId is a String, unlike the long
 * activity ids in other responses.
 */
package com.veltanex.nanyang.merchants.network.response;

/**
 * 我要推荐里面的参数
 */

public class Recommends {

    public int actType;

    public String activityId;

    public String name;

    public String descUrl;

    public String pic;

    public String imageUrl;
    }
