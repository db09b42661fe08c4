/*
 * Stand-in for the Tencent QQ open SDK's QQToken (com.tencent.connect.auth), written from the
 * app's calls. It is not the vendor's library: the QQ session of one app id, which the stand-in
 * Tencent fills at login and QQAuth clears at logout.
 */
package com.tencent.connect.auth;

public class QQToken {

	private final String appId;
	private String openId;
	private String accessToken;
	private long expiresAt;

	QQToken(String appId) {
		this.appId = appId;
	}

	/** Starts a session; expiresIn is in seconds. Called by the stand-in Tencent at login. */
	public void setSession(String openId, String accessToken, long expiresIn) {
		this.openId = openId;
		this.accessToken = accessToken;
		this.expiresAt = System.currentTimeMillis() + expiresIn * 1000L;
	}

	boolean isValid() {
		return accessToken != null && System.currentTimeMillis() < expiresAt;
	}

	void clear() {
		openId = null;
		accessToken = null;
		expiresAt = 0;
	}

	@Override
	public String toString() {
		return "QQToken[appId=" + appId + ", openId=" + openId + ", accessToken=" + accessToken
				+ ", expiresAt=" + expiresAt + "]";
	}
}
