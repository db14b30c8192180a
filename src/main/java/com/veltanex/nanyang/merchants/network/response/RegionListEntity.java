/*
 * Response carrying a list of region name and id pairs.
 */
package com.veltanex.nanyang.merchants.network.response;

import java.util.List;

public class RegionListEntity extends BaseEntity {

    public List<RegionList> result;

    public class RegionList {
        public String name;
        public String id;
    }
}
