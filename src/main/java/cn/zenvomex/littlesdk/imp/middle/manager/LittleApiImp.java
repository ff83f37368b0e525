/*
 * Static helpers that sign request parameters and adapt RPC results for registration, binding,
 * login, logout and order requests. Each request method reads the app key, channel, version and
 * device id from GGodSdkImp, signs the same values it sends, and gives WebAPI a reply adapter.
 * There are two reply variants: one passes the server msg as an error word for internal screens,
 * and the other passes the numeric code for game callers.
 */
package cn.zenvomex.littlesdk.imp.middle.manager;

import android.os.Bundle;

import cn.zenvomex.littlesdk.IFlashCallback;
import cn.zenvomex.littlesdk.imp.middle.GGodSdkImp;
import cn.zenvomex.littlesdk.imp.middle.common.InnerCallback;
import cn.zenvomex.littlesdk.imp.middle.common.WebAPI;
import cn.zenvomex.littlesdk.utils.CommonUtils;
import cn.zenvomex.littlesdk.web.RPC;
import cn.zenvomex.littlesdk.web.WebResult;

import java.util.Map;
import java.util.TreeMap;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 帐号和支付接口：补齐 imei、channel、client_id、version 和 sign 后交给 WebAPI
 */
public class LittleApiImp {

	/**
	 * sign = md5(私钥 + 按键名字母序排列的每个键和值)
	 */
	public static String sign(String... keyValues) {
		// TreeMap sorts by key, so the order of the caller's arguments does not change the sign; a
		// repeated key keeps only its last value.
		Map<String, String> sorted = new TreeMap<String, String>();
		for (int i = 0; i < keyValues.length; i += 2) {
			sorted.put(keyValues[i], keyValues[i + 1]);
		}
		// Example: private key K with pairs b=2 and a=1 hashes the string Ka1b2.
		StringBuilder sb = new StringBuilder(GGodSdkImp.instance().getAppPrivateKey());
		for (Map.Entry<String, String> entry : sorted.entrySet()) {
			// A null value is appended by StringBuilder as the text null.
			sb.append(entry.getKey()).append(entry.getValue());
		}
		return CommonUtils.instance().md5(sb.toString());
	}

	/**
	 * 服务端成功时回调 data，否则回调 msg（网络错误时为 RPC 的错误词）
	 */
	public static RPC.Callback reply(final InnerCallback cb) {
		return new RPC.Callback() {
			@Override
			public void onSuccess(JSONObject res, Header[] headers) {
				// Success only when CODE equals WebResult.OK; otherwise msg goes to onFailed as an
				// error word, which screens turn into text through getError.
				if (WebResult.OK.equal(res.opt(WebResult.CODE))) {
					cb.onSuccess(res.optString(WebResult.DATA));
				} else {
					cb.onFailed(res.optString(WebResult.MSG));
				}
			}

			@Override
			public void onFailure(int code, String msg) {
				cb.onFailed(msg);
			}
		};
	}

	/**
	 * 服务端成功时回调 data，否则回调 code
	 */
	public static RPC.Callback reply(final IFlashCallback cb) {
		return new RPC.Callback() {
			@Override
			public void onSuccess(JSONObject res, Header[] headers) {
				if (WebResult.OK.equal(res.opt(WebResult.CODE))) {
					cb.onSuccess(res.optString(WebResult.DATA));
				} else {
					// optInt gives 0 when CODE is missing or not a number.
					cb.onFailed(res.optInt(WebResult.CODE));
				}
			}

			@Override
			public void onFailure(int code, String msg) {
				// Transport failures pass the RPC's numeric code instead of its message.
				cb.onFailed(code);
			}
		};
	}

	/**
	 * 解析回调中的 data，不是 JSON 对象时得到空对象
	 */
	public static JSONObject parse(String info) {
		// Used for data strings that may be empty or not JSON; callers then read absent fields as
		// empty through optString.
		try {
			return new JSONObject(info);
		} catch (JSONException e) {
			return new JSONObject();
		}
	}

