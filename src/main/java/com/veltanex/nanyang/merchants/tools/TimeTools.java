/*
 * Converts a millisecond duration into a day, hour, minute and second text, and parses "yyyy-MM-dd
 * HH:mm:ss" strings into epoch milliseconds.
 */
package com.veltanex.nanyang.merchants.tools;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class TimeTools {

    public static String getCountTimeByLong(long finishTime) {
        int totalTime = (int) (finishTime / 1000);//秒
        int hour = 0, minute = 0, second = 0, day = 0;

        // Units are peeled off from largest to smallest. For 90061000 ms: 90061 s gives 1 day,
        // leaving 3661, then 1 hour leaves 61, then 1 minute leaves 1 second, producing
        // "01天01小时01分01秒".
        if (86400 <= totalTime) {
            day = totalTime / 86400;
            totalTime = totalTime - 86400 * day;
        }
        if (3600 <= totalTime) {
            hour = totalTime / 3600;
            totalTime = totalTime - 3600 * hour;
        }
        if (60 <= totalTime) {
            minute = totalTime / 60;
            totalTime = totalTime - 60 * minute;
        }
        if (0 <= totalTime) {
            second = totalTime;
        }
        StringBuilder sb = new StringBuilder();
        // Zero days, hours or minutes are left out, but seconds always appear and are padded to
        // two digits, so 5000 gives "05秒". A negative input leaves second at 0 and gives "00秒".
        if (day != 0) {
            if (day < 10) {
                sb.append("0").append(day).append("天");
            } else {
                sb.append(day).append("天");
            }
        }
        if (hour != 0) {
            if (hour < 10) {
                sb.append("0").append(hour).append("小时");
            } else {
                sb.append(hour).append("小时");
            }
        }
        if (minute != 0) {
            if (minute < 10) {
                sb.append("0").append(minute).append("分");
            } else {
                sb.append(minute).append("分");
            }
        }
        if (second < 10) {
            sb.append("0").append(second + "秒");
        } else {
            sb.append(second + "秒");
        }
        return sb.toString();
    }

    /**
     * 根据时间字符串获取毫秒数
     *
     * @param strTime 字符串形式的时间
     * @return 距离1970.1.1 的毫秒数
     */
    public static long strTimeToMillis(String strTime) {
        // Parses in the device's default time zone, and returns 0 after printing the stack trace
        // when the string does not match.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long time = 0;
        try {
            time = simpleDateFormat.parse(strTime).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time;
    }

}
