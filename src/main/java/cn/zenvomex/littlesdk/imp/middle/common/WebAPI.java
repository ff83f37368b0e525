/*
 * Static helpers that turn SDK operations into HTTP POST requests to the platform's account,
 * payment, game-content and statistics endpoints. Most methods build a fresh JSONObject, put their
 * arguments into it under the server's field names, and pass it to RPC.post with a fixed endpoint
 * address and a false flag. Each returns the RPC.RPCTask that RPC.post gives back. No state is
 * shared between calls beyond the log tag. A few methods read the app key, private key or device
 * id from the GGodSdkImp or LittleSDK singletons, which must be ready before those calls. Any
 * caught failure is printed and logged, and the method returns null, so callers must check the
 * result.
 */
package cn.zenvomex.littlesdk.imp.middle.common;

import android.util.Log;

import cn.zenvomex.littlesdk.LittleSDK;
import cn.zenvomex.littlesdk.imp.middle.GGodSdkImp;
import cn.zenvomex.littlesdk.utils.CommonUtils;
import cn.zenvomex.littlesdk.web.RPC;

import org.json.JSONObject;

/**
 * website restful API
 */
public class WebAPI {
	/**
	 * Tag for the Log.d calls in every Exception handler; login writes its field dump under a
	 * separate tag.
	 */
	private static final String LOG_TAG = "WebAPI";

	/**
	 * Posts the caller's params unchanged to the API host with url appended straight after the
	 * host's trailing slash. A url of "app/check" gives host plus "app/check", while a leading
	 * slash in url would produce a double slash.
	 */
	public static RPC.RPCTask checkUpdate(String url, JSONObject params,
			RPC.Callback cb) {
		// This method and the others up to changePasswordByEmail catch only Exception. An Error
		// such as ExceptionInInitializerError, raised when a class's static initialiser fails,
		// therefore propagates to the caller instead of becoming a null return.
		try {
			return RPC.post("http://api.sdkserver.example/" + url, params,
					false, cb);
		} catch (Exception e) {
			// Failure path used throughout the class: print the stack trace, log the message, then
			// fall through to return null. If the failure happens while params are being built, cb
			// is never handed to RPC.post.
			e.printStackTrace();
			Log.d(LOG_TAG, e.getMessage());
		}
		return null;
	}

	/**
	 * Same request shape as checkUpdate: a caller-built body posted to the host plus the given
	 * relative path. The two differ only in name, so either can reach any path.
	 */
	public static RPC.RPCTask upload(String url, JSONObject params,
			RPC.Callback cb) {
		try {
			return RPC.post("http://api.sdkserver.example/" + url, params,
					false, cb);
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(LOG_TAG, e.getMessage());
		}
		return null;
	}

	/**
	 * Reports an install with app, device and channel identifiers. With Android's org.json,
	 * putting a null value removes the key, so a null imei is left out of the body rather than
	 * sent as JSON null.
	 */
	public static RPC.RPCTask install(String appId, String imei,
			String channel, RPC.Callback cb) {
		try {
			JSONObject params = new JSONObject();
			params.put("app_id", appId);
			params.put("imei", imei);
			params.put("channel", channel);
			return RPC.post("http://api.sdkserver.example/data/install",
					params, false, cb);
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(LOG_TAG, e.getMessage());
		}
		return null;
	}

	/**
	 * Mirror of install with the same three fields. Only the endpoint path separates the two
	 * reports.
	 */
	public static RPC.RPCTask uninstall(String appId, String imei,
			String channel, RPC.Callback cb) {
		try {
			JSONObject params = new JSONObject();
			params.put("app_id", appId);
			params.put("imei", imei);
			params.put("channel", channel);
			return RPC.post("http://api.sdkserver.example/data/uninstall",
					params, false, cb);
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(LOG_TAG, e.getMessage());
		}
		return null;
	}

	/**
	 * 激活统计
	 * 
	 * @param account
	 *            用户名
	 * @param server
	 *            服务器地址
	 * @param channel
	 *            渠道标识
	 */
	public static RPC.RPCTask active(String account, String server,
			String appId, String imei, String channel, RPC.Callback cb) {
		// The account argument goes out as username and server as gateway, alongside the same
		// app_id, imei and channel fields that install sends.
		try {
			JSONObject params = new JSONObject();
			params.put("username", account);
			params.put("gateway", server);
			params.put("app_id", appId);
			params.put("imei", imei);
			params.put("channel", channel);
			return RPC.post("http://api.sdkserver.example/data/active",
					params, false, cb);
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(LOG_TAG, e.getMessage());
		}
		return null;
	}

