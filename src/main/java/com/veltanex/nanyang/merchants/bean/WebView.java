package com.veltanex.nanyang.merchants.bean;

import com.veltanex.nanyang.merchants.network.response.BaseEntity;

/**
 * A reply of a code, a message and a text result (e.g. assigning an order's sender; SJSP of
 * cigarettes, FYBC and FYSC, whose result is the text shown).
 */
public class WebView extends BaseEntity {
	private String result;

	/**
	 * success and message come from BaseEntity. The class name matches android.webkit.WebView, so
	 * code using both must qualify one of them.
	 */
	public int getSuccess() {
		return success;
	}

	public String getMessage() {
		return message;
	}

	public String getResult() {
		return result;
	}
}
