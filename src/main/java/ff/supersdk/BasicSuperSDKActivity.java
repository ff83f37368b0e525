/*
 * Base activity that a channel subclasses to supply its code and access server, plus the init,
 * login, toolbar, pay and token hooks that SuperSDK calls on the registered instance.
 */
package ff.supersdk;

import android.app.Activity;
import android.os.Bundle;

import java.util.Map;

/**
 * 渠道适配的Activity：onCreate 时向 SuperSDK 登记自己，SuperSDK 把渠道调用交给它
 */
public abstract class BasicSuperSDKActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SuperSDK.get().setActivity(this);
	}

	public abstract String getChannelCode();

	public abstract String getAccessServerHost();

	public abstract String getAccessServerName();

	public abstract void channelInit();

	public abstract void channelLogin();

	/**
	 * The default logout does no channel work and reports success straight away, which clears
	 * SuperSDK's login state.
	 */
	public void channelLogout() {
		SuperSDK.get().onChannelLogoutSucceed();
	}

	public abstract void channelShowToolBar();

	public abstract void channelHideToolBar();

	public abstract void channelPay(OrderInfo orderInfo, Map<String, String> ext);

	public abstract void onGameGetPFTokenSucceed();

	public abstract void onGameGetGamesTokenSucceed();
}
