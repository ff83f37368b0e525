/*
 * Implements the SDK API for the game. initialize reads the app id, key, private key and channel
 * from the manifest meta-data, and later calls use these values to build requests for WebAPI.
 * Caller callbacks are wrapped with LittleApiImp.reply so that server results become success data
 * or numeric codes. Screen features go through open, which stores the caller's callback in a
 * shared field and starts ContainerActivity with a FUNCTION_CODE; the view that is built reads the
 * callback back through callback(). Most other methods use the fields and Activity that initialize
 * sets, so it must run first.
 */
package cn.zenvomex.littlesdk.imp.middle;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.zenvomex.littlesdk.IFlashCallback;
import cn.zenvomex.littlesdk.R;
import cn.zenvomex.littlesdk.SDKLoader;
import cn.zenvomex.littlesdk.activity.ContainerActivity;
import cn.zenvomex.littlesdk.imp.middle.common.WebAPI;
import cn.zenvomex.littlesdk.imp.middle.dialog.LoadingDialog;
import cn.zenvomex.littlesdk.imp.middle.manager.LittleApiImp;
import cn.zenvomex.littlesdk.imp.middle.manager.UserManager;
import cn.zenvomex.littlesdk.interfaces.ISDKApi;
import cn.zenvomex.littlesdk.utils.CommonUtils;
import cn.zenvomex.littlesdk.web.RPC;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GGodSdkImp implements ISDKApi {
	private static final String LOG_TAG = "GGodSdkImp";
	/**
	 * Sent as version in update checks and signed account requests, and returned by getVersion.
	 */
	private static final String VERSION = "1.0.0";
	// 配置缺失时 initialize 的返回值
	public static final int CONFIG_MISSING = -1001;
	// 界面被返回键关闭时的错误码
	public static final int CANCELLED = -1002;
	/**
	 * Maps error words from the server or the RPC layer to Chinese user messages; getError returns
	 * the word itself for keys not listed here.
	 */
	private static final Map<String, String> ERRORS = new HashMap<String, String>();
	static {
		// Four network-related words share this one message.
		String net = "网络连接失败，请检查网络后重试";
		ERRORS.put("network_invalid", net);
		ERRORS.put("net_error", net);
		ERRORS.put("net_excpetion", net);
		ERRORS.put("io_exception", net);
		ERRORS.put("encoding_error", "数据编码错误");
		ERRORS.put("inner_error", "内部错误");
		ERRORS.put("user_exists", "用户名已存在");
		ERRORS.put("user_not_found", "用户不存在");
		ERRORS.put("password_error", "密码错误");
		ERRORS.put("token_invalid", "登录已失效，请重新登录");
		ERRORS.put("unpaid", "余额不足，支付未完成");
		ERRORS.put("order_not_found", "订单不存在");
		ERRORS.put("code_error", "验证码错误");
		ERRORS.put("no_identity", "尚未实名认证");
		ERRORS.put("gift_not_found", "礼包不存在");
		ERRORS.put("bad_params", "参数错误");
	}

	/**
	 * Set by initialize and cleared by destory; loading and spParams read it.
	 */
	private Activity activity = null;
	/**
	 * These four fields stay null until initialize finds the matching LITTLESDK_* meta-data keys.
	 */
	private String appId;
	private String appKey;
	private String appPrivateKey;
	private String appChannel;
	/**
	 * Holds the callback from the most recent open call; each new screen overwrites it, so only
	 * the latest caller can be answered.
	 */
	private IFlashCallback callback = null;
	// 悬浮工具条打开的界面没有调用方等待结果
	private static final IFlashCallback NO_CALLBACK = new IFlashCallback() {
		@Override
		public void onSuccess(String info) {
		}

		@Override
		public void onFailed(int code) {
		}
	};
	/**
	 * The floating toolbar currently added to an Activity, or null; execute and destory remove it
	 * through removeToolbar.
	 */
	private View toolbar = null;

	/**
	 * Casts whatever SDKLoader holds, so this works only when SDKLoader was set up with this
	 * class; otherwise a ClassCastException is thrown.
	 */
	public static GGodSdkImp instance() {
		return (GGodSdkImp) SDKLoader.instance().getSDK();
	}

	/**
	 * Returns the app's manifest meta-data bundle, or null if the package lookup fails; Android
	 * also gives null metaData when the manifest declares none.
	 */
	private static Bundle metaData(Activity activity) {
		try {
			return activity.getPackageManager().getApplicationInfo(
					activity.getPackageName(), PackageManager.GET_META_DATA).metaData;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public int initialize(Activity activity) {
		// The Activity is kept even when configuration fails, so loading and spParams still have
		// one.
		this.activity = activity;
		Bundle meta = metaData(activity);
		if (meta == null) {
			return CONFIG_MISSING;
		}
		appId = meta.getString("LITTLESDK_APP_ID");
		appKey = meta.getString("LITTLESDK_APP_KEY");
		appPrivateKey = meta.getString("LITTLESDK_APP_PRIVATE_KEY");
		appChannel = meta.getString("LITTLESDK_CHANNEL");
		// All four keys are required; any missing one gives CONFIG_MISSING (-1001), and success
		// gives 0.
		if (appId == null || appKey == null || appPrivateKey == null || appChannel == null) {
			return CONFIG_MISSING;
		}
		return 0;
	}

	/**
	 * 服务端错误词或RPC错误词转为可读文字
	 */
	public String getError(String error) {
		// For example getError("password_error") returns the wrong-password text, while an
		// unlisted word such as "xyz" comes back unchanged.
		String text = ERRORS.get(error);
		return text == null ? error : text;
	}

	/**
	 * 最近一次打开界面时留下的回调
	 */
	public IFlashCallback callback() {
		return callback;
	}

	private void open(Context context, int code, Bundle extras, IFlashCallback cb) {
		// Stored before the Activity starts, so the view's constructor finds this callback through
		// callback().
		callback = cb;
		Intent intent = new Intent(context, ContainerActivity.class);
		if (extras != null) {
			intent.putExtras(extras);
		}
		// Put after the extras, so a FUNCTION_CODE inside the caller's extras is replaced by the
		// code chosen here.
		intent.putExtra("FUNCTION_CODE", code);
		context.startActivity(intent);
	}

	/**
	 * intent 中的 ACCESS_TOKEN，没有时用已保存用户的
	 */
	public String token(Intent intent) {
		String token = intent.getStringExtra("ACCESS_TOKEN");
		// Without an ACCESS_TOKEN extra, this uses the token that UserManager saved at the last
		// login.
		return token == null ? UserManager.instance().getToken() : token;
	}

	@Override
	public void openCommunity(Activity activity, Intent intent) {
		// Opens the gift screen; no caller waits on it, so results go to NO_CALLBACK.
		open(activity, GGodViewBuilder.GIFT, intent.getExtras(), NO_CALLBACK);
	}

	@Override
	public void active(String userid, String serverid, IFlashCallback callback) {
		// Sends the device id from getImei and the configured app id and channel; reply maps the
		// server code to the caller's callback.
		WebAPI.active(userid, serverid, appId, getImei(), appChannel,
				LittleApiImp.reply(callback));
	}

	@Override
	public void loading(final IFlashCallback callback) {
		// Shows a non-cancelable wait dialog for a fixed 1000 ms on the main looper, then reports
		// success with an empty string; no request is made.
		final LoadingDialog dialog = new LoadingDialog(activity,
				activity.getString(R.string.zenvomex_waiting));
		dialog.show();
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				dialog.dismiss();
				callback.onSuccess("");
			}
		}, 1000);
	}

	@Override
	public void checkUpdate(final Context context, final IFlashCallback callback) {
		try {
			JSONObject params = new JSONObject();
			params.put("client_id", appKey);
			params.put("channel", appChannel);
			params.put("version", VERSION);
			// The sign covers the same three values that are sent; sign sorts them by key as
			// channel, client_id, version.
			params.put("sign", LittleApiImp.sign("client_id", appKey, "channel",
					appChannel, "version", VERSION));
			WebAPI.checkUpdate("game/check_update", params,
					LittleApiImp.reply(new IFlashCallback() {
						@Override
						public void onSuccess(String info) {
							final String url;
							try {
								// The data field must be a JSON object with url; a parse failure
								// or a missing url reports -1006.
								url = new JSONObject(info).getString("url");
							} catch (JSONException e) {
								callback.onFailed(-1006);
								return;
							}
							// An empty url means no update: no dialog is shown, but success is
							// still reported with the empty string.
							if (url.length() > 0) {
								new AlertDialog.Builder(context)
										.setMessage(R.string.zenvomex_new_version)
										.setPositiveButton(R.string.zenvomex_update,
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(DialogInterface d, int which) {
														// Opens the update url in whichever app handles
														// ACTION_VIEW.
														context.startActivity(new Intent(
																Intent.ACTION_VIEW, Uri.parse(url)));
													}
												})
										.setNegativeButton(R.string.zenvomex_cancel, null).show();
							}
							// Reported as soon as the dialog is shown, not after the user chooses.
							callback.onSuccess(url);
						}

						@Override
						public void onFailed(int code) {
							callback.onFailed(code);
						}
					}));
		} catch (Exception e) {
			e.printStackTrace();
			// Covers exceptions thrown while the JSON is built or the request is made; -1006 is
			// also the code for unknown execute codes.
			callback.onFailed(-1006);
		}
	}

	/**
	 * FUNCTION_CODE 4 在 GRAVITY 处显示悬浮工具条，5 隐藏
	 */
	@Override
	public void execute(final Activity activity, Intent event, IFlashCallback callback) {
		// A missing FUNCTION_CODE reads as 0 and falls to the failure branch.
		int code = event.getIntExtra("FUNCTION_CODE", 0);
		if (code == GGodViewBuilder.SHOW_TOOLBAR) {
			// Removing any earlier toolbar first keeps at most one on screen when show is called
			// again.
			removeToolbar();
			// The extras are captured so every toolbar button opens its screen with the same token
			// and values.
			final Bundle extras = event.getExtras();
			toolbar = activity.getLayoutInflater().inflate(R.layout.zenvomex_toolbar, null);
			OnClickListener listener = new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (v.getId() == R.id.toolbar_gift) {
						open(activity, GGodViewBuilder.GIFT, extras, NO_CALLBACK);
					} else if (v.getId() == R.id.toolbar_phone) {
						open(activity, GGodViewBuilder.BIND_PHONE, extras, NO_CALLBACK);
					} else {
						// Any other click, which here can only be toolbar_name, opens the
						// real-name screen.
						open(activity, GGodViewBuilder.REAL_NAME, extras, NO_CALLBACK);
					}
				}
			};
			toolbar.findViewById(R.id.toolbar_gift).setOnClickListener(listener);
			toolbar.findViewById(R.id.toolbar_phone).setOnClickListener(listener);
			toolbar.findViewById(R.id.toolbar_name).setOnClickListener(listener);
			// GRAVITY is the caller's layout gravity for the toolbar; it reads as 0 when absent.
			activity.addContentView(toolbar, new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.WRAP_CONTENT,
					FrameLayout.LayoutParams.WRAP_CONTENT, event.getIntExtra("GRAVITY", 0)));
			callback.onSuccess("");
		} else if (code == GGodViewBuilder.HIDE_TOOLBAR) {
			removeToolbar();
			callback.onSuccess("");
		} else {
			callback.onFailed(-1006);
		}
	}

	private void removeToolbar() {
		// The parent check lets this run whether or not the view is still attached; the field is
		// cleared either way.
		if (toolbar != null && toolbar.getParent() != null) {
			((ViewGroup) toolbar.getParent()).removeView(toolbar);
		}
		toolbar = null;
	}

	private void report(String path, String userid, String serverid, String key,
			String value, IFlashCallback callback) {
		try {
			JSONObject params = new JSONObject();
			params.put("app_id", appId);
			params.put("imei", getImei());
			params.put("channel", appChannel);
			params.put("user_id", userid);
			params.put("server_id", serverid);
			// A null key adds no extra field; the login, create_role and logout reports pass null.
			if (key != null) {
				params.put(key, value);
			}
			WebAPI.upload(path, params, LittleApiImp.reply(callback));
		} catch (Exception e) {
			e.printStackTrace();
			// Exceptions thrown while the JSON is built or the upload is made become -1006 on the
			// caller's callback.
			callback.onFailed(-1006);
		}
	}

	/**
	 * This overload only reports a game login to data/login; the overload below opens the login
	 * screen.
	 */
	@Override
	public void login(String userid, String serverid, IFlashCallback callback) {
		report("data/login", userid, serverid, null, null, callback);
	}

	@Override
	public void login(Activity activity, boolean landScape, IFlashCallback callback) {
		Bundle extras = new Bundle();
		// ContainerActivity reads IS_LANDSCAPE to force landscape orientation.
		extras.putBoolean("IS_LANDSCAPE", landScape);
		open(activity, GGodViewBuilder.LOGIN, extras, callback);
	}

	@Override
	public void createRole(String userid, String serverid, IFlashCallback callback) {
		report("data/create_role", userid, serverid, null, null, callback);
	}

	@Override
	public void logout(String userid, IFlashCallback callback) {
		// Signed account logout on the server; the three-argument overload below only reports
		// data/logout.
		LittleApiImp.logout(userid, callback);
	}

	@Override
	public void logout(String userid, String serverid, IFlashCallback callback) {
		report("data/logout", userid, serverid, null, null, callback);
	}

	@Override
	public void pay(Context context, Intent payInfo, IFlashCallback callback) {
		// The payInfo extras become the PayView bundle, which LittleApiImp.createOrder reads.
		open(context, GGodViewBuilder.PAY, payInfo.getExtras(), callback);
	}

	@Override
	public void level(String userid, String serverid, String level,
			IFlashCallback callback) {
		report("data/level", userid, serverid, "level", level, callback);
	}

	@Override
	public void submitName(Activity activity, Intent intent, IFlashCallback callback) {
		open(activity, GGodViewBuilder.REAL_NAME, intent.getExtras(), callback);
	}

	@Override
	public void error(Context context, String log, IFlashCallback callback) {
		// Error logs carry empty user and server ids and send the text under the log key.
		report("data/error", "", "", "log", log, callback);
	}

	@Override
	public void checkRight(Activity activity) {
		// Runtime permissions exist from API 23; below that, permissions are granted at install,
		// so nothing is requested.
		if (Build.VERSION.SDK_INT < 23) {
			return;
		}
		try {
			String[] requested = activity.getPackageManager().getPackageInfo(
					activity.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
			List<String> missing = new ArrayList<String>();
			for (String permission : requested) {
				if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
					missing.add(permission);
				}
			}
			if (!missing.isEmpty()) {
				// Asks only for the permissions not yet granted, with request code 1.
				activity.requestPermissions(missing.toArray(new String[0]), 1);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void destory(Context context) {
		// Removes the toolbar and drops the Activity reference; the configuration fields keep
		// their values.
		removeToolbar();
		activity = null;
	}

	@Override
	public void bindPhone(Activity activity, Intent intent, IFlashCallback callback) {
		open(activity, GGodViewBuilder.BIND_PHONE, intent.getExtras(), callback);
	}

	@Override
	public void checkFcm(Activity activity, Intent intent, IFlashCallback callback) {
		// Checks identity with the intent's token, or with the saved token when the intent has
		// none.
		WebAPI.identifyCheck(token(intent), LittleApiImp.reply(callback));
	}

	/**
	 * Builds the common sp* body: game and channel from the SP_* meta-data of the stored Activity,
	 * plus imei, then the given pairs; the arguments must come as key, value pairs.
	 */
	private JSONObject spParams(String... keyValues) throws Exception {
		JSONObject params = new JSONObject();
		params.put("game", getSpGame(activity));
		params.put("channel", getSpChannel(activity));
		params.put("imei", getImei());
		for (int i = 0; i < keyValues.length; i += 2) {
			// For example spParams("userid", "u1", "server", "3") adds userid=u1 and server=3
			// after the common fields.
			params.put(keyValues[i], keyValues[i + 1]);
		}
		return params;
	}

	/**
	 * Only failures are handled, by logging the message under the event name; callers get no
	 * result.
	 */
	private RPC.Callback spReply(final String event) {
		return new RPC.Callback() {
			@Override
			public void onFailure(int code, String msg) {
				Log.d(LOG_TAG, event + " failed: " + msg);
			}
		};
	}

	@Override
	public void spLogin(String userid, int server) {
		try {
			// Numbers are sent as strings through "" + value, so server 3 becomes "3".
			WebAPI.spLogin(spParams("userid", userid, "server", "" + server),
					spReply("spLogin"));
		} catch (Exception e) {
			// Errors are only printed, because these sp* methods have no callback.
			e.printStackTrace();
		}
	}

	@Override
	public void spRegister(String username, String password) {
		try {
			WebAPI.spRegister(spParams("username", username, "password", password),
					spReply("spRegister"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void spPay(String userid, String orderId, String money, int payCoin,
			int serverid, int roleLevel, String payType) {
		try {
			WebAPI.spPay(spParams("userid", userid, "order_id", orderId, "money", money,
					"pay_coin", "" + payCoin, "serverid", "" + serverid, "role_level",
					"" + roleLevel, "pay_type", payType), spReply("spPay"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void spActive() {
		try {
			WebAPI.spActive(spParams("model", getModel(), "os", getOS()),
					spReply("spActive"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public String getAppChannel() {
		return appChannel;
	}

	@Override
	public String getAppKey() {
		return appKey;
	}

	@Override
	public String getAppPrivateKey() {
		return appPrivateKey;
	}

	@Override
	public String getAppId() {
		return appId;
	}

	@Override
	public String getOS() {
		return Build.VERSION.RELEASE;
	}

	@Override
	public String getVersion() {
		return VERSION;
	}

	@Override
	public String getModel() {
		return Build.MODEL;
	}

	@Override
	public String getImei() {
		// Returns Settings.Secure.ANDROID_ID through the context that CommonUtils holds; the imei
		// name is kept for the request fields.
		return Settings.Secure.getString(CommonUtils.instance().getContext()
				.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	@Override
	public String getSpChannel(Activity activity) {
		// Reads the meta-data again on each call; nothing is cached.
		return metaData(activity).getString("SP_CHANNEL");
	}

	@Override
	public int getSpGame(Activity activity) {
		// Bundle.getInt gives 0 when SP_GAME is absent.
		return metaData(activity).getInt("SP_GAME");
	}
}
