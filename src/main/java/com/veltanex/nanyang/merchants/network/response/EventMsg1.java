package com.veltanex.nanyang.merchants.network.response;

import java.util.List;

/**
 * Tags a smoke list with a from string; both are set only by the constructor, and from cannot
 * change afterwards.
 */
public class EventMsg1 {

    private final String from;
    private List<SmokeEntity.Smokes> smokesArrayList;

    public EventMsg1(String from, List<SmokeEntity.Smokes> smokesArrayList) {
        this.smokesArrayList = smokesArrayList;
        this.from = from;
    }


    public List<SmokeEntity.Smokes> getListMsg() {
        return smokesArrayList;
    }

    public String getFrom() {
        return from;
    }
}
