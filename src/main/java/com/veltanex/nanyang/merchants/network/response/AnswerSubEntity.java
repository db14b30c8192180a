/*
 * Holds one answer option as four strings, each reachable both as a public field and through a
 * plain getter and setter pair.
 */
package com.veltanex.nanyang.merchants.network.response;

/**
 * 问题
 */

public class AnswerSubEntity {

    public String getSxh() {
        return sxh;
    }

    public void setSxh(String sxh) {
        this.sxh = sxh;
    }

    public String getOptionType() {
        return optionType;
    }

    public void setOptionType(String optionType) {
        this.optionType = optionType;
    }

    public String getIntegral() {
        return integral;
    }

    public void setIntegral(String integral) {
        this.integral = integral;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    /**
     * integral : 6
     * answer : 8
     */
    public String sxh;
    public String optionType;// 0不是,1是
    /**
     * Kept as text, so summing scores requires parsing each value to a number first.
     */
    public String integral;//分值
    public String answer;//选项内容
}
