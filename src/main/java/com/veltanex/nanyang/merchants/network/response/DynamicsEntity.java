/*
 * Describes one leaderboard dynamic: id, type, text, creation time and a single style object for
 * that text. The nested DtosEntity holds the style as strings: a bold flag, a font colour, a start
 * position and the styled string. Each is exposed through public fields and getter/setter pairs,
 * and toString renders them all.
 */
package com.veltanex.nanyang.merchants.network.response;

/**
 * 风云榜动态
 */

public class DynamicsEntity {
    /**
     * id : 动态主键
     * dynamicType : 1=活动，2=销售，3=公告
     * dynamicInfo : 蚌埠那天好汤
     * createTime : 2017-09-09 20:00:00
     * dynamicStyleDto : {"str":"111","id":"110","dynamicId":"动态主键","isBold":"是否加粗，1=是，0=否","fontColor":"#FF0000","startPos":"0"}
     */

    public String id;
    public String dynamicType;
    public String dynamicInfo;
    public String createTime;
    /**
     * Holds one style object, not a list as DynamicEntity does for the same key.
     */
    public DtosEntity dynamicStyleDtos;

    /**
     * Inner, non-static class, so every instance is tied to an enclosing DynamicsEntity.
     */
    public class DtosEntity {
        /**
         * str : 111
         * id : 110
         * dynamicId : 动态主键
         * isBold : 是否加粗，1=是，0=否
         * fontColor : #FF0000
         * startPos : 0
         */

        public String str;
        public String id;
        public String dynamicId;
        public String isBold;
        public String fontColor;
        public String startPos;

        @Override
        public String toString() {
            // Lists fields in a different order from their declarations: dynamicId, isBold,
            // fontColor, startPos, str, id. Null fields print as null inside the quotes, for
            // example str='null'.
            return "DtosEntity{" +
                    "dynamicId='" + dynamicId + '\'' +
                    ", isBold='" + isBold + '\'' +
                    ", fontColor='" + fontColor + '\'' +
                    ", startPos='" + startPos + '\'' +
                    ", str='" + str + '\'' +
                    ", id='" + id + '\'' +
                    '}';
        }

        public String getDynamicId() {
            return dynamicId;
        }

        public void setDynamicId(String dynamicId) {
            this.dynamicId = dynamicId;
        }

        public String getIsBold() {
            return isBold;
        }

        public void setIsBold(String isBold) {
            this.isBold = isBold;
        }

        public String getFontColor() {
            return fontColor;
        }

        public void setFontColor(String fontColor) {
            this.fontColor = fontColor;
        }

        /**
         * Returned as text, so any use as an index needs parsing first.
         */
        public String getStartPos() {
            return startPos;
        }

        public void setStartPos(String startPos) {
            this.startPos = startPos;
        }

        public String getStr() {
            return str;
        }

        public void setStr(String str) {
            this.str = str;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
    }
}
