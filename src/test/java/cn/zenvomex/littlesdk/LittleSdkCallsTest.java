/*
 * Robolectric tests of LittleSDK's non-screen calls against the test server: init, update checks,
 * data and SP statistics reports, logout, manifest and device getters, and the permission and
 * toolbar calls. Most tests count the requests already recorded on a path and then wait for the
 * next one, so requests left by earlier tests are not counted.
 */
package cn.zenvomex.littlesdk;

import static cn.zenvomex.littlesdk.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;

import cn.zenvomex.littlesdk.imp.middle.common.InnerCallback;
import cn.zenvomex.littlesdk.imp.middle.common.WebAPI;
import cn.zenvomex.littlesdk.imp.middle.manager.LittleApiImp;
import cn.zenvomex.littlesdk.interfaces.ISDKApi;

import java.util.Arrays;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import sdkserver.SdkServer;
import sp.SPSuperSDKActivity;

@RunWith(RobolectricTestRunner.class)
public class LittleSdkCallsTest {
	private SPSuperSDKActivity game;

	@Before
	public void setUp() {
		game = startGame();
	}

	/**
	 * With a network, init answers an empty info; once the shadow ConnectivityManager reports no
	 * active network, the same call answers code -1000.
	 */
	@Test
	public void initAnswersWithANetworkAndFailsWithout() {
		Answer ok = new Answer();
		LittleSDK.init(game, false, ok);
		assertEquals("", ok.info);
		shadowOf(game.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		Answer none = new Answer();
		LittleSDK.init(game, false, none);
		assertEquals(-1000, (int) none.code);
	}

	@Test
	public void gameStartChecksForUpdateAndANewerVersionIsOffered() {
		// Counted before restarting the game, so awaitRequest waits for the check_update sent by
		// this start, which reports version 1.0.0.
		int before = SdkServer.requests("/game/check_update").size();
		game = startGame();
		assertEquals("1.0.0", awaitRequest(before, "/game/check_update").get("version"));
		Answer latest = new Answer();
		LittleSDK.checkUpdate(game, latest);
		assertEquals("", latest.await().info);
		// When the published version matches, checkUpdate answers an empty info and shows no
		// dialog.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		String url = "http://api.sdkserver.example/game-1.1.0.apk";
		SdkServer.publishVersion("1.1.0", url);
		try {
			Answer newer = new Answer();
			LittleSDK.checkUpdate(game, newer);
			assertEquals(url, newer.await().info);
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE)
					.performClick();
			// Lets the work posted by the click run before the started activity is read.
			shadowOf(Looper.getMainLooper()).idle();
			Intent view = shadowOf(game).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, view.getAction());
			assertEquals(url, view.getDataString());
		} finally {
			// Restores the default so later tests see the same version as this build.
			SdkServer.publishVersion("1.0.0", "");
		}
	}

	/**
	 * Returns the fields of the request that the call makes on path; counting first skips requests
	 * already recorded.
	 */
	private Map<String, String> report(String path, Runnable call) {
		int before = SdkServer.requests(path).size();
		call.run();
		return awaitRequest(before, path);
	}

	@Test
	public void dataReportsReachTheServerWithUserAndServer() {
		// The same Answer serves every report, so only the first reply is checked; the other lines
		// check that each value reaches its named field, for example server s1 arriving as
		// gateway.
		Answer answer = new Answer();
		assertEquals("s1", report("/data/active", () -> LittleSDK.active("u1", "s1", answer)).get("gateway"));
		assertEquals("", answer.await().info);
		assertEquals("u2", report("/data/create_role", () -> LittleSDK.createRole("u2", "s2", answer)).get("user_id"));
		assertEquals("s3", report("/data/login", () -> LittleSDK.login("u3", "s3", answer)).get("server_id"));
		assertEquals("u4", report("/data/logout", () -> LittleSDK.dataLogout("u4", "s4", answer)).get("user_id"));
		assertEquals("9", report("/data/level", () -> LittleSDK.level("u5", "s5", "9", answer)).get("level"));
		assertEquals("boom", report("/data/error", () -> LittleSDK.error(game, "boom", answer)).get("log"));
	}

	@Test
	public void spStatsCarryTheSpChannelAndGame() {
		// Channel and game come from the manifest, as the getter test shows: sample_sp_channel and
		// 1001.
		Map<String, String> active = report("/api/tj.php?do=device_data", LittleSDK::spActive);
		assertEquals("sample_sp_channel", active.get("channel"));
		assertEquals("1001", active.get("game"));
		// The int server 7 arrives as the string "7".
		assertEquals("7", report("/api/tj.php?do=enter_data", () -> LittleSDK.spLogin("u1", 7)).get("server"));
		assertEquals("n1", report("/api/register.php", () -> LittleSDK.spRegister("n1", "n1")).get("username"));
		// spPay is reported on the order path and carries its order id and role level 12.
		Map<String, String> pay = report("/data/order",
				() -> LittleSDK.spPay("u1", "o1", "6", 60, 7, 12, "spsdkpay"));
		assertEquals("o1", pay.get("order_id"));
		assertEquals("12", pay.get("role_level"));
	}

	@Test
	public void registerBroadcastReportsSpRegister() {
		// Sending the com.sjregister broadcast reports a registration whose username is the userid
		// extra.
		assertEquals("10077", report("/api/register.php",
				() -> game.sendBroadcast(new Intent("com.sjregister").putExtra("userid", "10077")))
				.get("username"));
	}

	@Test
	public void logoutEndsTheUsersToken() {
		// A one-element array lets the anonymous callback hand back the parsed result.
		JSONObject[] tourist = new JSONObject[1];
		LittleApiImp.fastRegister(new InnerCallback() {
			@Override
			public void onSuccess(String info) {
				tourist[0] = LittleApiImp.parse(info);
			}

			@Override
			public void onFailed(String error) {
			}
		});
		await(() -> tourist[0] != null);
		String token = tourist[0].optString("access_token");
		Answer me = new Answer();
		WebAPI.me(token, LittleApiImp.reply(me));
		// While the token is live, me answers with an info.
		assertNotNull(me.await().info);
		Answer logout = new Answer();
		LittleSDK.logout(tourist[0].optString("userName"), logout);
		assertEquals("", logout.await().info);
		Answer after = new Answer();
		WebAPI.me(token, LittleApiImp.reply(after));
		// After LittleSDK.logout for that user name, the same token's me call answers code 0.
		assertEquals(0, (int) after.await().code);
	}

	@Test
	public void gettersReadTheManifestAndTheDevice() {
		// These values come from the sample manifest; the device id is ANDROID_ID from secure
		// settings.
		assertEquals("sample_app_id", LittleSDK.getAppId());
		assertEquals("sample_app_key", LittleSDK.getAppKey());
		assertEquals("sample_private_key", LittleSDK.getAppPrivateKey());
		assertEquals("sample_channel", LittleSDK.getAppChannel());
		assertEquals("sample_sp_channel", LittleSDK.getSpChannel(game));
		assertEquals(1001, LittleSDK.getSpGame(game));
		assertEquals("1.0.0", LittleSDK.getVersion());
		assertEquals(Build.MODEL, LittleSDK.getModel());
		assertEquals(Build.VERSION.RELEASE, LittleSDK.getOS());
		assertEquals(Settings.Secure.getString(game.getContentResolver(),
				Settings.Secure.ANDROID_ID), LittleSDK.getImei());
	}

	@Test
	public void checkRightAsksForThePermissionsAndDestoryRemovesTheToolbar() {
		ISDKApi sdk = SDKLoader.instance().getSDK();
		sdk.checkRight(game);
		// checkRight's permission request includes WRITE_EXTERNAL_STORAGE.
		assertTrue(Arrays.asList(shadowOf(game).getLastRequestedPermission().requestedPermissions)
				.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
		// FUNCTION_CODE 4 adds the toolbar to the game activity's views, and destory removes it
		// again.
		LittleSDK.execute(game, new Intent().putExtra("FUNCTION_CODE", 4), new Answer());
		assertNotNull(game.findViewById(R.id.toolbar_gift));
		sdk.destory(game);
		assertNull(game.findViewById(R.id.toolbar_gift));
	}
}
