/*
 * Response wrapper whose result holds HomeTipPic, an inner class with no fields.
 */
package com.veltanex.nanyang.merchants.network.response;

public class HomeTipPicEntity extends BaseEntity {

    public HomeTipPic result;

    public class HomeTipPic {

    }
}
