/*
 * Carries a target tab index and a sender tag, both set by the constructor.
 */
package com.veltanex.nanyang.merchants.bean;

/**
 *
 * 作用：二级fragment的tab切换事件
 */

public class SecendClassFragmentSwitch {

    //目标tab
    public int whitchTab;
    //来源
    public String tag;
    public SecendClassFragmentSwitch(int whitchTab,String tag){
        this.whitchTab = whitchTab;
        this.tag = tag;
    }
}
