package cn.zenvomex.littlesdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.zenvomex.littlesdk.utils.CommonUtils;

public class LittleSDK {
	/**
	 * 获取sdk版本信息
	 * 
	 * @return String - sdk版本信息
	 */
	public static String getVersion() {
		return SDKLoader.instance().getSDK().getVersion();
	}

	/**
	 * 获取AppId
	 * 
	 * @return String - AppId
	 */
	public static String getAppId() {
		return SDKLoader.instance().getSDK().getAppId();
	}

	/**
	 * 获取AppKey
	 * 
	 * @return String - AppKey
	 */
	public static String getAppKey() {
		return SDKLoader.instance().getSDK().getAppKey();
	}

	/**
	 * 获取AppPrivateKey
	 * 
	 * @return String - AppPrivateKey
	 */
	public static String getAppPrivateKey() {
		return SDKLoader.instance().getSDK().getAppPrivateKey();
	}

	/**
	 * 获取AppChannel
	 * 
	 * @return String - AppChannel
	 */
	public static String getAppChannel() {
		return SDKLoader.instance().getSDK().getAppChannel();
	}
	
	/**
	 * 获取ImeiCode
	 * 
	 * @return String - ImeiCode
	 */
	public static String getImei() {
		return SDKLoader.instance().getSDK().getImei();
	}
	/**
	 * 获取手机型号
	 * 
	 * @return String - 手机型号
	 */
	public static String getModel() {
		return SDKLoader.instance().getSDK().getModel();
	}
	/**
	 * 获取手机系统信息
	 * 
	 * @return String - 系统信息
	 */
	public static String getOS() {
		return SDKLoader.instance().getSDK().getOS();
	}
	


	/**
	 * 获取SPChannel
	 * 
	 * @return String - SPChannel
	 */
	public static String getSpChannel(Activity activity) {
		return SDKLoader.instance().getSDK().getSpChannel(activity);
	}

	/**
	 * 获取SPgame
	 * 
	 * @return int - Spgame
	 */
	public static int getSpGame(Activity activity) {
		return SDKLoader.instance().getSDK().getSpGame(activity);
	}

	
	/**
	 * sdk初始化函数，无网络时回调失败
	 * 
	 * @param activity
	 *            -在需要sdk的Acitvity
	 * @param isLandScape
	 *            sdk窗口UI是否为横屏设置，如果是横屏传入 TRUE，否则 FALSE
	 * @param cb
	 *            -结果回调
	 */
	public static void init(final Activity activity,
			final boolean isLandScape, final IFlashCallback cb) {
		CommonUtils utils = CommonUtils.instance();
		utils.init(activity);
		if (utils.isNetWorkActive()) {
			int ret = SDKLoader.instance().getSDK().initialize(activity);
			if (ret != 0) {
				cb.onFailed(ret);
			} else {
				cb.onSuccess("");
			}
		} else {
			cb.onFailed(-1000);
		}

	}

	public static void logout(String username, IFlashCallback cb) {
		SDKLoader.instance().getSDK().logout(username, cb);
	}

	/**
	 * 登录sdk
	 * 
	 * @param activity
	 *            - 需要使用sdk的activity对象
	 * @param cb
	 *            - 结果回调
	 */
	public static void login(Activity activity, boolean landScape,
			IFlashCallback cb) {
		if (SDKLoader.instance().getSDK() == null) {
			cb.onFailed(-1007);
		} else {
			SDKLoader.instance().getSDK().login(activity, landScape, cb);
		}

	}

	/**
	 * @param context
	 * @param intent
	 *            -输入的信息
	 * @param cb
	 *            -结果回调
	 */
	public static void pay(Context context, Intent intent, IFlashCallback cb) {
		if (SDKLoader.instance().getSDK() == null) {
			cb.onFailed(-1007);
		} else {
			SDKLoader.instance().getSDK().pay(context, intent, cb);

		}

	}

	/**
	 * @param activity
	 * @param intent
	 *            -输入的信息
	 * @param cb
	 *            -结果回调
	 */
	public static void bindPhone(Activity activity, Intent intent,
			IFlashCallback cb) {
		if (SDKLoader.instance().getSDK() == null) {
			cb.onFailed(-1007);
		} else {
			SDKLoader.instance().getSDK().bindPhone(activity, intent, cb);

		}

	}

	/**
	 * 防沉迷查询
	 * 
	 * @param activity
	 * @param intent
	 *            -输入的信息
	 * @param cb
	 *            -结果回调
	 */
	public static void identity(Activity activity, Intent intent,
			IFlashCallback cb) {
		if (SDKLoader.instance().getSDK() == null) {
			cb.onFailed(-1007);

		} else {
			SDKLoader.instance().getSDK().checkFcm(activity, intent, cb);
		}

	}

