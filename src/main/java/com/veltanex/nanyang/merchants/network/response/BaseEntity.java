package com.veltanex.nanyang.merchants.network.response;

import java.io.Serializable;

/**
 * Shared message and integer success flag inherited by most response classes here; the class is
 * Serializable.
 */
public class BaseEntity implements Serializable {
    /**
     * message :
     * success : 1
     */

    public String message;
    public int success;
}
