package com.veltanex.nanyang.merchants.network.response;

import java.util.List;

/**
 * 论坛帖子列表
 */

public class ForumThreadsEntity extends BaseEntity{
    public List<ForumThreadItem> result;
    /**
     * The field list is kept inside the class; the JSON keys must match these names.
     */
    public class ForumThreadItem{
        /*
        * createTime	发帖时间
        content	发帖内容
        replyNum	回复数
        postId	帖子id
        nickName	用户昵称
        hasPic	是否带图
        title	帖子标题*/
        public long createTime;
        public String content;
        public int replyNum;
        public long postId;
        public String nickName;
        /**
         * hasPic is an int flag rather than a boolean, so the JSON value must be numeric.
         */
        public int hasPic;
        public String title;
    }
}
