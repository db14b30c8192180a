/*
 * Does not extend BaseEntity. It wraps a list of static message items, and each item exposes its
 * message through a getter, a setter and toString.
 */
package com.veltanex.nanyang.merchants.network.response;

import java.util.List;

public class ViewFlipperEntity {

    public List<ViewFlipperStr> result;

    /**
     * Uses the list's own toString, which calls each item's toString. For example, one message
     * "hi" gives ViewFlipperEntity{result=[ViewFlipperStr{message='hi'}]}, and a null list gives
     * result=null.
     */
    @Override
    public String toString() {
        return "ViewFlipperEntity{" + "result=" + result + '}';
    }

    public List<ViewFlipperStr> getResult() {
        return result;
    }

    public void setResult(List<ViewFlipperStr> result) {
        this.result = result;
    }

    public static class ViewFlipperStr {

        public String message;

        @Override
        public String toString() {
            return "ViewFlipperStr{" + "message='" + message + '\'' + '}';
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {

            this.message = message;
        }
    }
}
