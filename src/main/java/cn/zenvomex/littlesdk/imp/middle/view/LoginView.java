/*
 * Login screen with three ways in. Account login hashes the typed password. Register opens a
 * register screen for a result. Tourist login reuses a saved tourist account or creates one
 * through fastRegister. Every successful path ends in save, which stores the user in UserManager
 * and returns the access token through succeed.
 */
package cn.zenvomex.littlesdk.imp.middle.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;

import cn.zenvomex.littlesdk.R;
import cn.zenvomex.littlesdk.activity.ContainerActivity;
import cn.zenvomex.littlesdk.imp.middle.GGodViewBuilder;
import cn.zenvomex.littlesdk.imp.middle.manager.LittleApiImp;
import cn.zenvomex.littlesdk.imp.middle.manager.UserManager;
import cn.zenvomex.littlesdk.utils.CommonUtils;

import org.json.JSONObject;

/**
 * 登录界面：帐号登录、注册、游客登录；游客点注册时绑定为正式帐号
 */
public class LoginView extends BaseView {
	/**
	 * Request code for the register screen; onResult checks only the result code.
	 */
	private static final int REGISTER_REQUEST = 1;

	public LoginView(final ContainerActivity activity, Bundle bundle) {
		super(activity, bundle, R.layout.zenvomex_login);
		((EditText) activity.findViewById(R.id.login_edit_user)).setText(UserManager
				.instance().getDefaultUser());
		onClick(R.id.login, new OnClickListener() {
			@Override
			public void onClick(View v) {
				String username = text(R.id.login_edit_user);
				// The password is not trimmed, unlike the username, so spaces in it count.
				String password = ((EditText) activity.findViewById(R.id.login_edit_pwd))
						.getText().toString();
				// Empty fields are rejected before any request is made.
				if (username.length() == 0 || password.length() == 0) {
					toast(activity.getString(R.string.zenvomex_empty_input));
				} else {
					login(username, CommonUtils.instance().md5(password), false);
				}
			}
		});
		onClick(R.id.login_register, new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, ContainerActivity.class);
				intent.putExtra("FUNCTION_CODE", GGodViewBuilder.REGISTER);
				intent.putExtra("tourist", UserManager.instance().isTourist());
				// The container Activity starts the register screen, so its reply comes back here
				// through ContainerActivity.onActivityResult and onResult.
				activity.startActivityForResult(intent, REGISTER_REQUEST);
			}
		});
		onClick(R.id.login_tourist, new OnClickListener() {
			@Override
			public void onClick(View v) {
				UserManager user = UserManager.instance();
				// A saved tourist logs in again with the stored hash instead of creating a new
				// guest account.
				if (user.isTourist()) {
					login(user.getDefaultUser(), user.getPassword(), true);
					return;
				}
				dialog.show();
				LittleApiImp.fastRegister(new Step() {
					@Override
					public void onSuccess(String info) {
						JSONObject data = LittleApiImp.parse(info);
						// The server's plain password is hashed before saving, so later tourist
						// logins send the same md5 form as account logins.
						save(data.optString("userName"),
								CommonUtils.instance().md5(data.optString("password")),
								data.optString("access_token"), true);
					}
				});
			}
		});
	}

	private void login(final String username, final String passwordMd5,
			final boolean tourist) {
		dialog.show();
		LittleApiImp.login(username, passwordMd5, new Step() {
			@Override
			public void onSuccess(String info) {
				// Saves the credentials used for the request and the token from the reply; tourist
				// records how this login began.
				save(username, passwordMd5,
						LittleApiImp.parse(info).optString("access_token"), tourist);
			}
		});
	}

	private void save(String username, String passwordMd5, String token, boolean tourist) {
		UserManager.instance().saveUser(username, passwordMd5, token, tourist);
		// The access token is the info returned to the game's callback.
		succeed(token);
	}

	/**
	 * 注册界面返回 10 时带明文密码，返回 30（游客绑定）时带密码md5
	 */
	@Override
	public void onResult(int requestCode, int resultCode, Intent data) {
		// Example: result 10 with password p logs in with md5(p); result 30 passes the hash
		// through unchanged; any other result code does nothing.
		if (resultCode == 10) {
			login(data.getStringExtra("username"),
					CommonUtils.instance().md5(data.getStringExtra("password")), false);
		} else if (resultCode == 30) {
			// A bound account logs in as non-tourist, so the saved tourist flag is cleared.
			login(data.getStringExtra("username"), data.getStringExtra("password"), false);
		}
	}
}
