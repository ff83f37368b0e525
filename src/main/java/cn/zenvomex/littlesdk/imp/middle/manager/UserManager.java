/*
 * Lazily created singleton over a private SharedPreferences file that holds one user record.
 * saveUser overwrites all four fields together. The getters return an empty string or false when
 * nothing has been saved.
 */
package cn.zenvomex.littlesdk.imp.middle.manager;

import android.content.Context;
import android.content.SharedPreferences;

import cn.zenvomex.littlesdk.utils.CommonUtils;

/**
 * 保存最近登录的用户：用户名、密码md5、access_token、是否游客
 */
public class UserManager {
	private static UserManager imp = null;

	public static UserManager instance() {
		if (imp == null) {
			imp = new UserManager();
		}
		return imp;
	}

	private SharedPreferences prefs() {
		return CommonUtils.instance().getContext()
				.getSharedPreferences("zenvomex_user", Context.MODE_PRIVATE);
	}

	public void saveUser(String username, String passwordMd5, String token,
			boolean tourist) {
		// apply writes to disk in the background, but reads through prefs() in the same process
		// see the new values at once.
		prefs().edit().putString("username", username)
				.putString("password", passwordMd5).putString("token", token)
				.putBoolean("tourist", tourist).apply();
	}

	public String getDefaultUser() {
		return prefs().getString("username", "");
	}

	public String getPassword() {
		return prefs().getString("password", "");
	}

	public String getToken() {
		return prefs().getString("token", "");
	}

	public boolean isTourist() {
		return prefs().getBoolean("tourist", false);
	}
}
