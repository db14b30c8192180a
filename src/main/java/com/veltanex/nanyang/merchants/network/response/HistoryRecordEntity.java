/*
 * Holds a reply with hot and old name lists; HotList and OldList are inner classes of the entity
 * itself, not of Result.
 */
package com.veltanex.nanyang.merchants.network.response;

import java.util.List;

public class HistoryRecordEntity extends BaseEntity{

    public Result result;

    public class Result{

        public List<HotList> hotList;
        public List<OldList> oldList;
    }

    public class HotList{
        public String name;

    }
    public class OldList{
        public String name;
    }
}
