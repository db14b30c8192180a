/*
 * Holds one activity entry as eight public strings, filled either field by field or all at once
 * through the constructor; no field is checked or converted, so each keeps exactly the text it was
 * given, null included.
 */
package com.veltanex.nanyang.merchants.network.response;

/**
 * 活动
 */

public class ActivityBean {

    /**
     * Arguments are stored in the order given, so swapping two strings at a call site still
     * compiles without warning.
     */
    public ActivityBean(String modelType ,String modelCode, String modelName, String jpgLink, String urlLink, String userType, String maxRight, String mark) {
        this.modelType = modelType;
        this.modelCode = modelCode;
        this.modelName = modelName;
        this.jpgLink = jpgLink;
        this.urlLink = urlLink;
        this.userType = userType;
        this.maxRight = maxRight;
        this.mark = mark;
    }

    /**
     * modelType : 01
     * modelCode : 0101
     * modelName : XXX页面
     * jpgLink : http://xxx/xxx.png
     * urlLink : http://xxx/xxx
     * userType : ALL
     * maxRight : 1
     * mark : 备注
     */


    public String modelType;
    public String modelCode;
    public String modelName;
    public String jpgLink;
    public String urlLink;
    public String userType;
    public String maxRight;
    public String mark;

}
