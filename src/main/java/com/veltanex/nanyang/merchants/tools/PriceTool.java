/*
 * Formats prices as text with two decimal places, using DecimalFormat's default half-even rounding
 * and the symbols of the default locale.
 */
package com.veltanex.nanyang.merchants.tools;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * 价格格式化
 */
public class PriceTool {
	public static String format(String s) {

		DecimalFormat decimalFormat = new DecimalFormat("#.00"); // 格式化小数
		String str = decimalFormat.format(new BigDecimal(s));
		// The "#.00" pattern drops a zero integer part, so "0.5" formats as ".50" and becomes
		// "0.50" here.
		if (str.startsWith(".")) {
			str = "0" + str;
		}
		return str;
	}
	public static String format(BigDecimal value) {
		String str;
		// A null amount is shown as zero.
		if(value == null) {
			str = "0.00";
		}else {
			DecimalFormat decimalFormat = new DecimalFormat("0.00");
			str = decimalFormat.format(value);
		}
		return  str ;
	}

	public static String format(double value) {
		DecimalFormat decimalFormat = new DecimalFormat("0.00");
		return decimalFormat.format(value);
	}
}
