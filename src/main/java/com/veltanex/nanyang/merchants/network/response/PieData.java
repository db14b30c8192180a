/*
 * Slice data for a pie display: int drawable and color plus three strings, all public fields.
 */
package com.veltanex.nanyang.merchants.network.response;

public class PieData {

    public int PieDrawable;
    public int PieColor;
    public String PieValue;
    public String PieXsl;
    public String PieString;

    public PieData(int drawable,int color,String value,String xsl,String name){

        this.PieDrawable = drawable;
        this.PieColor = color;
        this.PieValue = value;
        this.PieXsl = xsl;
        // The name argument is stored in PieString.
        this.PieString = name;
    }
}
