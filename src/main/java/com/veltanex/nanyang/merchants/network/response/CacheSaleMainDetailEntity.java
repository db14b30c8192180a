package com.veltanex.nanyang.merchants.network.response;

/**
 * Wraps one CacheSaleMainDetail as result, with message and success inherited from BaseEntity; its
 * lines use the order with amountJian written last.
 */
public class CacheSaleMainDetailEntity extends BaseEntity {
    /**
     * result : {"mainId":"687085841031049216","createTime":"2018-01-05 17:40:11","typeCount":"2","amountTiao":"3","amountHe":"5","content":"万宝路-1","remark":"备注","cacheSaleDetailDto":[{"detailId":"桌牌主键","smokeId":"卷烟id","smokeName":"万宝路","amount":"2","unitPrice":"单价","money":"别再绛色花","goodsId":"22"}]}
     */

    public CacheSaleMainDetail result;

}
