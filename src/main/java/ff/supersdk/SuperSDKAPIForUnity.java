/*
 * Exposes the SuperSDK singleton to Unity as static methods that take and return only strings,
 * booleans or nothing, each forwarding to SuperSDK.get(). Maps cannot cross this boundary, so they
 * travel as flat comma-separated "key,value,key,value" strings: map2Str builds them on the way out
 * and str2Map parses them on the way in. The pending delivery list adds '|' between each
 * delivery's key and its params. The class holds no state of its own; init must run first because
 * it registers the Unity hub and message names and then starts channel init.
 */
package ff.supersdk;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SuperSDKAPIForUnity {

	public static boolean isChannelInited() {
		return SuperSDK.get().isChannelInited();
	}
	
	public static boolean isSuperSDKInited() {
		return SuperSDK.get().isInited();
	}
	
	/**
	 * True only when the channel and SuperSDK both report inited; the channel check runs first and
	 * short-circuits.
	 */
	public static boolean isAllInited() {
		return isChannelInited() && isSuperSDKInited();
	}
	
	public static boolean isChannelLogined() {
		return SuperSDK.get().isChannelLogined();
	}
	
	public static String getUserID() {
		return SuperSDK.get().getUserID();
	}

	public static String getSessionID() {
		return SuperSDK.get().getSessionID();
	}
	
	public static String getAccount() {
		return SuperSDK.get().getAccount();
	}
	
	public static boolean isGuideEnable() {
		return SuperSDK.get().isGuideEnable();
	}
	
	public static boolean isPayEnable() {
		return SuperSDK.get().isPayEnable();
	}
	
	public static boolean isDebugMode() {
		return SuperSDK.get().isDebugMode();
	}
	
	public static boolean isNeedRequestBuyGoods() {
		return SuperSDK.get().isNeedRequestBuyGoods();
	}
	
	/**
	 * Reports SuperSDK's interrupt-exit flag under the Unity-facing name isBlockExit.
	 */
	public static boolean isBlockExit() {
		return SuperSDK.get().isInterruptExit();
	}
	
	public static String getNoLoginText() {
		return SuperSDK.get().getNoLoginText();
	}
	
	/**
	 * unityInit runs before channelInit, so the hub and message names are registered before
	 * channel init starts.
	 */
	public static void init(String unityHubName, String unityMessageName) {
		SuperSDK.get().unityInit(unityHubName, unityMessageName);
		SuperSDK.get().channelInit();
	}
	
	public static String getChannelCode() {
		return SuperSDK.get().getChannelCode();
	}

	public static String getAccessServerHost() {
		return SuperSDK.get().getAccessServerHost();
	}
	
	public static String getAccessServerName() {
		return SuperSDK.get().getAccessServerName();
	}
	
	public static String getPFMarking() {
		return SuperSDK.get().getPFMarking();
	}

	public static boolean isNeedManualDelivery() {
		return SuperSDK.get().isNeedManualDelivery();
	}
	
	/**
	 * Returns "" when SuperSDK gives a null list, and also for an empty one, since the builder
	 * stays empty. Example: key k1 with params {x=1} followed by k2 with no params gives
	 * "k1|x,1|k2|".
	 */
	public static String getPendingDeliveryList() {
		String res = "";
		List<DeliveryInfo> list = SuperSDK.get().getPendingDeliveryList();
		if (list != null) {
			StringBuilder sb = new StringBuilder();
			boolean isFirst = true;
			for (DeliveryInfo info : list) {
				// The '|' separator goes before every entry except the first, so the result never
				// starts with a separator.
				if (isFirst == false) {
					sb.append("|");
				}
				// Key and params are joined with the same '|' used between entries, so a reader
				// takes the fields in pairs: key, then its comma-joined params.
				sb.append(info.getKey()).append("|").append(map2Str(info.getParams()));
				isFirst = false;
			}
			res = sb.toString();
		}
		return res;
	}
	
	public static void channelLogin() {
		SuperSDK.get().channelLogin();
	}
	
	public static void channelLogout() {
		SuperSDK.get().channelLogout();
	}
	
	public static String getAuthExtParams() {
		return map2Str(SuperSDK.get().getAuthExtParams());
	}
	
	public static void onGetPFTokenSucceed(String notiURL, String gameAccount, boolean newUser, String extra) {
		SuperSDK.get().onGameGetPFTokenSucceed(notiURL, gameAccount, newUser, extra);
	}
	
	public static void onGetGamesTokenSucceed(String serverID, String serverName) {
		SuperSDK.get().onGameGetGamesTokenSucceed(serverID, serverName);
	}
	
	public static void onLoadGameDataSucceed(String playerID, String playerName, String playerLevel, String playerVipLevel,
			String playerCreateTime, String gameMoney, String realMoney, String legionName, String gender) {
		SuperSDK.get().onGameLoadGameDataSucceed(playerID, playerName, playerLevel, playerVipLevel, playerCreateTime,
				gameMoney, realMoney, legionName, gender);
	}
	
	public static void onCreatePlayerSucceed(String playerName) {
		SuperSDK.get().onGameCreatePlayerSucceed(playerName);
	}
	
	public static void onEnterGameSucceed() {
		SuperSDK.get().onGameEnterGameSucceed();
	}

	public static void onPlayerLevelUpSucceed(String playerLevel, String playerVipLevel, String gameMoney,
			String realMoney, String legionName) {
		SuperSDK.get().onGamePlayerLevelUpSucceed(playerLevel, playerVipLevel, gameMoney, realMoney, legionName);
	}

	public static void channelShowToolBar() {
		SuperSDK.get().channelShowToolBar();
	}

	public static void channelHideToolBar() {
		SuperSDK.get().channelHideToolBar();
	}
	
	/**
	 * Packs the seven order fields into an OrderInfo and flattens SuperSDK's parameter map with
	 * map2Str; a null or empty map comes back as "".
	 */
	public static String getBuyGoodsParams(String amount, String balance, String number, String productID,
             String productName, String orderID, String timestamp) {
		OrderInfo oinfo = new OrderInfo(amount, balance, number, productID, productName, orderID, timestamp);
		return map2Str(SuperSDK.get().getBuyGoodsParams(oinfo));
	}
	
	public static void channelPay(String amount, String balance, String number, String productID,
            String productName, String orderID, String timestamp, String ext) {
		OrderInfo oinfo = new OrderInfo(amount, balance, number, productID, productName, orderID, timestamp);
		// A null or empty ext reaches channelPay as a null map, not an empty one.
		Map<String, String> extParams = str2Map(ext);
		SuperSDK.get().channelPay(oinfo, extParams);
	}

	public static void onRequestExit() {
		SuperSDK.get().onGameRequestExit();
	}
	
	public static void showTips(String txt) {
		SuperSDK.get().showTips(txt);
	}
	
	public static void onChannelLoginSucceed(String sessionID, String userID, String account) {
		SuperSDK.get().onChannelLoginSucceed(sessionID, userID, account);
	}
	
	public static void setAuthExtParams(String ext) {
		SuperSDK.get().setAuthExtParams(str2Map(ext));
	}
	
	public static void onChannelLogoutSucceed() {
		SuperSDK.get().onChannelLogoutSucceed();
	}
	
	public static void onDelirveredSucceed(String key) {
		SuperSDK.get().onGameDelirveredSucceed(key);
	}
	
	public static void onGuideCompleted() {
		SuperSDK.get().onGameGuideCompleted();
	}
	
	/**
	 * Joins entries as "key,value" pairs separated by commas; for example {a=1, b=2} becomes
	 * "a,1,b,2". A null or empty map gives "".
	 */
	private static String map2Str(Map<String, String> map) {
		String rs = "";
		if (map != null && map.size() != 0) {
	            int count = 0;
	            int size = map.size();
	            // Pairs come out in the map's own iteration order, which HashMap does not fix.
	            // count is compared with size so that no comma follows the last pair.
	            for (String key : map.keySet()) {
	                String val = map.get(key);
	                rs += key + "," + val;
	                count++;
	                if (count < size) {
	                    rs += ",";
	                }
	            }
		}
		return rs;
	}

	/**
	 * Inverse of map2Str. A null or "" input returns null rather than an empty map.
	 */
	private static Map<String, String> str2Map(String str) {
		Map<String, String> map = null;
		if (str == null || str.equals("")) return map;
		map = new HashMap<>();
		String[] kvs = str.split(",");
		// Reads tokens two at a time. A trailing key with no value maps to "", so "a,1,b" gives
		// {a=1, b=""}. When a key repeats, the later value replaces the earlier one.
		for (int i = 0; i < kvs.length; i += 2) {
			String key = kvs[i];
			String val = "";
			if (i < kvs.length - 1) {
				val = kvs[i + 1];
			}
			map.put(key, val);
		}
		
		return map;
	}
	
}
