/*
 * Stand-in for the Tencent QQ open SDK's UiError (com.tencent.tauth), written from the app's
 * calls. It is not the vendor's library: why a login failed, as the app shows it.
 */
package com.tencent.tauth;

public class UiError {

	public final String errorDetail;

	public UiError(String errorDetail) {
		this.errorDetail = errorDetail;
	}
}
