/*
 * Plain record for one device location; the constructor fills all eight fields in argument order,
 * and the two coordinates are primitive doubles.
 */
package com.veltanex.nanyang.merchants.network.response;

public  class GetPostionList {
    public String equNum;
    public String equModel;
    public String storeName;
    public String address;
    public String storeTel;
    public String onlineKbn;                //在线 1，离线 2，空白没有
    public double latBaidu;
    public double lonBaidu;

    /**
     * latBaidu comes before lonBaidu; swapping the two arguments stores the coordinates in the
     * wrong fields.
     */
    public GetPostionList(String equNum, String equModel, String storeName, String address, String storeTel, String onlineKbn, double latBaidu, double lonBaidu) {
        this.equNum = equNum;
        this.equModel = equModel;
        this.storeName = storeName;
        this.address = address;
        this.storeTel = storeTel;
        this.onlineKbn = onlineKbn;
        this.latBaidu = latBaidu;
        this.lonBaidu = lonBaidu;
    }
}
