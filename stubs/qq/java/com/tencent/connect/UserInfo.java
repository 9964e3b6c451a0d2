/*
 * Stand-in for the QQ sign-in SDK's user info request (not served here). It answers for the
 * stand-in's one account (qq_account.properties): its nickname and a figureurl on the app's server,
 * whose address is the system property pe_match.server.
 */
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Properties;

public class UserInfo {
	private final QQToken token;

	public UserInfo(Context context, QQToken token) {
		this.token = token;
	}

	public void getUserInfo(IUiListener listener) {
		Properties account = Tencent.account();
		if (!token.isSessionValid() || !account.getProperty("openid").equals(token.getOpenId())) {
			listener.onError(new UiError(100030, "not logged in"));
			return;
		}
		try {
			listener.onComplete(new JSONObject().put("nickname", account.getProperty("nickname"))
					.put("figureurl", System.getProperty("pe_match.server", "") + account.getProperty("figureurl")));
		} catch (JSONException e) {
			listener.onError(new UiError(-1, e.getMessage()));
		}
	}
}
