/*
 * Extends BaseEntity with a result that holds a count and a money total as strings.
 */
package com.veltanex.nanyang.merchants.network.response;

public class SaveTallyEntity extends BaseEntity {

    public SaveTally result;

    public class SaveTally {
        public String count;
        public String money;

    }
}
