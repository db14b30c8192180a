/*
 * Carries the address list as result, alongside the message and success fields inherited from
 * BaseEntity.
 */
package com.veltanex.nanyang.merchants.network.response;

import java.util.List;

public class AddressEntity extends BaseEntity {
    /**
     * result : [{"address":"详细地址","area":"海滨街道","city":"警备区","id":"收货地址主键","isDefault":"1","phone":"手机号","province":"天津","storeAddressDto":{"area":"1","city":"1","province":"1","town":"111"},"town":"海滨街道","userName":"test"}]
     */

    public List<Address> result;
}
