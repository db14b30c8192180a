/*
 * Holds a share-message reply whose result carries a title and a smokeDesc string.
 */
package com.veltanex.nanyang.merchants.network.response;

public class GetMsgForShareEntity extends BaseEntity {

    public GetMsgForShare result;

    public  class GetMsgForShare {

        public String title;
        public String smokeDesc;
    }

}
