package com.veltanex.nanyang.merchants.network.response;

import java.util.List;

/**
 * Tags a payload with a from string. Each constructor fills only one of address, netOrderCount or
 * the smoke list, leaving the other two null.
 */
public class EventMsg {

    private final String from;
    private Address address;
    private NetOrderCountEntity.NetOrderCount netOrderCount;
    private List<SmokeEntity.Smokes> smokesArrayList;

    public EventMsg(String from, Address address) {
        this.address = address;
        this.from = from;
    }

    public EventMsg(String from, NetOrderCountEntity.NetOrderCount netOrderCount) {
        this.netOrderCount = netOrderCount;
        this.from = from;
    }

    public EventMsg(String from, List<SmokeEntity.Smokes> smokesArrayList) {
        this.smokesArrayList = smokesArrayList;
        this.from = from;
    }

    /**
     * Only the getter that matches the constructor used returns a value; the other two return
     * null.
     */
    public Address getMsg() {
        return address;
    }

    public NetOrderCountEntity.NetOrderCount getNetOrderCountMsg() {
        return netOrderCount;
    }

    public List<SmokeEntity.Smokes> getListMsg() {
        return smokesArrayList;
    }

    public String getFrom() {
        return from;
    }
}
