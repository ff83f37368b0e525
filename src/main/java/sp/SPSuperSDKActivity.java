/*
 * Binds SuperSDK's channel hooks to LittleSDK inside the game activity. onCreate sets SuperSDK's
 * tip text, exit, pay and marking options, then starts LittleSDK init. Init completion is tracked
 * by two flags: LittleSDK's init success sets channelInited and channelInit sets superSDKInited.
 * Whichever of the two runs second sees both flags true and reports onChannelInitSucceed. Login,
 * toolbar, pay and the token callbacks run their LittleSDK calls on the UI thread. They read game
 * account, server ID, player level and extra from SuperSDK, and report results back to it.
 */
package sp;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;

import cn.zenvomex.littlesdk.IFlashCallback;
import cn.zenvomex.littlesdk.LittleSDK;
import cn.zenvomex.littlesdk.imp.middle.GGodViewBuilder;

import ff.supersdk.BasicSuperSDKActivity;
import ff.supersdk.OrderInfo;
import ff.supersdk.SuperSDK;

import java.util.HashMap;
import java.util.Map;

public class SPSuperSDKActivity extends BasicSuperSDKActivity {

	/**
	 * Set on LittleSDK init success; together with superSDKInited it gates onChannelInitSucceed.
	 */
	boolean channelInited;
	boolean superSDKInited;
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		SuperSDK.get().setNoLoginText("未登录");
		SuperSDK.get().setInterruptExit(true);
		SuperSDK.get().setPayEnable(true);
		SuperSDK.get().setPFMarking("si_pu");
		
		LittleSDK.init(this, false, new IFlashCallback() {
			
			@Override
			public void onSuccess(String info) {
				channelInited = true;
				// Reports success only if channelInit has already run; otherwise channelInit
				// reports it when it arrives.
				if (channelInited && superSDKInited)
					SuperSDK.get().onChannelInitSucceed();
				// 初始化成功后，调用检查更新方法
				LittleSDK.checkUpdate(SPSuperSDKActivity.this, new IFlashCallback() {
					
					@Override
					public void onSuccess(String info) {
					}
					
					@Override
					public void onFailed(int code) {
					}
				});
			}
			
			@Override
			public void onFailed(int code) {
				
			}
		});
	}
	
	@Override
	public String getChannelCode() {
		return "sg/sipu/android";
	}
	
	@Override
	public String getAccessServerHost() {
		return "http://access.as.example";
	}
	
	@Override
	public String getAccessServerName() {
		return "access";
	}

	@Override
	public void channelInit() {
		// Only marks SuperSDK's side ready; the success report waits for LittleSDK's init callback
		// when that has not yet arrived.
		superSDKInited = true;
		if (channelInited && superSDKInited)
			SuperSDK.get().onChannelInitSucceed();
	}

	@Override
	public void channelLogin() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				LittleSDK.login(SPSuperSDKActivity.this, false, new IFlashCallback() {
						
					@Override
					public void onSuccess(String info) {
						Map<String, String> extParams = new HashMap<>();
						extParams.put("aid", "jzzf_android");
						// Auth params are stored before the login success is reported, so SuperSDK
						// holds them by the time it handles the login.
						SuperSDK.get().setAuthExtParams(extParams);
						// LittleSDK's success info is passed as the session ID; user ID and
						// account are passed empty.
						SuperSDK.get().onChannelLoginSucceed(info, "", "");
						SuperSDK.get().showTips("登录成功");
					}
						
					@Override
					public void onFailed(int code) {
					}
				});
			}
		});
	}
	
	
	@Override
	public void channelShowToolBar() {
		runOnUiThread(new Runnable() {
				
			@Override
			public void run() {
				showToolBar();
			}
		});
	}

	@Override
	public void channelHideToolBar() {
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// Hiding uses the generic execute call with the HIDE_TOOLBAR function code; both
				// of its callbacks are ignored.
				bundle.putInt("FUNCTION_CODE", GGodViewBuilder.HIDE_TOOLBAR);
				intent.putExtras(bundle);
				LittleSDK.execute(SPSuperSDKActivity.this, intent, new IFlashCallback() {
					
					@Override
					public void onSuccess(String info) {
									
					}
					
					@Override
					public void onFailed(int code) {
							
					}
				});
			}
		});
	}

	@Override
	public void channelPay(final OrderInfo orderInfo, final Map<String, String> ext) {
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putInt("FUNCTION_CODE", GGodViewBuilder.PAY);
				bundle.putString("PRODUCT_NAME", orderInfo.getProductName());
				bundle.putString("PRODUCT_ID", orderInfo.getProductID());
				// The order amount and SuperSDK's server ID must be decimal integer strings,
				// because Integer.parseInt throws NumberFormatException otherwise.
				bundle.putInt("ACCOUNT", Integer.parseInt(orderInfo.getAmount()));
				bundle.putString("APP_NAME", "九州争锋（安卓）");
				// The game account and extra from SuperSDK fill the pay request's user ID and
				// access token.
				bundle.putString("USER_ID", SuperSDK.get().getGameAccount());
				bundle.putString("ACCESS_TOKEN", SuperSDK.get().getExtra());
				bundle.putString("APP_ORDER_ID", orderInfo.getOrderID());
				bundle.putInt("GATEWAY", Integer.parseInt(SuperSDK.get().getServerID()));
				bundle.putBoolean("IS_LANDSCAPE", false);
				bundle.putString("EXTEND_INFO", "");
				intent.putExtras(bundle);
				LittleSDK.pay(SPSuperSDKActivity.this, intent, new IFlashCallback() {
						
					@Override
					public void onSuccess(String info) {
						// 支付成功回调
						SuperSDK.get().onChannelPaySucceed();
						int amount = Integer.parseInt(orderInfo.getAmount());
						// Coin is ten times the amount; an amount of "6" gives 60.
						int coin = amount * 10;
						LittleSDK.spPay(SuperSDK.get().getGameAccount(), orderInfo.getOrderID(), orderInfo.getAmount(), coin, Integer.parseInt(SuperSDK.get().getServerID()), Integer.parseInt(SuperSDK.get().getPlayerLevel()), "spsdkpay");
					}
						
					@Override
					public void onFailed(int code) {
					}
				});
			}
		});
	}

	/**
	 * Calls into LittleSDK directly, so callers wrap it in runOnUiThread, as channelShowToolBar
	 * and onGameGetPFTokenSucceed both do.
	 */
	private void showToolBar() {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putInt("FUNCTION_CODE", GGodViewBuilder.SHOW_TOOLBAR);
		bundle.putString("ACCESS_TOKEN", SuperSDK.get().getExtra());
		bundle.putInt("GRAVITY", 7);
		intent.putExtras(bundle);
		LittleSDK.execute(SPSuperSDKActivity.this, intent, new IFlashCallback() {
				
			@Override
			public void onSuccess(String info) {
				
			}
				
			@Override
			public void onFailed(int code) {

			}
		});
	}

	@Override
	public void onGameGetPFTokenSucceed() {
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				showToolBar();
				// spActive is sent only when SuperSDK marks the user as new; the toolbar is shown
				// for every user.
				if(SuperSDK.get().isNewUser())
					LittleSDK.spActive();
			}
		});
	}

	@Override
	public void onGameGetGamesTokenSucceed() {
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// Reports the login to LittleSDK with the game account and the server ID parsed as
				// an int.
				LittleSDK.spLogin(SuperSDK.get().getGameAccount(), Integer.parseInt(SuperSDK.get().getServerID()));
			}
		});
	}
}
