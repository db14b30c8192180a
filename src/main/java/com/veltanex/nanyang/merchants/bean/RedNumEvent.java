/*
 * Carries a count and a source tag, both set by the constructor.
 */
package com.veltanex.nanyang.merchants.bean;

/**
 * 作用：发送红点通知
 */

public class RedNumEvent {

    public int num;
    //来源
    public String tag;
    public RedNumEvent(int num,String tag){
        this.num = num;
        this.tag = tag;
    }
}