	/**
	 * 注册帐号
	 * 
	 * @param account
	 *            用户名
	 * @param passwordMd5
	 *            登录密码md5
	 */
	public static RPC.RPCTask register(String account, String passwordMd5,
			String imei, String channel, String client_id, String version,
			String sign, RPC.Callback cb) {
		// The password is sent exactly as passed, with no hashing here, so the caller must supply
		// the MD5 form. sign is also computed by the caller and is put into the body unchanged.
		try {
			JSONObject params = new JSONObject();
			params.put("username", account);
			params.put("password", passwordMd5);
			params.put("imei", imei);
			params.put("channel", channel);
			params.put("client_id", client_id);
			params.put("version", version);
			params.put("sign", sign);
			return RPC.post("http://api.sdkserver.example/oauth2/register",
					params, false, cb);
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(LOG_TAG, e.getMessage());
		}
		return null;
	}

	/**
	 * 绑定用户名
	 * 
	 * @param username
	 *            当前用户名
	 * @param bind_username
	 *            要绑定的用户名
	 * @param passwordMd5
	 *            要绑定的密码MD5
	 */
	public static RPC.RPCTask bindAccount(String username,
			String bind_username, String passwordMd5, String client_id,
			String sign, RPC.Callback cb) {
		// username names the account already signed in, and bind_username with bind_password carry
		// the credentials to attach. The digest goes out under bind_password, not password.
		try {
			JSONObject params = new JSONObject();
			params.put("username", username);
			params.put("bind_username", bind_username);
			params.put("bind_password", passwordMd5);
			params.put("client_id", client_id);
			params.put("sign", sign);
			return RPC.post(
					"http://api.sdkserver.example/oauth2/bind_username",
					params, false, cb);
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(LOG_TAG, e.getMessage());
		}
		return null;
	}

	/**
	 * 修改密码
	 * 
	 * @param oldPasswordMd5
	 *            旧密码的MD5
	 * @param passwordMd5
	 *            新密码的MD5
	 */
	public static RPC.RPCTask changePassword(String access_token,
			String oldPasswordMd5, String passwordMd5, RPC.Callback cb) {
		// Identifies the user by access_token rather than by username. Both digests are forwarded
		// unchanged, as old_password and new_password.
		try {
			JSONObject params = new JSONObject();
			params.put("access_token", access_token);
			params.put("old_password", oldPasswordMd5);
			params.put("new_password", passwordMd5);
			return RPC.post(
					"http://api.sdkserver.example/user/change_password",
					params, false, cb);
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(LOG_TAG, e.getMessage());
		}
		return null;
	}

	/**
	 * 手机快速注册
	 */
	public static RPC.RPCTask fastRegisterPhone(String phone, RPC.Callback cb) {
		// This overload reads the device id from the GGodSdkImp singleton instead of taking it as
		// a parameter, so the SDK must be set up first. An exception thrown while getting it is
		// caught below and turns into a null return.
		try {
			String imei = GGodSdkImp.instance().getImei();
			JSONObject params = new JSONObject();
			params.put("imei", imei);
			params.put("phone", phone);
			// Writes the whole body, phone number included, to the error-level log before posting.
			Log.e(LOG_TAG, "" + params);
			return RPC.post(
					"http://api.sdkserver.example/oauth2/fast_register_phone",
					params, false, cb);
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(LOG_TAG, e.getMessage());
		}
		return null;
	}

	/**
	 * 快速注册
	 */
	public static RPC.RPCTask fastRegister(String imei, String channel,
			String client_id, String version, String sign, RPC.Callback cb) {
		// Registers by device alone, with no username or password: just device, channel, client
		// and version plus a caller-supplied sign.
		try {
			JSONObject params = new JSONObject();
			params.put("imei", imei);
			params.put("channel", channel);
			params.put("client_id", client_id);
			params.put("version", version);
			params.put("sign", sign);
			return RPC.post(
					"http://api.sdkserver.example/oauth2/fast_register_v04",
					params, false, cb);
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(LOG_TAG, e.getMessage());
		}
		return null;
	}

	/**
	 * 手机快速注册
	 */
	public static RPC.RPCTask fastRegisterPhone(String phone, String code,
			String imei, String channel, String client_id, String version,
			String sign, RPC.Callback cb) {
		// The verification code travels under the key token, not code. Every identifier comes from
		// the arguments, unlike the one-argument overload, which reads imei from the singleton.
		try {
			JSONObject params = new JSONObject();
			params.put("imei", imei);
			params.put("channel", channel);
			params.put("client_id", client_id);
			params.put("version", version);
			params.put("sign", sign);
			params.put("token", code);
			params.put("phone", phone);
			return RPC.post(
					"http://api.sdkserver.example/oauth2/fast_phone_register",
					params, false, cb);
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(LOG_TAG, e.getMessage());
		}
		return null;
	}

