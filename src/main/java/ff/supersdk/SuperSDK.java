/*
 * Shared bridge between Unity and a channel. Game calls such as channelInit, channelLogin,
 * channelPay and the toolbar calls go to the BasicSuperSDKActivity that registered itself. The
 * channel answers through the on...Succeed methods, which record login, order and player data and
 * send a named event to the Unity object given to unityInit. Paid orders wait in a pending list
 * until the game confirms each one by order id. unityInit and activity registration must both come
 * before any event or forwarded call.
 */
package ff.supersdk;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.widget.Toast;

import cn.zenvomex.littlesdk.R;

import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Unity 与渠道之间的状态：渠道调用交给登记的 BasicSuperSDKActivity，事件以 UnitySendMessage 发给 Unity
 */
public class SuperSDK {
	private static SuperSDK imp = null;

	private BasicSuperSDKActivity activity;
	private String unityHubName;
	private String unityMessageName;
	private boolean inited;
	private boolean channelInited;
	private boolean channelLogined;
	private String sessionID;
	private String userID;
	private String account;
	private Map<String, String> authExtParams;
	private String noLoginText;
	private boolean interruptExit;
	private boolean payEnable;
	private String pfMarking;
	private String gameAccount;
	private boolean newUser;
	private String extra;
	private String serverID;
	private String playerLevel;
	private boolean guideCompleted;
	private OrderInfo order;
	private List<DeliveryInfo> pendingDeliveries = new ArrayList<DeliveryInfo>();

	/**
	 * Created on the first get call and shared by every caller after that.
	 */
	public static SuperSDK get() {
		if (imp == null) {
			imp = new SuperSDK();
		}
		return imp;
	}

	/**
	 * Package-private and set from BasicSuperSDKActivity.onCreate. Every forwarding method and
	 * both UI helpers dereference this field, so a channel activity must have been created first.
	 */
	void setActivity(BasicSuperSDKActivity activity) {
		this.activity = activity;
	}

	/**
	 * Uses the object and method names stored by unityInit; before that call both names are null.
	 */
	private void sendToUnity(String event) {
		UnityPlayer.UnitySendMessage(unityHubName, unityMessageName, event);
	}

	public void unityInit(String unityHubName, String unityMessageName) {
		this.unityHubName = unityHubName;
		this.unityMessageName = unityMessageName;
		inited = true;
	}

	public boolean isInited() {
		return inited;
	}

	public void channelInit() {
		activity.channelInit();
	}

	/**
	 * The flag is set before the event, so a Unity handler that asks isChannelInited already sees
	 * true.
	 */
	public void onChannelInitSucceed() {
		channelInited = true;
		sendToUnity("ChannelInitSucceed");
	}

	public boolean isChannelInited() {
		return channelInited;
	}

	public void channelLogin() {
		activity.channelLogin();
	}

	/**
	 * These values are stored before the event, so Unity can read the session, user and account
	 * getters while it handles ChannelLoginSucceed.
	 */
	public void onChannelLoginSucceed(String sessionID, String userID, String account) {
		this.sessionID = sessionID;
		this.userID = userID;
		this.account = account;
		channelLogined = true;
		sendToUnity("ChannelLoginSucceed");
	}

	public boolean isChannelLogined() {
		return channelLogined;
	}

	public String getSessionID() {
		return sessionID;
	}

	public String getUserID() {
		return userID;
	}

	public String getAccount() {
		return account;
	}

	public void setAuthExtParams(Map<String, String> authExtParams) {
		this.authExtParams = authExtParams;
	}

	public Map<String, String> getAuthExtParams() {
		return authExtParams;
	}

	public void channelLogout() {
		activity.channelLogout();
	}

	/**
	 * Only the login flag and the session are cleared; userID and account keep their last values.
	 */
	public void onChannelLogoutSucceed() {
		channelLogined = false;
		sessionID = null;
		sendToUnity("ChannelLogoutSucceed");
	}

	public void setNoLoginText(String noLoginText) {
		this.noLoginText = noLoginText;
	}

	public String getNoLoginText() {
		return noLoginText;
	}

	public void setInterruptExit(boolean interruptExit) {
		this.interruptExit = interruptExit;
	}

	public boolean isInterruptExit() {
		return interruptExit;
	}

	public void setPayEnable(boolean payEnable) {
		this.payEnable = payEnable;
	}

	public boolean isPayEnable() {
		return payEnable;
	}

	public void setPFMarking(String pfMarking) {
		this.pfMarking = pfMarking;
	}

	public String getPFMarking() {
		return pfMarking;
	}

	public String getChannelCode() {
		return activity.getChannelCode();
	}

	public String getAccessServerHost() {
		return activity.getAccessServerHost();
	}

