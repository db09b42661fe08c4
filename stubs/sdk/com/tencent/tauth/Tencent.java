/*
 * Stand-in for the Tencent QQ open SDK's Tencent (com.tencent.tauth), written from the app's
 * calls. It is not the vendor's library and reaches no QQ server: a sign-in stand-in. A login
 * answers the listener on the main thread the way the QQ login answers an app: onComplete with a
 * JSON object holding ret (0), openid, access_token and expires_in, after which the app id's
 * session (QQAuth) is valid.
 *
 * Settings (system properties):
 * - "ks.qq.account": the QQ account that signs in (default "kunshan"). The openid is made from
 *   the app id and this account, so the same account gets the same openid each time; the
 *   access token is new random hex at each login.
 * - "ks.qq.login": "cancel" makes the user back out of the login (onCancel), "error" makes the
 *   login fail (onError); anything else, or nothing, signs in.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQAuth;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {

	public static final String ACCOUNT_PROPERTY = "ks.qq.account";
	public static final String LOGIN_PROPERTY = "ks.qq.login";
	/** Seconds a login stays valid (90 days). */
	static final long EXPIRES_IN = 90L * 24 * 3600;

	private final String appId;
	private final QQAuth auth;
	private final Handler handler = new Handler(Looper.getMainLooper());

	private Tencent(String appId, QQAuth auth) {
		this.appId = appId;
		this.auth = auth;
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId, QQAuth.createInstance(appId, context));
	}

	/**
	 * Signs in and answers the listener. The scope and the channel and business ids are not
	 * checked: every scope is granted.
	 */
	public void loginWithOEM(Activity activity, String scope, final IUiListener listener,
			String registerChannel, String installChannel, String businessId) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				String mode = System.getProperty(LOGIN_PROPERTY, "");
				if ("cancel".equals(mode)) {
					listener.onCancel();
					return;
				}
				if ("error".equals(mode)) {
					listener.onError(new UiError("QQ登录失败"));
					return;
				}
				String openId = openIdOf(System.getProperty(ACCOUNT_PROPERTY, "kunshan"));
				String accessToken = randomHex(16);
				auth.getQQToken().setSession(openId, accessToken, EXPIRES_IN);
				JSONObject response = new JSONObject();
				try {
					response.put("ret", 0);
					response.put("openid", openId);
					response.put("access_token", accessToken);
					response.put("expires_in", EXPIRES_IN);
				} catch (JSONException e) {
					throw new IllegalStateException(e);
				}
				listener.onComplete(response);
			}
		});
	}

	private String openIdOf(String account) {
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			byte[] digest = md5.digest((appId + "/" + account).getBytes("UTF-8"));
			return hex(digest).toUpperCase();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String randomHex(int bytes) {
		byte[] b = new byte[bytes];
		new SecureRandom().nextBytes(b);
		return hex(b).toUpperCase();
	}

	private static String hex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte x : bytes) {
			sb.append(String.format("%02x", x & 0xff));
		}
		return sb.toString();
	}
}