	/**
	 * 登录帐号
	 */
	public static RPC.RPCTask login(String username, String passwordMd5,
			String imei, String channel, String client_id, String version,
			String sign, RPC.Callback cb) {
		// Keys are put in a different order than in register. This has no effect, since a
		// JSONObject body carries no key order.
		try {
			JSONObject params = new JSONObject();
			params.put("channel", channel);
			params.put("password", passwordMd5);
			params.put("username", username);
			params.put("imei", imei);
			params.put("client_id", client_id);
			params.put("version", version);
			params.put("sign", sign);
			// Dumps every field except the password to the debug log. String.valueOf prints a null
			// argument as the text null instead of throwing.
			Log.d("kxd1", String.valueOf(channel));
			Log.d("kxd1", String.valueOf(username));
			Log.d("kxd1", String.valueOf(imei));
			Log.d("kxd1", String.valueOf(client_id));
			Log.d("kxd1", String.valueOf(version));
			Log.d("kxd1", String.valueOf(sign));
			return RPC.post("http://api.sdkserver.example/oauth2/login",
					params, false, cb);
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(LOG_TAG, e.getMessage());
		}
		return null;
	}

	/**
	 * Ends a session by username, client, version and caller-computed sign. No access token is
	 * sent.
	 */
	public static RPC.RPCTask logout(String username, String client_id,
			String version, String sign, RPC.Callback cb) {
		try {
			JSONObject params = new JSONObject();
			params.put("username", username);
			params.put("client_id", client_id);
			params.put("version", version);
			params.put("sign", sign);
			return RPC.post("http://api.sdkserver.example/oauth2/logout",
					params, false, cb);
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(LOG_TAG, e.getMessage());
		}
		return null;
	}

	/**
	 * 获取当前用户信息
	 */
	public static RPC.RPCTask me(String access_token, RPC.Callback cb) {
		// fields is fixed to id, so every call asks for the same field list, and the token is the
		// only caller input.
		try {
			JSONObject params = new JSONObject();
			params.put("access_token", access_token);
			params.put("fields", "id");
			return RPC.post("http://api.sdkserver.example/user/me", params,
					false, cb);
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(LOG_TAG, e.getMessage());
		}
		return null;
	}

	/**
	 * roleId is sent under user_id. The int account and gateway values go out as JSON numbers, not
	 * strings; for example, account 600 is sent as 600, not "600". sign is caller-supplied.
	 */
	public static RPC.RPCTask createOrder(String access_token, String roleId,
			String product_name, String productId, int account,
			String app_order_id, String app_name, String client_id,
			int gateway, String channel, String sign, RPC.Callback cb) {
		try {
			JSONObject params = new JSONObject();
			params.put("access_token", access_token);
			params.put("user_id", roleId);
			params.put("product_name", product_name);
			params.put("product_id", productId);
			params.put("account", account);
			params.put("app_order_id", app_order_id);
			params.put("app_name", app_name);
			params.put("client_id", client_id);
			params.put("gateway", gateway);
			params.put("channel", channel);
			params.put("sign", sign);
			return RPC.post("http://api.sdkserver.example/pay/create_order",
					params, false, cb);
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(LOG_TAG, e.getMessage());
		}
		return null;
	}

	/**
	 * Sends the same eleven fields as createOrder plus order_type, extra and extend, to a separate
	 * endpoint. extra and extend are forwarded as opaque strings, and a null one is dropped from
	 * the body.
	 */
	public static RPC.RPCTask createOrderNew(String access_token,
			String roleId, String product_name, String productId, int account,
			String app_order_id, String app_name, String client_id,
			int gateway, String channel, String orderType, String extra,
			String extend, String sign, RPC.Callback cb) {
		try {
			JSONObject params = new JSONObject();
			params.put("access_token", access_token);
			params.put("user_id", roleId);
			params.put("product_name", product_name);
			params.put("product_id", productId);
			params.put("account", account);
			params.put("app_order_id", app_order_id);
			params.put("app_name", app_name);
			params.put("client_id", client_id);
			params.put("gateway", gateway);
			params.put("channel", channel);
			params.put("order_type", orderType);
			params.put("extra", extra);
			params.put("extend", extend);
			params.put("sign", sign);
			return RPC.post(
					"http://api.sdkserver.example/pay/create_order_new",
					params, false, cb);
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(LOG_TAG, e.getMessage());
		}
		return null;
	}

	/**
	 * 检查邮箱是否绑定
	 */
	public static RPC.RPCTask checkEmail(String access_token, RPC.Callback cb) {
		// Sends only the access token. checkPhone and identifyCheck build the identical one-field
		// body for their own paths.
		try {
			JSONObject params = new JSONObject();
			params.put("access_token", access_token);
			return RPC.post("http://api.sdkserver.example/user/check_email",
					params, false, cb);
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(LOG_TAG, e.getMessage());
		}
		return null;
	}

