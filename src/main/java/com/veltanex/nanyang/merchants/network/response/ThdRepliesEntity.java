package com.veltanex.nanyang.merchants.network.response;

import java.util.List;

public class ThdRepliesEntity extends BaseEntity{

    /**
     * nickName	昵称
     * userId	用户id
     * replyId	回复id
     * parantReply	被回复数据
     * parantNickName	被回复者昵称
     * reply	回复数据
     * replyTime	回复创建时间
     * headerPic	头像id 0~9
     */

    public List<ThdReplies> result;

    /**
     * parantReply and parantNickName describe the reply being answered and are matched by this
     * spelling.
     */
    public class ThdReplies{
        public String nickName;
        public long userId;
        public long replyId;
        public String parantReply;
        public String reply;
        public long replyTime;
        public String parantNickName;
        /**
         * headerPic is an avatar id from 0 to 9.
         */
        public int headerPic;
    }
}
