package com.veltanex.nanyang.merchants.network.response;

import java.util.List;

/**
 * 应用标签商品评论
 */

public class BrandRemarkEntity extends BaseEntity{
    /*	brandId	商品Id
            content	评论内容
            nickName	用户昵称
            title	帖子标题
            replyNum	回复数
            createTime	评论时间
            postId	帖子id
            postPic	帖子图片
    */
    public List<BrandRemarkItem> result;
	
	/**
	 * brandId is listed in the comment above but has no field here, so it is not kept.
	 */
	public class BrandRemarkItem{
	    public String content;
	    public String nickName;
        public String title;
        public int replyNum;
        public long createTime;
        /**
         * postId identifies the thread this remark belongs to, for opening it.
         */
        public long postId;
        public String postPic;
    }
}