	/**
	 * 绑定邮箱
	 */
	public static RPC.RPCTask bindEmail(String access_token, String email,
			RPC.Callback cb) {
		// Sends the token and the email address as given. No format check happens here, so an
		// empty string is posted as is.
		try {
			JSONObject params = new JSONObject();
			params.put("access_token", access_token);
			params.put("email", email);
			return RPC.post("http://api.sdkserver.example/user/bind_email",
					params, false, cb);
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(LOG_TAG, e.getMessage());
		}
		return null;
	}

	/**
	 * 检查手机号是否绑定
	 */
	public static RPC.RPCTask checkPhone(String access_token, RPC.Callback cb) {
		// Same single-token body as checkEmail, aimed at the phone-binding check.
		try {
			JSONObject params = new JSONObject();
			params.put("access_token", access_token);
			return RPC.post("http://api.sdkserver.example/user/check_phone",
					params, false, cb);
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(LOG_TAG, e.getMessage());
		}
		return null;
	}

	/**
	 * 绑定手机号
	 */
	public static RPC.RPCTask bindPhone(String access_token, String phone,
			RPC.Callback cb) {
		// Sends the token and the phone number unchanged under phone.
		try {
			JSONObject params = new JSONObject();
			params.put("access_token", access_token);
			params.put("phone", phone);
			return RPC.post("http://api.sdkserver.example/user/bind_phone",
					params, false, cb);
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(LOG_TAG, e.getMessage());
		}
		return null;
	}

	/**
	 * 验证手机号码
	 */
	public static RPC.RPCTask activePhone(String access_token, String verify,
			RPC.Callback cb) {
		// The confirmation value goes out under verify, the key the password-reset confirmations
		// below also use.
		try {
			JSONObject params = new JSONObject();
			params.put("access_token", access_token);
			params.put("verify", verify);
			return RPC.post("http://api.sdkserver.example/user/active_phone",
					params, false, cb);
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(LOG_TAG, e.getMessage());
		}
		return null;
	}

	/**
	 * 验证身份证是否绑定
	 */
	public static RPC.RPCTask identifyCheck(String access_token,
			RPC.Callback cb) {
		// Token-only query, built the same way as checkEmail and checkPhone.
		try {
			JSONObject params = new JSONObject();
			params.put("access_token", access_token);
			return RPC.post(
					"http://api.sdkserver.example/user/identity_check",
					params, false, cb);
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(LOG_TAG, e.getMessage());
		}
		return null;
	}

	/**
	 * 绑定身份证信息
	 */
	public static RPC.RPCTask identify(String access_token, String name,
			String identify, RPC.Callback cb) {
		// The identify argument is sent under identity, and name is sent verbatim.
		try {
			JSONObject params = new JSONObject();
			params.put("access_token", access_token);
			params.put("name", name);
			params.put("identity", identify);
			return RPC.post("http://api.sdkserver.example/user/identity",
					params, false, cb);
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(LOG_TAG, e.getMessage());
		}
		return null;
	}

