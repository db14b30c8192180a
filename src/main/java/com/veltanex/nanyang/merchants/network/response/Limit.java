/*
 * Selectable option; isChoose starts false on each new instance.
 */
package com.veltanex.nanyang.merchants.network.response;

public class Limit {

    public String checked;
    public String value;
    public String name;
    public String seq;

    public boolean isChoose = false;

}
