package com.veltanex.nanyang.merchants.network.response;

/**
 * A list of product names. The home tab only names its item type (ProductName), for a field it
 * never fills.
 */
public class ProductNameEntity extends BaseEntity {

    /**
     * Has no fields; only the type's name is used.
     */
    public class ProductName {
    }
}