	/**
	 * 忘记密码
	 */
	public static RPC.RPCTask changePasswordByPhone(String username,
			RPC.Callback cb) {
		// From here to sjdjqPay, each method also catches ExceptionInInitializerError, which catch
		// (Exception) cannot see. That branch only prints the trace before null is returned. Only
		// the username is sent in this body.
		try {
			JSONObject params = new JSONObject();
			params.put("username", username);
			return RPC.post("http://api.sdkserver.example/user/cp_phone",
					params, false, cb);
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(LOG_TAG, e.getMessage());
		} catch (ExceptionInInitializerError e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 忘记密码
	 */
	public static RPC.RPCTask changePasswordByEmail(String username,
			RPC.Callback cb) {
		// Identical one-field body to changePasswordByPhone, posted to the email path.
		try {
			JSONObject params = new JSONObject();
			params.put("username", username);
			return RPC.post("http://api.sdkserver.example/user/cp_email",
					params, false, cb);
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(LOG_TAG, e.getMessage());
		} catch (ExceptionInInitializerError e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 忘记密码,获得当前账号
	 */
	public static RPC.RPCTask getAccount(String phone, RPC.Callback cb) {
		// The phone number goes out under telephone, unlike the phone key used by bindPhone and
		// the registration calls.
		try {
			JSONObject params = new JSONObject();
			params.put("telephone", phone);
			return RPC.post("http://api.sdkserver.example/user/cp_Account",
					params, false, cb);
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(LOG_TAG, e.getMessage());
		} catch (ExceptionInInitializerError e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 忘记密码-重置密码
	 */
	public static RPC.RPCTask confirmChangePasswordByPhone(String username,
			String newPassword, String verify, RPC.Callback cb) {
		// newPassword is sent as given under password. Any hashing must be done by the caller,
		// since none happens here.
		try {
			JSONObject params = new JSONObject();
			params.put("username", username);
			params.put("password", newPassword);
			params.put("verify", verify);
			return RPC.post("http://api.sdkserver.example/user/ccp_phone",
					params, false, cb);
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(LOG_TAG, e.getMessage());
		} catch (ExceptionInInitializerError e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 忘记密码-重置密码
	 */
	public static RPC.RPCTask confirmChangePasswordByEmail(String username,
			String newPassword, String verify, RPC.Callback cb) {
		// Same three-field body as the phone variant, posted to the email path.
		try {
			JSONObject params = new JSONObject();
			params.put("username", username);
			params.put("password", newPassword);
			params.put("verify", verify);
			return RPC.post("http://api.sdkserver.example/user/ccp_email",
					params, false, cb);
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(LOG_TAG, e.getMessage());
		} catch (ExceptionInInitializerError e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 获取通知
	 */
	public static RPC.RPCTask getNotify(String username, String imei,
			RPC.Callback cb) {
		// Keyed by both username and imei. A null for either drops that key from the body.
		try {
			JSONObject params = new JSONObject();
			params.put("username", username);
			params.put("imei", imei);
			return RPC.post("http://api.sdkserver.example/notify/get",
					params, false, cb);
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(LOG_TAG, e.getMessage());
		} catch (ExceptionInInitializerError e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 获取礼包列表
	 */
	public static RPC.RPCTask getGiftList(String appId, int page_index,
			int page_size, RPC.Callback cb) {
		// page_index and page_size go out as the numeric page and size fields; page_index 2 with
		// page_size 10 produces page 2 and size 10. There is no range check, so zero or negative
		// values reach the server unchanged.
		try {
			JSONObject params = new JSONObject();
			params.put("app_id", appId);
			params.put("page", page_index);
			params.put("size", page_size);
			return RPC.post("http://api.sdkserver.example/game/gift_list",
					params, false, cb);
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(LOG_TAG, e.getMessage());
		} catch (ExceptionInInitializerError e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 领取礼包
	 */
	public static RPC.RPCTask getGift(String client_id, String accessToken,
			String gift_id, String sign, RPC.Callback cb) {
		// Claims one gift by id for the token's user. Unlike giftChange, the sign here is computed
		// by the caller.
		try {
			JSONObject params = new JSONObject();
			params.put("client_id", client_id);
			params.put("access_token", accessToken);
			params.put("gift_id", gift_id);
			params.put("sign", sign);
			return RPC.post("http://api.sdkserver.example/game/get_gift",
					params, false, cb);
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(LOG_TAG, e.getMessage());
		} catch (ExceptionInInitializerError e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 游戏新闻列表
	 */
	public static RPC.RPCTask getNews(String appId, int page, int size,
			RPC.Callback cb) {
		// Uses the same paging fields as getGiftList, against the news list path.
		try {
			JSONObject params = new JSONObject();
			params.put("app_id", appId);
			params.put("page", page);
			params.put("size", size);
			return RPC.post("http://api.sdkserver.example/game/news_list",
					params, false, cb);
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(LOG_TAG, e.getMessage());
		} catch (ExceptionInInitializerError e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 游戏客服入口
	 */
	public static RPC.RPCTask getSupport(String appId, RPC.Callback cb) {
		// Only the app id is sent.
		try {
			JSONObject params = new JSONObject();
			params.put("app_id", appId);
			return RPC.post("http://api.sdkserver.example/game/support",
					params, false, cb);
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(LOG_TAG, e.getMessage());
		} catch (ExceptionInInitializerError e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 获取游戏列表
	 */
	public static RPC.RPCTask gameList(String appId, RPC.Callback cb) {
		// Only the app id is sent; gameDetail sends the same key for one game.
		try {
			JSONObject params = new JSONObject();
			params.put("app_id", appId);
			return RPC.post("http://api.sdkserver.example/game/list",
					params, false, cb);
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(LOG_TAG, e.getMessage());
		} catch (ExceptionInInitializerError e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 游币
	 */
	public static RPC.RPCTask get_money(String access_token, RPC.Callback cb) {
		try {

			// client_id is the app key from GGodSdkImp, not a parameter. The sign is the MD5 of
			// the private key followed by each field name and value in alphabetical key order.
			String clientId = GGodSdkImp.instance().getAppKey();
			String appsecret = GGodSdkImp.instance().getAppPrivateKey();
			JSONObject params = new JSONObject();
			params.put("client_id", clientId);
			params.put("access_token", access_token);
			// With private key s, token t and app key c, the hashed text is
			// saccess_tokentclient_idc. A null token is concatenated as the text null. The private
			// key is only hashed and never put into params.
			String sign = CommonUtils.instance().md5(
					appsecret + "access_token" + access_token + "client_id"
							+ clientId);
			params.put("sign", sign);
			return RPC.post("http://api.sdkserver.example/user/get_money",
					params, false, cb);
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(LOG_TAG, e.getMessage());
		} catch (ExceptionInInitializerError e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 代金券
	 */
	public static RPC.RPCTask get_sjdjq(String access_token, RPC.Callback cb) {
		try {

			// Builds the same signed body as get_money, so the two requests differ only in path.
			String clientId = GGodSdkImp.instance().getAppKey();
			String appsecret = GGodSdkImp.instance().getAppPrivateKey();
			JSONObject params = new JSONObject();
			params.put("client_id", clientId);
			params.put("access_token", access_token);
			String sign = CommonUtils.instance().md5(
					appsecret + "access_token" + access_token + "client_id"
							+ clientId);
			params.put("sign", sign);
			return RPC.post("http://api.sdkserver.example/user/get_djq",
					params, false, cb);
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(LOG_TAG, e.getMessage());
		} catch (ExceptionInInitializerError e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 官网游戏列表
	 */
	public static RPC.RPCTask game_get_list(RPC.Callback cb) {
		try {
			JSONObject params = new JSONObject();
			// Takes no caller input: the body is a single constant device field.
			params.put("device", "1");
			return RPC.post("http://api.sdkserver.example/game/get_list",
					params, false, cb);
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(LOG_TAG, e.getMessage());
		} catch (ExceptionInInitializerError e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 礼包列表
	 */
	public static RPC.RPCTask gift(String access_token, RPC.Callback cb) {
		try {

			// Signed exactly like get_money. The signing rule is copied into each such method
			// rather than shared, so a change to it must be repeated in every copy.
			String clientId = GGodSdkImp.instance().getAppKey();
			String appsecret = GGodSdkImp.instance().getAppPrivateKey();
			JSONObject params = new JSONObject();
			params.put("client_id", clientId);
			params.put("access_token", access_token);
			String sign = CommonUtils.instance().md5(
					appsecret + "access_token" + access_token + "client_id"
							+ clientId);
			params.put("sign", sign);
			return RPC.post(
					"http://api.sdkserver.example/gift/list",
					params, false, cb);
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(LOG_TAG, e.getMessage());
		} catch (ExceptionInInitializerError e) {
			e.printStackTrace();
		}
		return null;
	}

	public static RPC.RPCTask giftChange(String access_token, String gift_id,
			RPC.Callback cb) {
		try {

			// gift_id goes into both the body and the signed text, after client_id, which keeps
			// the keys in alphabetical order. With key s, token t, app key c and gift 9, the
			// hashed text is saccess_tokentclient_idcgift_id9.
			String clientId = GGodSdkImp.instance().getAppKey();
			String appsecret = GGodSdkImp.instance().getAppPrivateKey();
			JSONObject params = new JSONObject();
			params.put("client_id", clientId);
			params.put("access_token", access_token);
			params.put("gift_id", gift_id);
			String sign = CommonUtils.instance().md5(
					appsecret + "access_token" + access_token + "client_id"
							+ clientId + "gift_id" + gift_id);
			params.put("sign", sign);
			return RPC.post("http://api.sdkserver.example/gift/exchange",
					params, false, cb);
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(LOG_TAG, e.getMessage());
		} catch (ExceptionInInitializerError e) {
			e.printStackTrace();
		}
		return null;
	}

	public static RPC.RPCTask gift_user_list(String access_token,
			RPC.Callback cb) {
		try {

			// Same signed two-field body as gift, posted to the user's gift list path.
			String clientId = GGodSdkImp.instance().getAppKey();
			String appsecret = GGodSdkImp.instance().getAppPrivateKey();
			JSONObject params = new JSONObject();
			params.put("client_id", clientId);
			params.put("access_token", access_token);
			String sign = CommonUtils.instance().md5(
					appsecret + "access_token" + access_token + "client_id"
							+ clientId);
			params.put("sign", sign);
			return RPC.post("http://api.sdkserver.example/gift/user_list",
					params, false, cb);
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(LOG_TAG, e.getMessage());
		} catch (ExceptionInInitializerError e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 游戏详情
	 */
	public static RPC.RPCTask gameDetail(String id, RPC.Callback cb) {
		// The id parameter is sent as app_id.
		try {
			JSONObject params = new JSONObject();
			params.put("app_id", id);
			return RPC.post("http://api.sdkserver.example/game/detail",
					params, false, cb);
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(LOG_TAG, e.getMessage());
		} catch (ExceptionInInitializerError e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * account is an int and goes out as a JSON number. sign is computed by the caller.
	 */
	public static RPC.RPCTask getPayConfig(String client_id, int account,
			String version, String sign, RPC.Callback cb) {
		try {
			JSONObject params = new JSONObject();
			params.put("client_id", client_id);
			params.put("account", account);
			params.put("version", version);
			params.put("sign", sign);
			return RPC.post("http://api.sdkserver.example/pay/config",
					params, false, cb);
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(LOG_TAG, e.getMessage());
		} catch (ExceptionInInitializerError e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 账户中心充值
	 */
	public static RPC.RPCTask payLaka(String access_token, String orderID,
			String cardId, String cardPassWord, int amount, String payId,
			RPC.Callback cb) {
		// Card payment: the card id and card password go into the body as given, and payId is sent
		// under channel. The amount goes under the key amout, the key mo9 and unionPay also use,
		// so renaming it would change what the server receives.
		try {
			JSONObject params = new JSONObject();
			params.put("access_token", access_token);
			params.put("order_id", orderID);
			params.put("card_id", cardId);
			params.put("card_password", cardPassWord);
			params.put("amout", amount);
			params.put("channel", payId);
			return RPC.post("http://api.sdkserver.example/pay/laka",
					params, false, cb);
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(LOG_TAG, e.getMessage());
		} catch (ExceptionInInitializerError e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Queries a card payment by the same token, order, card and channel values as payLaka, but
	 * without the password or amount.
	 */
	public static RPC.RPCTask checkLaKa(String access_token, String orderID,
			String cardId, String payId, RPC.Callback cb) {
		try {
			JSONObject params = new JSONObject();
			params.put("access_token", access_token);
			params.put("order_id", orderID);
			params.put("card_id", cardId);
			params.put("channel", payId);
			return RPC.post("http://api.sdkserver.example/pay/laka_check",
					params, false, cb);
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(LOG_TAG, e.getMessage());
		} catch (ExceptionInInitializerError e) {
			e.printStackTrace();
		}
		return null;
	}

	public static RPC.RPCTask mo9(String access_token, String orderId,
			int amount, RPC.Callback cb) {
		// Three-field body of token, order id and amount under amout.
		try {
			JSONObject params = new JSONObject();
			params.put("access_token", access_token);
			params.put("order_id", orderId);
			params.put("amout", amount);
			return RPC.post("http://api.sdkserver.example/pay/mo9",
					params, false, cb);
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(LOG_TAG, e.getMessage());
		} catch (ExceptionInInitializerError e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 银联支付
	 */
	public static RPC.RPCTask unionPay(String access_token, String orderId,
			int amount, RPC.Callback cb) {
		// Same three-field body as mo9, sent to the union payment path.
		try {
			JSONObject params = new JSONObject();
			params.put("access_token", access_token);
			params.put("order_id", orderId);
			params.put("amout", amount);
			return RPC.post("http://api.sdkserver.example/pay/unionpay",
					params, false, cb);
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(LOG_TAG, e.getMessage());
		} catch (ExceptionInInitializerError e) {
			e.printStackTrace();
		}
		return null;
	}

	public static RPC.RPCTask smsUmInfo(String access_token, RPC.Callback cb) {
		// Token-only request for SMS payment information.
		try {
			JSONObject params = new JSONObject();
			params.put("access_token", access_token);
			return RPC.post("http://api.sdkserver.example/pay/sms_um_info",
					params, false, cb);
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(LOG_TAG, e.getMessage());
		} catch (ExceptionInInitializerError e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 易宝充值
	 */
	public static RPC.RPCTask sendYeePayCheck(String appname, int price,
			String tokenId, String cp_order_id, String userid, RPC.Callback cb) {
		// Argument names do not match the keys: tokenId becomes access_token, cp_order_id becomes
		// order_id, userid becomes identity_id and appname becomes product_name.
		try {
			JSONObject params = new JSONObject();
			params.put("access_token", tokenId);
			params.put("order_id", cp_order_id);
			// transtime is the device clock at the moment of the call, in milliseconds since the
			// epoch, sent as a JSON number.
			params.put("transtime", System.currentTimeMillis());
			params.put("identity_id", userid);
			params.put("identity_type", 2);
			params.put("product_name", appname);
			params.put("terminaltype", 0);
			// terminalid is read from LittleSDK rather than passed in, so it carries whatever
			// device id that class currently returns.
			params.put("terminalid", LittleSDK.getImei());
			params.put("amount", price);
			// The callback address is a fixed constant, not a parameter.
			params.put("fcallbackurl", "http://www.paycallback.example");

			return RPC.post("http://api.sdkserver.example/pay/yibao",
					params, false, cb);

		} catch (Exception e) {
			e.printStackTrace();
			Log.d(LOG_TAG, e.getMessage());
		} catch (ExceptionInInitializerError e) {
			e.printStackTrace();
		}
		return null;
	}

	public static RPC.RPCTask getPrepayId(String order_id, RPC.Callback cb) {
		// Only the order id is sent, with no token or sign.
		try {
			JSONObject params = new JSONObject();
			params.put("order_id", order_id);
			return RPC.post("http://api.sdkserver.example/pay/wx",
					params, false, cb);
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(LOG_TAG, e.getMessage());
		} catch (ExceptionInInitializerError e) {
			e.printStackTrace();
		}
		return null;
	}

	public static RPC.RPCTask getWeiFuTongPayTokenId(String order_id,
			RPC.Callback cb) {
		// Same single order_id body as getPrepayId, posted to a different path on the API host.
		try {
			JSONObject params = new JSONObject();
			params.put("order_id", order_id);
			return RPC.post(
					"http://api.sdkserver.example/wft/submitOrderInfo",
					params, false, cb);
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(LOG_TAG, e.getMessage());
		} catch (ExceptionInInitializerError e) {
			e.printStackTrace();
		}
		return null;
	}

	public static RPC.RPCTask smsUmCheck(String access_token, String orderId,
			RPC.Callback cb) {
		// Sends the token plus the order id to check an SMS payment.
		try {
			JSONObject params = new JSONObject();
			params.put("access_token", access_token);
			params.put("order_id", orderId);
			return RPC.post("http://api.sdkserver.example/pay/sms_um_check",
					params, false, cb);
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(LOG_TAG, e.getMessage());
		} catch (ExceptionInInitializerError e) {
			e.printStackTrace();
		}
		return null;
	}

	public static RPC.RPCTask sjbPay(String access_token, String orderId,
			RPC.Callback cb) {
		// Token and order id only. sjdjqPay sends the identical body to its own path.
		try {
			JSONObject params = new JSONObject();
			params.put("access_token", access_token);
			params.put("order_id", orderId);
			return RPC.post("http://api.sdkserver.example/pay/sj_pay",
					params, false, cb);
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(LOG_TAG, e.getMessage());
		} catch (ExceptionInInitializerError e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 代金券支付
	 */
	public static RPC.RPCTask sjdjqPay(String access_token, String orderId,
			RPC.Callback cb) {
		// Same two-field body as sjbPay, for paying with the balance that get_sjdjq reads.
		try {
			JSONObject params = new JSONObject();
			params.put("access_token", access_token);
			params.put("order_id", orderId);
			return RPC.post("http://api.sdkserver.example/pay/sjdjq_pay",
					params, false, cb);
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(LOG_TAG, e.getMessage());
		} catch (ExceptionInInitializerError e) {
			e.printStackTrace();
		}
		return null;
	}

	/****************************** 统计 ******************************/
	/**
	 * 第三方激活
	 */
	public static RPC.RPCTask spActive(final JSONObject params,
			RPC.Callback cb) {

		// The statistics calls post a caller-built body unchanged. The do query parameter on one
		// stats script picks the target: device_data here, enter_data in spLogin. Like the early
		// methods, these catch only Exception.
		try {
			return RPC.post(
					"http://stats.sdkserver.example/api/tj.php?do=device_data",
					params, false, cb);
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(LOG_TAG, e.getMessage());
		}
		return null;
	}

	/**
	 * 第三方登陆
	 */
	public static RPC.RPCTask spLogin(final JSONObject params,
			RPC.Callback cb) {

		// Same stats script as spActive; only the do value differs.
		try {
			return RPC.post(
					"http://stats.sdkserver.example/api/tj.php?do=enter_data",
					params, false, cb);
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(LOG_TAG, e.getMessage());
		}
		return null;
	}

	/**
	 * 第三方Register
	 */
	public static RPC.RPCTask spRegister(final JSONObject params,
			RPC.Callback cb) {

		try {
			// Posts to a separate register script on the stats host, with no do parameter.
			return RPC.post(
					"http://stats.sdkserver.example/api/register.php",
					params, false, cb);
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(LOG_TAG, e.getMessage());
		}
		return null;
	}

	/**
	 * 第三方订单统计
	 */
	public static RPC.RPCTask spPay(final JSONObject params, RPC.Callback cb) {

		try {
			// Unlike the three calls above, this posts the caller's order data to the main API
			// host rather than the stats host.
			return RPC.post(
					"http://api.sdkserver.example/data/order",
					params, false, cb);
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(LOG_TAG, e.getMessage());
		}
		return null;
	}

}
