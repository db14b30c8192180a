/*
 * Plain record of five string fields describing one product line.
 */
package com.veltanex.nanyang.merchants.network.response;

public class JinJiBuHuo {
    public String amount;
    public String prodPrice;
    public String prodName;
    public String prodId;
    public String Pricture;
}
