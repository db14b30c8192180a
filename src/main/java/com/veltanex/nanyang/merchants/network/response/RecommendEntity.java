package com.veltanex.nanyang.merchants.network.response;

import java.util.List;

/**
 * Items use the top-level Recommends class, not MyAwardEntity.MyAward.Recommend.
 */
public class RecommendEntity  extends BaseEntity{

    /**
     * actType     活动类型 1 积分 2 促销
     * activityId  活动Id
     * name        活动名称
     * pic         图片
     */

    public List<Recommends> result;

}
