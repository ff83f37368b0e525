/*
 * Declares what a game SDK implementation must provide: start-up, login and logout, role and level
 * reports, payment, real-name and phone-binding screens, event reporting, and getters for app and
 * device identity. Most action methods are given an IFlashCallback in each call instead of
 * registering one listener up front.
 */
package cn.zenvomex.littlesdk.interfaces;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.zenvomex.littlesdk.IFlashCallback;

public interface ISDKApi {
	//初始化游戏sdk
	public int initialize(Activity activity);
	//礼包
	public void openCommunity(Activity activity,Intent intent);
	//设置回调
	public void active(String userid, String serverid,
                       IFlashCallback callback);
	 //加载界面
	 public void loading(IFlashCallback callback);
	//检查更新
	 public void checkUpdate(Context activity, IFlashCallback callback);
	//回调
	 public void execute(Activity activity, Intent event,
                         IFlashCallback callback);
	//登录结果回调
	 public void login(final String userid, final String serverid,
                       IFlashCallback callback);
	//打开登录界面
	 public void login(final Activity activity, final boolean landScape,
                       IFlashCallback callback);
	//发送角色信息
	 public void createRole(final String userid, final String serverid,
                            IFlashCallback callback);
	//注销结果回调
	 public void logout(String userid, IFlashCallback callback);
	//注销结果回调
	 public void logout(String userid, String serverid, IFlashCallback callback);
	//调起支付
	 public void pay(final Context context, Intent payInfo, IFlashCallback callback);
	//更新角色等级
	 public void level(String userid, String serverid, String level,
                       IFlashCallback callback);
	//打开实名制界面
	 public void submitName(Activity activity, Intent intent,
                            IFlashCallback callback);
	 
	 /**
	  * Takes a plain Context rather than an Activity, along with the log text and a callback to
	  * report back on.
	  */
	 public void error(Context context, String log,
                       IFlashCallback callback);
	
	 /**
	  * Has no callback and no return value, so this call gives its caller no result.
	  */
	 public void checkRight(Activity activity);
	 
	 public void destory(Context context);
	 
	 public void bindPhone(Activity activity, Intent intent,
                           IFlashCallback callback);
	
	 public void checkFcm(Activity activity, Intent intent,
                          IFlashCallback callback);
	 // events
	 public void spLogin(String userid, int server);
	 public void spRegister(String username,String password);
	 /**
	  * Money is a String, while the coin amount, role level and server id are ints. Here serverid
	  * is an int, unlike the String serverid taken by login, level and createRole.
	  */
	 public void spPay(String userid, String orderId, String money,int payCoin,int  serverid,int  roleLevel,String payType);
	 public void spActive();
	//渠道号
	 public String getAppChannel();
	 //AppKey
	 public String getAppKey();
	 public String getAppPrivateKey();
	 public String getAppId();
	 public String getOS();
	 public String getVersion();
	 public String getModel();
	 public String getImei();
	 /**
	  * Unlike the other getters, the channel and game lookups need an Activity argument, and
	  * getSpGame returns an int rather than a String.
	  */
	 public String getSpChannel(Activity activity);
	 public int getSpGame(Activity activity);

	
}
