package com.veltanex.nanyang.merchants.network.response;

/**
 * Mutable holder for one boolean switch flag, which stays false until setChange is called with
 * true.
 */
public class ChangeType {

    private boolean isChange;  //是否切换

    public boolean isChange() {
        return isChange;
    }

    public void setChange(boolean change) {
        isChange = change;
    }
}
