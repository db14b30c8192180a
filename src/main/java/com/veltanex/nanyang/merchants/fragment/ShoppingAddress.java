/*
 * Holds a recipient's name, phone and address as plain public fields.
 */
package com.veltanex.nanyang.merchants.fragment;

/**
 * 用于记录用户输入的地址信息
 */

public class ShoppingAddress {
    public String name;

    public String phone;

    public String address;
}
