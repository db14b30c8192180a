/*
 * Extends BaseEntity with a result typed as Object, so users must cast it or check its type.
 */
package com.veltanex.nanyang.merchants.network.response;

//门面封面返回参数
public class StoreInfo extends  BaseEntity{
  public  Object  result;
}