	public static void register(String username, String password, InnerCallback cb) {
		GGodSdkImp sdk = GGodSdkImp.instance();
		// The password is hashed first, and only the md5 is signed and passed to WebAPI.
		String passwordMd5 = CommonUtils.instance().md5(password);
		String sign = sign("username", username, "password", passwordMd5, "imei",
				sdk.getImei(), "channel", sdk.getAppChannel(), "client_id",
				sdk.getAppKey(), "version", sdk.getVersion());
		WebAPI.register(username, passwordMd5, sdk.getImei(), sdk.getAppChannel(),
				sdk.getAppKey(), sdk.getVersion(), sign, reply(cb));
	}

	/**
	 * 游客帐号 username 绑定为正式帐号
	 */
	public static void bindAccount(String username, String bindUsername,
			String password, InnerCallback cb) {
		String clientId = GGodSdkImp.instance().getAppKey();
		String passwordMd5 = CommonUtils.instance().md5(password);
		// This sign leaves out imei, channel and version, matching the fields passed to
		// WebAPI.bindAccount.
		String sign = sign("username", username, "bind_username", bindUsername,
				"bind_password", passwordMd5, "client_id", clientId);
		WebAPI.bindAccount(username, bindUsername, passwordMd5, clientId, sign,
				reply(cb));
	}

	/**
	 * Takes a password that is already hashed; LoginView hashes typed input and reuses the stored
	 * hash for tourists.
	 */
	public static void login(String username, String passwordMd5, InnerCallback cb) {
		GGodSdkImp sdk = GGodSdkImp.instance();
		String sign = sign("channel", sdk.getAppChannel(), "password", passwordMd5,
				"username", username, "imei", sdk.getImei(), "client_id",
				sdk.getAppKey(), "version", sdk.getVersion());
		WebAPI.login(username, passwordMd5, sdk.getImei(), sdk.getAppChannel(),
				sdk.getAppKey(), sdk.getVersion(), sign, reply(cb));
	}

	/**
	 * 游客快速注册
	 */
	public static void fastRegister(InnerCallback cb) {
		GGodSdkImp sdk = GGodSdkImp.instance();
		// No user input is needed: the request is built from the device id, app key, channel and
		// version.
		String sign = sign("imei", sdk.getImei(), "channel", sdk.getAppChannel(),
				"client_id", sdk.getAppKey(), "version", sdk.getVersion());
		WebAPI.fastRegister(sdk.getImei(), sdk.getAppChannel(), sdk.getAppKey(),
				sdk.getVersion(), sign, reply(cb));
	}

	public static void logout(String username, IFlashCallback cb) {
		GGodSdkImp sdk = GGodSdkImp.instance();
		String sign = sign("username", username, "client_id", sdk.getAppKey(),
				"version", sdk.getVersion());
		WebAPI.logout(username, sdk.getAppKey(), sdk.getVersion(), sign, reply(cb));
	}

	/**
	 * 按支付界面的 bundle 创建订单，成功时回调的 data 中有 order_id
	 */
	public static void createOrder(Bundle info, InnerCallback cb) {
		GGodSdkImp sdk = GGodSdkImp.instance();
		// A missing string extra reads as null and a missing int as 0; both are signed and sent as
		// they are.
		String token = info.getString("ACCESS_TOKEN");
		String userId = info.getString("USER_ID");
		String productName = info.getString("PRODUCT_NAME");
		String productId = info.getString("PRODUCT_ID");
		int account = info.getInt("ACCOUNT");
		String appOrderId = info.getString("APP_ORDER_ID");
		String appName = info.getString("APP_NAME");
		int gateway = info.getInt("GATEWAY");
		String extend = info.getString("EXTEND_INFO");
		// account and gateway are signed as decimal strings, so 600 becomes "600"; order_type sjb
		// and an empty extra are fixed values that are both signed and sent.
		String sign = sign("access_token", token, "user_id", userId, "product_name",
				productName, "product_id", productId, "account", "" + account,
				"app_order_id", appOrderId, "app_name", appName, "client_id",
				sdk.getAppKey(), "gateway", "" + gateway, "channel",
				sdk.getAppChannel(), "order_type", "sjb", "extra", "", "extend", extend);
		WebAPI.createOrderNew(token, userId, productName, productId, account,
				appOrderId, appName, sdk.getAppKey(), gateway, sdk.getAppChannel(),
				"sjb", "", extend, sign, reply(cb));
	}
}
