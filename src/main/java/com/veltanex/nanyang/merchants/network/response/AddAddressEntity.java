package com.veltanex.nanyang.merchants.network.response;

/**
 * Wraps the id of a newly added address under result, with message and success inherited from
 * BaseEntity.
 */
public class AddAddressEntity extends BaseEntity {
    /**
     * result : {"id":"收货地址主键"}
     */

    public AddAddress result;

    public class AddAddress {
        /**
         * id : 收货地址主键
         */

        public String id;
    }
}
