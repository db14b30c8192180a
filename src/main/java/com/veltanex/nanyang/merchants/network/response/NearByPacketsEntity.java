/*
 * Response model listing nearby packets, each with a user id and longitude and latitude as boxed
 * Doubles that can be null.
 */
package com.veltanex.nanyang.merchants.network.response;

import java.util.List;

public class NearByPacketsEntity extends BaseEntity{

    /*lng	经度
    lat	纬度
    userId     用户Id*/

    public List<NearByPacket> result;

    public class NearByPacket{
        public long userId;
        public Double lng;
        public Double lat;
    }
}
