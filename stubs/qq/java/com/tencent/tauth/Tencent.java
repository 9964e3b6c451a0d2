/*
 * Stand-in for the QQ sign-in SDK's Tencent class, which is not served here. It does not reach QQ:
 * login completes at once for the one account in qq_account.properties (stubs/qq). Only the members
 * that the app calls.
 */
package com.tencent.tauth;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class Tencent {
	private static final Map<String, Tencent> instances = new HashMap<String, Tencent>();
	private final QQToken token = new QQToken();

	/** One instance per app id, so a session lasts until logout. */
	public static synchronized Tencent createInstance(String appId, Context context) {
		Tencent tencent = instances.get(appId);
		if (tencent == null) {
			tencent = new Tencent();
			instances.put(appId, tencent);
		}
		return tencent;
	}

	/** The stand-in's account, read from qq_account.properties on the class path. */
	public static Properties account() {
		Properties account = new Properties();
		try (InputStreamReader in = new InputStreamReader(
				Tencent.class.getResourceAsStream("/qq_account.properties"), "UTF-8")) {
			account.load(in);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return account;
	}

	public boolean isSessionValid() {
		return token.isSessionValid();
	}

	/** Logs in the account at once and hands its openid and token to the listener. */
	public int login(Fragment fragment, String scope, IUiListener listener) {
		Properties account = account();
		try {
			listener.onComplete(new JSONObject().put("openid", account.getProperty("openid"))
					.put("access_token", account.getProperty("access_token"))
					.put("expires_in", account.getProperty("expires_in")));
		} catch (JSONException e) {
			listener.onError(new UiError(-1, e.getMessage()));
		}
		return 0;
	}

	public void logout(Context context) {
		token.setAccessToken(null, "0");
		token.setOpenId(null);
	}

	public void setAccessToken(String accessToken, String expiresIn) {
		token.setAccessToken(accessToken, expiresIn);
	}

	public void setOpenId(String openId) {
		token.setOpenId(openId);
	}

	public QQToken getQQToken() {
		return token;
	}

	/** The stand-in's login answers at once, so no activity result carries one. */
	public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
		return false;
	}

	/** The stand-in's login answers at once, so no activity result carries one. */
	public static boolean handleResultData(Intent data, IUiListener listener) {
		return false;
	}
}
