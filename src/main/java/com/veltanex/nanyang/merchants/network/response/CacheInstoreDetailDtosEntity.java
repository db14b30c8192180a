package com.veltanex.nanyang.merchants.network.response;

/**
 * Wraps a single CacheInstoreDetailDtos as result, with message and success from BaseEntity: one
 * cached in-store order plus its detail lines.
 */
public class CacheInstoreDetailDtosEntity extends BaseEntity {
    /**
     * result : {"mainId":"687085841031049216","createTime":"2018-01-05 17:40:11","typeCount":"2","amountTiao":"3","amountHe":"5","amount":"金额置为 0","content":"万宝路-1","remark":"备注","orderInStoreDetailDtos":[{"detailId":"桌牌主键","smokeId":"卷烟id","smokeName":"万宝路","amount":"2","unitPrice":"单价","money":"别再绛色花","goodsId":"22"}]}
     */

    public CacheInstoreDetailDtos result;

}
