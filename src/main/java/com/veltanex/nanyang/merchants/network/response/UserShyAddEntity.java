package com.veltanex.nanyang.merchants.network.response;

import java.util.List;

/**
 * Grid entries of the user home (UserShyAddGridAdapter): a name and the page it links to.
 */
public class UserShyAddEntity extends BaseEntity {
    public List<UserShyAddList> result;

    /**
     * An inner, non-static class, so creating an instance needs an enclosing UserShyAddEntity.
     */
    public class UserShyAddList {
        public String id;
        public String name;
        public String linkAddr;
    }
}
