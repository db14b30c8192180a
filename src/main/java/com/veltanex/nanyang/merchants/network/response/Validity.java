/*
 * A plain holder for one option: name, value, seq, a checked string and an isChoose flag that
 * starts false.
 */
package com.veltanex.nanyang.merchants.network.response;

/**
 * 效期可操作的次数实体类
 */
public class Validity {
    public String name;
    public String checked;
    public String value;
    public boolean isChoose = false;
    public String seq;
}
