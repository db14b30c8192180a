/*
 * Holds the WeChat and QQ app ID strings as mutable static fields.
 */
package com.veltanex.nanyang.merchants.weChat;

public class Constant {
    //微信app_ID
    public static  String APP_ID = "YOUR_WECHAT_APP_ID";

    //QQ app_ID    
    public static String APP_ID_QQ = "YOUR_QQ_APP_ID";
}
