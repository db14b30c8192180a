package com.veltanex.nanyang.merchants.network.response;

import java.util.List;

/**
 * 评论列表
 */

public class ProCommentsEntity extends BaseEntity{

    /**
     * headerPic	用户头像
     * content	评论内容
     * name	用户名字
     * remarkLevel	评级（好评中评差评）
     * createTime	评价时间
     * remarkId	评论id
     */

    public List<ProComments> result;

    /**
     * remarkLevel is a string grade rather than a number.
     */
    public class ProComments{
        public int headerPic;
        public String content;
        public String name;
        public String remarkLevel;
        public long createTime;
        public long remarkId;
    }


}
