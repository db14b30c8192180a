package com.veltanex.nanyang.merchants.network.response;

/**
 * The period chosen on the bookkeeping pages, one value per mode (day, week, month, year) as the
 * pages show it ("label\nfirst~last" for weeks and months), the current day, week, month and year
 * for the "this ..." labels, and the chosen stock-in order type with its text.
 */
public class DateSelectType {
    /**
     * Each mode keeps its own value, so switching between day, week, month and year leaves the
     * others as they were.
     */
    private String day;
    private String week;
    private String month;
    private String year;
    private String today;
    private String thisWeek;
    private String thisMonth;
    private String thisYear;
    /**
     * orderType holds the stock-in type code (JJOD or OTHEROD as in SaveInStorage), orderTypeText
     * the text shown for it.
     */
    private String orderType;
    private String orderTypeText;

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getToday() {
        return today;
    }

    public void setToday(String today) {
        this.today = today;
    }

    public String getThisWeek() {
        return thisWeek;
    }

    public void setThisWeek(String thisWeek) {
        this.thisWeek = thisWeek;
    }

    public String getThisMonth() {
        return thisMonth;
    }

    public void setThisMonth(String thisMonth) {
        this.thisMonth = thisMonth;
    }

    public String getThisYear() {
        return thisYear;
    }

    public void setThisYear(String thisYear) {
        this.thisYear = thisYear;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public void setOrderTypeText(String orderTypeText) {
        this.orderTypeText = orderTypeText;
    }
}
