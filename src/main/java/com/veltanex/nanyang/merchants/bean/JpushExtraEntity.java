/*
 * Holds a push message's badge, content and extra as plain strings.
 */
package com.veltanex.nanyang.merchants.bean;

/**
 * @function:JPush自定义消息缓存实体
 */

public class JpushExtraEntity {

    public String badge;
    public String content;
    public String extra;
}
