/*
 * Extends BaseEntity with a list of types, each a static pair of name and id.
 */
package com.veltanex.nanyang.merchants.network.response;

import java.util.List;

/**
 * 选择卷烟--实体类
 */

public class SmokeTypeEntity extends BaseEntity {

    public List<SmokeTypes> result;

    public static class SmokeTypes {
        public String name;
        public String id;
    }
}
