/*
 * Holds the WeChat application id as a mutable static string.
 */
package com.veltanex.nanyang.merchants.model;

public class Constants {
    public static String APP_ID = "YOUR_WECHAT_APP_ID";
}
