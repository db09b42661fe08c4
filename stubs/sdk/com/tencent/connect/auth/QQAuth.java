/*
 * Stand-in for the Tencent QQ open SDK's QQAuth (com.tencent.connect.auth), written from the
 * app's calls. It is not the vendor's library: it answers for the QQ session of an app id, which
 * it shares with the stand-in Tencent created for the same app id (one session per app id in the
 * process, as a phone keeps one QQ login).
 */
package com.tencent.connect.auth;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class QQAuth {

	private static final Map<String, QQToken> sessions = new HashMap<String, QQToken>();

	private final QQToken token;

	private QQAuth(QQToken token) {
		this.token = token;
	}

	public static QQAuth createInstance(String appId, Context context) {
		synchronized (sessions) {
			QQToken token = sessions.get(appId);
			if (token == null) {
				token = new QQToken(appId);
				sessions.put(appId, token);
			}
			return new QQAuth(token);
		}
	}

	public QQToken getQQToken() {
		return token;
	}

	public boolean isSessionValid() {
		return token.isValid();
	}

	public void logout(Context context) {
		token.clear();
	}
}
