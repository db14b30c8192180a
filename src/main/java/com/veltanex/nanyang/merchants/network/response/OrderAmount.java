package com.veltanex.nanyang.merchants.network.response;

public class OrderAmount {
    /**
     * maxCount : 0
     */

    private String maxCount;

    public String getMaxCount() {
        return maxCount;
    }

    public void setMaxCount(String maxCount) {
        this.maxCount = maxCount;
    }

}
