package com.veltanex.nanyang.merchants.activity;

/**
 * The shop-location step of the old login and registration (locateFinish "0"): the location
 * screen is ShopInfoLocationActivity.
 */
public class UserCustomerLocation extends ShopInfoLocationActivity {
}
