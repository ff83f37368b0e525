package cn.zenvomex.littlesdk.interfaces;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.zenvomex.littlesdk.IFlashCallback;

/**
 * Results of the asynchronous calls arrive through the IFlashCallback argument. Only initialize
 * and the getters return a value directly.
 */
public interface ISDKApi {
	//初始化游戏sdk
	public int initialize(Activity activity);
	//礼包
	public void openCommunity(Activity activity,Intent intent);
	//设置回调
	public void active(String sName, String sClassName,
                       IFlashCallback callback);
	 //加载界面
	 public void loading(IFlashCallback callback);
	//检查更新
	 public void checkUpdate(Context activity, IFlashCallback callback);
	//回调
	 public void execute(Activity activity, Intent event,
                         IFlashCallback callback);
	//登录结果回调
	 public void login(final String name, final String password,
                       IFlashCallback callback);
	//打开登录界面
	 public void login(final Activity activity, final boolean showTips,
                       IFlashCallback callback);
	//发送角色信息
	 public void createRole(final String serverid, final String rolename,
                            IFlashCallback callback);
	//注销结果回调
	 public void logout(String userid, IFlashCallback callback);
	//注销结果回调
	 public void logout(String type, String userid, IFlashCallback callback);
	//调起支付
	 public void pay(final Context context, Intent payInfo, IFlashCallback callback);
	//更新角色等级
	 public void level(String level, String id, String name,
                       IFlashCallback callback);
	//打开实名制界面
	 public void submitName(Activity activity, Intent intent,
                            IFlashCallback callback);
	 
	 public void error(Context context, String method,
                       IFlashCallback callback);
	
	 public void checkRight(Activity activity);
	 
	 public void destory(Context context);
	 
	 public void bindPhone(Activity activity, Intent intent,
                           IFlashCallback callback);
	
	 public void checkFcm(Activity activity, Intent intent,
                          IFlashCallback callback);
	 // events
	 public void spLogin(String user, int type);
	 /**
	  * type is a String here but an int in spLogin, so the two events do not share one format for
	  * it.
	  */
	 public void spRegister(String user,String type);
	 /**
	  * Arguments are positional: three Strings, three ints, then msg. user is an int here but a
	  * String in spLogin and spRegister.
	  */
	 public void spPay(String action, String reason, String extra,int type,int  user,int  type2,String msg);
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
	  * Unlike the other getters, these two need an Activity, so they cannot be called before one
	  * exists.
	  */
	 public String getSpChannel(Activity activity);
	 public int getSpGame(Activity activity);

	
}
