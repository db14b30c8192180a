/*
 * Holds one answer entry as four string fields: a sequence number, an option type, points and the
 * answer text. The fields are public and also have matching getters and setters, so callers and
 * JSON mapping can use either.
 */
package com.veltanex.nanyang.merchants.manager;

public class AnswerSubEntity {

	//顺序号
	public String sxh;
	//类型
	public String optionType;
	//积分
	public String integral;
	//答案
	public String answer;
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




}
