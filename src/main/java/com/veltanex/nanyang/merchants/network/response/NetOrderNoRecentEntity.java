package com.veltanex.nanyang.merchants.network.response;

public class NetOrderNoRecentEntity extends BaseEntity{

}
