// Stand-in for the Tencent QQ SDK's UiError (not served by a registry): why a QQ call failed.
package com.tencent.tauth;

public class UiError {
	public final int errorCode;

	/**
	 * This stub keeps only the code, unlike the QQ SDK's UiError, which also carries errorMessage
	 * and errorDetail.
	 */
	public UiError(int errorCode) {
		this.errorCode = errorCode;
	}
}
