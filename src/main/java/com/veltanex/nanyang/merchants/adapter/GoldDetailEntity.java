/*
 * Holds a gold-detail response: result carries the gold total and the list of entries rendered by
 * GoldDetailAdapter, each entry with time, integral, id, message and type strings.
 */
package com.veltanex.nanyang.merchants.adapter;

import com.veltanex.nanyang.merchants.network.response.BaseEntity;

import java.util.List;

/**
 * 金币
 *
 */

public class GoldDetailEntity extends BaseEntity {
    public GoldDetail result;
    public static class GoldDetail {
        public String goldNum;
        public List<GoldList> goldList;
        public class GoldList{
            public String createTime;
            public String curIntegral;
            public String id;
            public String message;
            public String type;
        }
    }

}