	public String getAccessServerName() {
		return activity.getAccessServerName();
	}

	/**
	 * Tests the debuggable bit in the registered activity's ApplicationInfo flags, so the result
	 * follows how the package was built.
	 */
	public boolean isDebugMode() {
		return (activity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}

	/**
	 * True until onGameGuideCompleted is called; nothing here sets it back.
	 */
	public boolean isGuideEnable() {
		return !guideCompleted;
	}

	public void onGameGuideCompleted() {
		guideCompleted = true;
	}

	/**
	 * The fields are written before the activity hook runs, so the hook can read them through the
	 * getters.
	 */
	public void onGameGetPFTokenSucceed(String notiURL, String gameAccount, boolean newUser,
			String extra) {
		this.gameAccount = gameAccount;
		this.newUser = newUser;
		this.extra = extra;
		activity.onGameGetPFTokenSucceed();
	}

	public String getGameAccount() {
		return gameAccount;
	}

	public boolean isNewUser() {
		return newUser;
	}

	public String getExtra() {
		return extra;
	}

	public void onGameGetGamesTokenSucceed(String serverID, String serverName) {
		this.serverID = serverID;
		activity.onGameGetGamesTokenSucceed();
	}

	public String getServerID() {
		return serverID;
	}

	/**
	 * Player level is kept from both this call and level-up, so getPlayerLevel returns whichever
	 * came last.
	 */
	public void onGameLoadGameDataSucceed(String playerID, String playerName,
			String playerLevel, String playerVipLevel, String playerCreateTime,
			String gameMoney, String realMoney, String legionName, String gender) {
		this.playerLevel = playerLevel;
	}

	public void onGameCreatePlayerSucceed(String playerName) {
	}

	public void onGameEnterGameSucceed() {
	}

	public void onGamePlayerLevelUpSucceed(String playerLevel, String playerVipLevel,
			String gameMoney, String realMoney, String legionName) {
		this.playerLevel = playerLevel;
	}

	public String getPlayerLevel() {
		return playerLevel;
	}

	public void channelShowToolBar() {
		activity.channelShowToolBar();
	}

	public void channelHideToolBar() {
		activity.channelHideToolBar();
	}

	/**
	 * Builds a fresh map on each call, with one entry per OrderInfo field under the getter's name;
	 * a null field becomes a null value.
	 */
	public Map<String, String> getBuyGoodsParams(OrderInfo info) {
		Map<String, String> params = new HashMap<>();
		params.put("amount", info.getAmount());
		params.put("balance", info.getBalance());
		params.put("number", info.getNumber());
		params.put("productID", info.getProductID());
		params.put("productName", info.getProductName());
		params.put("orderID", info.getOrderID());
		params.put("timestamp", info.getTimestamp());
		return params;
	}

	public boolean isNeedRequestBuyGoods() {
		return false;
	}

	/**
	 * The order is kept before forwarding because onChannelPaySucceed queues this stored order. A
	 * second channelPay before success replaces it, so success needs channelPay to have run first.
	 */
	public void channelPay(OrderInfo order, Map<String, String> ext) {
		this.order = order;
		activity.channelPay(order, ext);
	}

	public void onChannelPaySucceed() {
		// The order id becomes the delivery key; reporting success twice for the same order queues
		// two entries.
		pendingDeliveries.add(new DeliveryInfo(order.getOrderID(), getBuyGoodsParams(order)));
		sendToUnity("ChannelPaySucceed");
	}

	public boolean isNeedManualDelivery() {
		return !pendingDeliveries.isEmpty();
	}

	/**
	 * Returns the live list, so any change the caller makes changes the queue itself.
	 */
	public List<DeliveryInfo> getPendingDeliveryList() {
		return pendingDeliveries;
	}

	/**
	 * Removes only the first entry with a matching key and then stops; an unknown key changes
	 * nothing. Removing through the iterator avoids a ConcurrentModificationException while the
	 * loop is running.
	 */
	public void onGameDelirveredSucceed(String key) {
		Iterator<DeliveryInfo> it = pendingDeliveries.iterator();
		while (it.hasNext()) {
			if (it.next().getKey().equals(key)) {
				it.remove();
				return;
			}
		}
	}

	public void onGameRequestExit() {
		// Dialogs have to be built on the UI thread, so the work is posted there and callers on
		// any thread can use this method.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				new AlertDialog.Builder(activity).setMessage(R.string.zenvomex_exit)
						.setPositiveButton(R.string.zenvomex_confirm,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										// Confirm finishes the registered activity; the null
										// negative listener only dismisses the dialog.
										activity.finish();
									}
								}).setNegativeButton(R.string.zenvomex_cancel, null)
						.show();
			}
		});
	}

	public void showTips(final String txt) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(activity, txt, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
