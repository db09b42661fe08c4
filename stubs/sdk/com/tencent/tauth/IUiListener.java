/*
 * Stand-in for the Tencent QQ open SDK's IUiListener (com.tencent.tauth), written from the app's
 * calls. It is not the vendor's library: the listener that Tencent.loginWithOEM answers.
 */
package com.tencent.tauth;

public interface IUiListener {

	void onComplete(Object response);

	void onError(UiError e);

	void onCancel();
}
