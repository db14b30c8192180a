/*
 * Extends BaseEntity with four private string fields named with capital letters, each with a plain
 * getter and setter. Only toString does anything beyond storage.
 */
package com.veltanex.nanyang.merchants.network.response;

public class SmokesTuijianEntity extends BaseEntity {
    private String Hot;
    private String Smoke;
    private String ImgUrl;
    private String Pirce;

    public String getHot() {
        return Hot;
    }

    public void setHot(String hot) {
        Hot = hot;
    }

    public String getSmoke() {
        return Smoke;
    }

    public void setSmoke(String smoke) {
        Smoke = smoke;
    }

    public String getImgUrl() {
        return ImgUrl;
    }

    public void setImgUrl(String imgUrl) {
        ImgUrl = imgUrl;
    }

    public String getPirce() {
        return Pirce;
    }

    public void setPirce(String pirce) {
        Pirce = pirce;
    }

    /**
     * Unset fields print as null through string concatenation. For example, Hot "1" alone gives
     * SmokesTuijianEntity{Hot='1', Smoke='null', ImgUrl='null', Pirce='null'}.
     */
    @Override
    public String toString() {
        return "SmokesTuijianEntity{" +
                "Hot='" + Hot + '\'' +
                ", Smoke='" + Smoke + '\'' +
                ", ImgUrl='" + ImgUrl + '\'' +
                ", Pirce='" + Pirce + '\'' +
                '}';
    }
}
