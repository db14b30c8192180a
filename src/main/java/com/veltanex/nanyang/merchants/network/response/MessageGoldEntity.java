/*
 * Response that pairs a Balancegold string with a list of Message rows (id, time, qiandao, count);
 * the getters and setters read and write the public fields directly.
 */
package com.veltanex.nanyang.merchants.network.response;

import java.util.List;

public class MessageGoldEntity extends BaseEntity {

    public String Balancegold;

    public String getBalancegold() {
        return Balancegold;
    }

    public void setBalancegold(String Balancegold) {
        this.Balancegold = Balancegold;
    }


    @Override
    public String toString() {
        // Prints Balancegold in single quotes and result through List.toString; Message has no
        // toString, so each row shows as its class name and hash code.
        return "MessageGoldEntity{" +
                "Balancegold='" + Balancegold + '\'' +
                ", result=" + result +
                '}';
    }

    public List<Message> result;

    /**
     * Static nested, so rows can be built without a MessageGoldEntity instance.
     */
    public static class Message {
        public String id;
        public String time;
        public String qiandao;
        public String count;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getQiandao() {
            return qiandao;
        }

        public void setQiandao(String qiandao) {
            this.qiandao = qiandao;
        }

        public String getCount() {
            return count;
        }

        public void setCount(String count) {
            this.count = count;
        }
    }

}
