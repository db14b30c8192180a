/*
 * Response model whose result list reuses the Recommend type nested in MyAwardEntity.MyAward.
 */
package com.veltanex.nanyang.merchants.network.response;

import java.util.List;

/**
 * 我的战友
 */

public class MyAllyEntity extends BaseEntity {
    public List<MyAwardEntity.MyAward.Recommend> result;
    /*userName			headerPic			uid*/
}