	/**
	 * 悬浮窗控制，隐藏/显示功能区
	 * 
	 * @param activity
	 * @param intent
	 *            -输入的信息
	 * @param cb
	 *            -结果回调
	 */
	public static void execute(Activity activity, Intent intent,
			IFlashCallback cb) {
		if (SDKLoader.instance().getSDK() == null) {
			cb.onFailed(-1007);

		} else {
			SDKLoader.instance().getSDK().execute(activity, intent, cb);
		}

	}

	/**
	 * 显示loading
	 * 
	 * @param cb
	 *            -结果回调
	 */
	public static void loading(IFlashCallback cb) {
		if (SDKLoader.instance().getSDK() == null) {
			cb.onFailed(-1007);

		} else {
			SDKLoader.instance().getSDK().loading(cb);
		}

	}

	/**
	 * 激活 SDK
	 * 
	 * @param cb
	 *            -结果回调
	 */
	public static void active(String userid, String serverid, IFlashCallback cb) {
		if (SDKLoader.instance().getSDK() == null) {
			cb.onFailed(-1007);

		} else {
			SDKLoader.instance().getSDK().active(userid, serverid, cb);
		}

	}

	/**
	 * 创建角色
	 * 
	 * @param cb
	 *            -结果回调
	 */
	public static void createRole(String userid, String serverid,
			IFlashCallback cb) {
		if (SDKLoader.instance().getSDK() == null) {
			cb.onFailed(-1007);

		} else {
			SDKLoader.instance().getSDK().createRole(userid, serverid, cb);
		}

	}

	/**
	 * 登陆
	 * 
	 * @param userid
	 *            -用户id
	 * @param serverid
	 *            - 服务器id
	 * @param cb
	 *            -结果回调
	 */
	public static void login(String userid, String serverid, IFlashCallback cb) {
		if (SDKLoader.instance().getSDK() == null) {
			cb.onFailed(-1007);

		} else {
			SDKLoader.instance().getSDK().login(userid, serverid, cb);
		}

	}

	/**
	 * 注销
	 * 
	 * @param userid
	 *            -用户id
	 * @param serverid
	 *            - 服务器id
	 * @param cb
	 *            -结果回调
	 */
	public static void dataLogout(String userid, String serverid,
			IFlashCallback cb) {
		if (SDKLoader.instance().getSDK() == null) {
			cb.onFailed(-1007);

		} else {
			SDKLoader.instance().getSDK().logout(userid, serverid, cb);
		}

	}

	/**
	 * 等级
	 * 
	 * @param userid
	 *            -用户id
	 * @param serverid
	 *            - 服务器id
	 * @param level
	 *            -等级
	 * @param cb
	 *            -结果回调
	 */
	public static void level(String userid, String serverid, String level,
			IFlashCallback cb) {
		if (SDKLoader.instance().getSDK() == null) {
			cb.onFailed(-1007);

		} else {
			SDKLoader.instance().getSDK().level(userid, serverid, level, cb);
		}

	}

	/**
	 * 错误上报
	 * 
	 * @param context
	 * @param log
	 *            -错误信息
	 * @param cb
	 *            -结果回调
	 */
	public static void error(Context context, String log, IFlashCallback cb) {
		CommonUtils utils = CommonUtils.instance();
		utils.init(context);
		if (SDKLoader.instance().getSDK() == null) {
			cb.onFailed(-1007);
		} else {
			SDKLoader.instance().getSDK().error(context, log, cb);
		}

	}

	/**
	 * 检查版本是否需要更新
	 * 
	 * @param context
	 * @param cb
	 */
	public static void checkUpdate(Context context, IFlashCallback cb) {
		if (SDKLoader.instance().getSDK() == null) {
			cb.onFailed(-1007);
		} else {
			SDKLoader.instance().getSDK().checkUpdate(context, cb);
		}

	}

	/**
	 * spactive激活
	 * 
	 */
	public static void spActive() {
		SDKLoader.instance().getSDK().spActive();

	}

	/**
	 * splogin
	 * 
	 */
	public static void spLogin(String userid, int server) {
		SDKLoader.instance().getSDK().spLogin(userid, server);

	}

	/**
	 * @param username
	 *            -用户名
	 * @param password
	 *            -密码
	 */
	public static void spRegister(String username, String password) {
		SDKLoader.instance().getSDK().spRegister(username, password);

	}

	/**
	 * 上报充值数据
	 * 
	 * @param userid
	 *            - 用户id
	 * @param order_id
	 *            - 订单号
	 * @param money
	 *            - 充值数量 例如：10元 就是填写 10
	 * @param pay_coin
	 *            - 金币数量
	 * @param serverid
	 *            服务器id
	 * @param role_Level
	 *            角色等级
	 * @param pay_type
	 *            支付方式
	 */

	public static void spPay(String userid, String order_id, String money,
			int pay_coin, int serverid, int role_Level, String pay_type) {
		SDKLoader.instance().getSDK()
				.spPay(userid, order_id, money, pay_coin, serverid, role_Level, pay_type);

	}

}
