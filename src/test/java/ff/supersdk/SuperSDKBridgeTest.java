package ff.supersdk;

import static cn.zenvomex.littlesdk.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;

import cn.zenvomex.littlesdk.R;
import cn.zenvomex.littlesdk.activity.ContainerActivity;
import cn.zenvomex.littlesdk.imp.middle.manager.UserManager;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import sdkserver.SdkServer;
import sp.SPSuperSDKActivity;

/** Plays Unity: each test calls the bridge as the game does. */
@RunWith(RobolectricTestRunner.class)
public class SuperSDKBridgeTest {
	private SPSuperSDKActivity game;

	@Before
	public void setUp() {
		game = startGame();
		SuperSDKAPIForUnity.init("SDKHub", "OnSDKMessage");
	}

	private static boolean unityGot(String event) {
		return ShadowLog.getLogsForTag("Unity").stream()
				.anyMatch(log -> log.msg.equals("SDKHub.OnSDKMessage(" + event + ")"));
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Logs in through the SDK's login screen as a tourist. */
	private void channelLogin() {
		SuperSDKAPIForUnity.channelLogin();
		click(openNext(game), R.id.login_tourist);
		await(() -> unityGot("ChannelLoginSucceed"));
	}

	@Test
	public void initTellsUnityAndAllIsInited() {
		assertTrue(unityGot("ChannelInitSucceed"));
		assertTrue(SuperSDKAPIForUnity.isAllInited());
		ShadowLog.clear();
		ActivityController<SPSuperSDKActivity> early = Robolectric.buildActivity(SPSuperSDKActivity.class);
		early.get().channelInit();
		early.setup();
		assertTrue("Unity's init came before the channel's", unityGot("ChannelInitSucceed"));
	}

	@Test
	public void channelLoginGoesThroughTheLoginScreen() {
		channelLogin();
		assertTrue(SuperSDKAPIForUnity.isChannelLogined());
		assertEquals(UserManager.instance().getToken(), SuperSDKAPIForUnity.getSessionID());
		assertEquals("aid,jzzf_android", SuperSDKAPIForUnity.getAuthExtParams());
		idle();
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void pfTokenShowsTheToolbarAndActivatesANewUser() {
		int before = SdkServer.requests("/api/tj.php?do=device_data").size();
		SuperSDKAPIForUnity.onGetPFTokenSucceed("", "acc1", true, "tok");
		idle();
		assertNotNull(game.findViewById(R.id.toolbar_gift));
		awaitRequest(before, "/api/tj.php?do=device_data");
	}

	@Test
	public void gamesTokenReportsTheLoginWithTheServer() {
		int before = SdkServer.requests("/api/tj.php?do=enter_data").size();
		SuperSDKAPIForUnity.onGetPFTokenSucceed("", "acc2", false, "tok");
		SuperSDKAPIForUnity.onGetGamesTokenSucceed("7", "s7");
		idle();
		Map<String, String> login = awaitRequest(before, "/api/tj.php?do=enter_data");
		assertEquals("acc2", login.get("userid"));
		assertEquals("7", login.get("server"));
	}

	@Test
	public void payThroughThePayScreenLeavesAPendingDelivery() {
		channelLogin();
		int before = SdkServer.requests("/data/order").size();
		SuperSDKAPIForUnity.onGetPFTokenSucceed("", "acc3", false, SuperSDKAPIForUnity.getSessionID());
		SuperSDKAPIForUnity.onGetGamesTokenSucceed("7", "s7");
		SuperSDKAPIForUnity.onLoadGameDataSucceed("p1", "hero", "12", "0", "", "0", "0", "", "m");
		SdkServer.giveBalance(UserManager.instance().getDefaultUser(), 6);
		SuperSDKAPIForUnity.channelPay("6", "0", "1", "gold", "金币", "APP1", "123", "");
		ContainerActivity pay = openNext(game);
		assertEquals("金币", text(pay, R.id.pay_product));
		click(pay, R.id.pay_confirm);
		await(() -> unityGot("ChannelPaySucceed"));
		Map<String, String> order = awaitRequest(before, "/data/order");
		assertEquals("12", order.get("role_level"));
		assertEquals("60", order.get("pay_coin"));
		assertTrue(SuperSDKAPIForUnity.isNeedManualDelivery());
		assertTrue(SuperSDKAPIForUnity.getPendingDeliveryList().startsWith("APP1|"));
		SuperSDKAPIForUnity.onDelirveredSucceed("APP1");
		assertFalse(SuperSDKAPIForUnity.isNeedManualDelivery());
	}

	@Test
	public void buyGoodsParamsGiveTheOrdersFields() {
		String params = SuperSDKAPIForUnity.getBuyGoodsParams("6", "0", "1", "gold", "金币", "APP2", "123");
		for (String pair : new String[] { "amount,6", "balance,0", "number,1", "productID,gold",
				"productName,金币", "orderID,APP2", "timestamp,123" }) {
			assertTrue(params, params.contains(pair));
		}
	}

	@Test
	public void toolbarHidesAndShowsAgain() {
		SuperSDKAPIForUnity.onGetPFTokenSucceed("", "acc4", false, "tok");
		SuperSDKAPIForUnity.channelHideToolBar();
		idle();
		assertNull(game.findViewById(R.id.toolbar_gift));
		SuperSDKAPIForUnity.channelShowToolBar();
		idle();
		assertNotNull(game.findViewById(R.id.toolbar_gift));
	}

	@Test
	public void channelLogoutTellsUnity() {
		SuperSDKAPIForUnity.onChannelLoginSucceed("session", "user", "account");
		assertTrue(SuperSDKAPIForUnity.isChannelLogined());
		SuperSDKAPIForUnity.channelLogout();
		assertTrue(unityGot("ChannelLogoutSucceed"));
		assertFalse(SuperSDKAPIForUnity.isChannelLogined());
	}

	@Test
	public void exitAsksBeforeItFinishes() {
		SuperSDKAPIForUnity.onRequestExit();
		idle();
		assertFalse(game.isFinishing());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(game.isFinishing());
	}

	@Test
	public void tipsShowAToast() {
		SuperSDKAPIForUnity.showTips("提示");
		idle();
		assertEquals("提示", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void settingsGiveWhatTheAdapterSet() {
		assertEquals("未登录", SuperSDKAPIForUnity.getNoLoginText());
		assertTrue(SuperSDKAPIForUnity.isBlockExit());
		assertTrue(SuperSDKAPIForUnity.isPayEnable());
		assertEquals("si_pu", SuperSDKAPIForUnity.getPFMarking());
		assertEquals("sg/sipu/android", SuperSDKAPIForUnity.getChannelCode());
		assertEquals("http://access.as.example", SuperSDKAPIForUnity.getAccessServerHost());
		assertEquals("access", SuperSDKAPIForUnity.getAccessServerName());
		assertFalse(SuperSDKAPIForUnity.isDebugMode());
		assertTrue(SuperSDKAPIForUnity.isGuideEnable());
		SuperSDKAPIForUnity.onGuideCompleted();
		assertFalse(SuperSDKAPIForUnity.isGuideEnable());
	}
}
