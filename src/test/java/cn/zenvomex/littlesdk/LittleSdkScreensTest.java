/*
 * Robolectric tests that drive the SDK's ContainerActivity screens from the game: login and
 * registration, tourist accounts and binding them to a name, payment, the toolbar, phone binding,
 * real name, gifts, back and the loading dialog. Screens started from another activity are picked
 * up with openNext. Results of screens started for a result are handed back by hand. Server-side
 * state such as balances, codes and plug-ins comes from SdkServer.
 */
package cn.zenvomex.littlesdk;

import static cn.zenvomex.littlesdk.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import cn.zenvomex.littlesdk.activity.ContainerActivity;
import cn.zenvomex.littlesdk.imp.middle.GGodSdkImp;
import cn.zenvomex.littlesdk.imp.middle.manager.UserManager;

import java.io.File;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import sdkserver.SdkServer;
import sp.SPSuperSDKActivity;

@RunWith(RobolectricTestRunner.class)
public class LittleSdkScreensTest {
	private SPSuperSDKActivity game;

	@Before
	public void setUp() {
		game = startGame();
	}

	/**
	 * Calls LittleSDK.login and returns the container screen it started.
	 */
	private ContainerActivity openLogin(Answer answer) {
		LittleSDK.login(game, false, answer);
		return openNext(game);
	}

	/** Presses register on the login screen, registers there and hands the result back. */
	private ContainerActivity register(ContainerActivity login) {
		click(login, R.id.login_register);
		// Register is started for a result, so the test builds that activity itself from the
		// captured intent.
		IntentForResult request = shadowOf(login).getNextStartedActivityForResult();
		ContainerActivity register = Robolectric.buildActivity(ContainerActivity.class,
				request.intent).setup().get();
		click(register, R.id.register);
		await(register::isFinishing);
		// Robolectric does not pass results between these activities, so the register screen's
		// code and intent are handed to login here.
		shadowOf(login).receiveResult(request.intent, shadowOf(register).getResultCode(),
				shadowOf(register).getResultIntent());
		return register;
	}

	private String loginTourist() {
		Answer answer = new Answer();
		click(openLogin(answer), R.id.login_tourist);
		// The answer's info is the access token; the tourist test compares it with UserManager's
		// token.
		return answer.await().info;
	}

	@Test
	public void newAccountRegistersThenLogsIn() {
		int registers = SdkServer.requests("/api/register.php").size();
		Answer answer = new Answer();
		ContainerActivity register = register(openLogin(answer));
		// A fresh registration finishes with result code 10, while binding a tourist gives 30.
		assertEquals(10, shadowOf(register).getResultCode());
		String name = text(register, R.id.register_edit_user);
		assertTrue(answer.await().info.length() > 0);
		assertEquals(name, UserManager.instance().getDefaultUser());
		// The server saw a registration report whose username is all digits.
		assertTrue(awaitRequest(registers, "/api/register.php").get("username").matches("\\d+"));
		// Registration saves exactly one account screenshot, named with the sjhy_注册_ prefix, on
		// external storage.
		assertEquals(1, Environment.getExternalStorageDirectory()
				.listFiles((dir, file) -> file.startsWith("sjhy_注册_")).length);
		// Pointing storage at a directory that does not exist makes the next registration report
		// that the screenshot could not be saved.
		ShadowEnvironment.setExternalStorageDirectory(
				new File(Environment.getExternalStorageDirectory(), "missing").toPath());
		register(openLogin(new Answer()));
		assertEquals("注册成功！帐号信息截图保存失败，请牢记帐号和密码!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void wrongPasswordIsRefusedAndEmptyOneIsTold() {
		Answer answer = new Answer();
		ContainerActivity login = openLogin(answer);
		String name = text(register(login), R.id.register_edit_user);
		answer.await();
		Answer again = new Answer();
		ContainerActivity second = openLogin(again);
		// The second login screen is filled in with the user just registered.
		assertEquals(name, text(second, R.id.login_edit_user));
		int logins = SdkServer.requests("/oauth2/login").size();
		// With no password typed, login is refused with a toast; the request count below shows
		// that only the wrong-password click reached /oauth2/login.
		click(second, R.id.login);
		assertEquals("账号或密码不能为空", ShadowToast.getTextOfLatestToast());
		type(second, R.id.login_edit_pwd, "wrong-password");
		click(second, R.id.login);
		await(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(logins + 1, SdkServer.requests("/oauth2/login").size());
		// A wrong password leaves the caller unanswered and the screen open.
		assertNull(again.info);
		assertFalse(second.isFinishing());
	}

	@Test
	public void touristIsMadeLogsInAgainThenIsBoundToAName() {
		String token = loginTourist();
		String tourist = UserManager.instance().getDefaultUser();
		assertTrue(UserManager.instance().isTourist());
		assertEquals(token, UserManager.instance().getToken());
		int logins = SdkServer.requests("/oauth2/login").size();
		// Logging in as a tourist again sends the stored tourist name to /oauth2/login.
		loginTourist();
		assertEquals(tourist, SdkServer.requests("/oauth2/login").get(logins).get("username"));

		Answer answer = new Answer();
		ContainerActivity register = register(openLogin(answer));
		// Opened while a tourist is logged in, the register button reads as binding to a real
		// account, and the screen ends with result code 30.
		assertEquals("注册（绑定为正式账号）", text(register, R.id.register));
		assertEquals(30, shadowOf(register).getResultCode());
		answer.await();
		assertEquals(text(register, R.id.register_edit_user), UserManager.instance().getDefaultUser());
		assertFalse(UserManager.instance().isTourist());
	}

	/**
	 * FUNCTION_CODE 3 with the extras PayView reads (product name, ACCOUNT 6 and the token), plus
	 * the order fields sent when the order is created.
	 */
	private Intent payIntent(String token) {
		return new Intent().putExtra("FUNCTION_CODE", 3).putExtra("PRODUCT_NAME", "金币")
				.putExtra("PRODUCT_ID", "gold").putExtra("ACCOUNT", 6).putExtra("APP_NAME", "game")
				.putExtra("USER_ID", "role1").putExtra("ACCESS_TOKEN", token)
				.putExtra("APP_ORDER_ID", "A1").putExtra("GATEWAY", 7).putExtra("EXTEND_INFO", "ext");
	}

	@Test
	public void payIsUnpaidWithoutBalanceAndSucceedsOnceGiven() {
		String token = loginTourist();
		Answer answer = new Answer();
		LittleSDK.pay(game, payIntent(token), answer);
		ContainerActivity pay = openNext(game);
		assertEquals("金币", text(pay, R.id.pay_product));
		assertEquals("金额：6元", text(pay, R.id.pay_amount));
		// A new tourist's balance is 0, so the first confirm ends in the insufficient-balance
		// status and gives no answer.
		await(() -> text(pay, R.id.pay_balance).equals("余额：0"));
		click(pay, R.id.pay_confirm);
		await(() -> text(pay, R.id.pay_status).equals("余额不足，支付未完成"));
		assertNull(answer.info);
		SdkServer.giveBalance(UserManager.instance().getDefaultUser(), 6);
		click(pay, R.id.pay_confirm);
		// Once 6 is added to the balance, confirm succeeds and answers the order id, which starts
		// with SJ.
		assertTrue(answer.await().info.startsWith("SJ"));
		// The EXTEND_INFO extra reaches the server as extend.
		assertEquals("ext", SdkServer.requests("/pay/create_order_new").get(0).get("extend"));
	}

	@Test
	public void toolbarShowsOpensItsScreensAndHides() {
		Answer shown = new Answer();
		// FUNCTION_CODE 4 shows the toolbar, and GRAVITY places it, here at the top of its
		// FrameLayout.
		LittleSDK.execute(game, new Intent().putExtra("FUNCTION_CODE", 4)
				.putExtra("ACCESS_TOKEN", "tok").putExtra("GRAVITY", Gravity.TOP), shown);
		assertEquals("", shown.info);
		LinearLayout toolbar = (LinearLayout) game.findViewById(R.id.toolbar_gift).getParent();
		assertEquals(Gravity.TOP, ((FrameLayout.LayoutParams) toolbar.getLayoutParams()).gravity);
		// Each pair is a toolbar button and a view that only the screen it opens contains; every
		// opened screen also receives the toolbar's token.
		int[][] screens = { { R.id.toolbar_gift, R.id.gift_list },
				{ R.id.toolbar_phone, R.id.phone_edit }, { R.id.toolbar_name, R.id.name_edit_id } };
		for (int[] screen : screens) {
			click(game, screen[0]);
			ContainerActivity opened = openNext(game);
			assertNotNull(opened.findViewById(screen[1]));
			assertEquals("tok", opened.getIntent().getStringExtra("ACCESS_TOKEN"));
		}
		// FUNCTION_CODE 5 removes the toolbar.
		LittleSDK.execute(game, new Intent().putExtra("FUNCTION_CODE", 5), new Answer());
		assertNull(game.findViewById(R.id.toolbar_gift));
	}

	@Test
	public void phoneIsBoundWithTheCodeTheServerSent() {
		String token = loginTourist();
		Answer answer = new Answer();
		LittleSDK.bindPhone(game, new Intent().putExtra("ACCESS_TOKEN", token), answer);
		ContainerActivity screen = openNext(game);
		type(screen, R.id.phone_edit, "13800000001");
		click(screen, R.id.phone_get_code);
		// Waits until the server has issued a code for the number before any code is typed.
		await(() -> SdkServer.lastCode("13800000001") != null);
		type(screen, R.id.phone_edit_code, "x");
		click(screen, R.id.phone_confirm);
		// A wrong code is refused with a toast; after that, the server's code binds the number,
		// and the answer's info is that number.
		await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		type(screen, R.id.phone_edit_code, SdkServer.lastCode("13800000001"));
		click(screen, R.id.phone_confirm);
		assertEquals("13800000001", answer.await().info);
	}

	@Test
	public void identityFailsUntilARealNameIsSubmitted() {
		Intent intent = new Intent().putExtra("ACCESS_TOKEN", loginTourist());
		// Before a real name is submitted, identity answers code 0.
		assertEquals(0, (int) awaitIdentity(intent).code);
		Answer answer = new Answer();
		SDKLoader.instance().getSDK().submitName(game, intent, answer);
		ContainerActivity screen = openNext(game);
		type(screen, R.id.name_edit_name, "张三");
		type(screen, R.id.name_edit_id, "110101199001011234");
		click(screen, R.id.name_confirm);
		answer.await();
		assertNotNull(awaitIdentity(intent).info);
	}

	private Answer awaitIdentity(Intent intent) {
		Answer answer = new Answer();
		LittleSDK.identity(game, intent, answer);
		return answer.await();
	}

	@Test
	public void giftIsExchangedAndItsCardShown() {
		SDKLoader.instance().getSDK().openCommunity(game,
				new Intent().putExtra("ACCESS_TOKEN", loginTourist()));
		ContainerActivity screen = openNext(game);
		LinearLayout list = screen.findViewById(R.id.gift_list);
		// The community screen lists three gifts, and clicking the first one shows a card of 新手礼包：
		// followed by 12 capitals or digits.
		await(() -> list.getChildCount() == 3);
		list.getChildAt(0).performClick();
		await(() -> text(screen, R.id.gift_card).matches("新手礼包：[A-Z0-9]{12}"));
	}

	@Test
	public void backAnswersTheCallerCancelled() {
		Answer answer = new Answer();
		ContainerActivity login = openLogin(answer);
		login.onBackPressed();
		// Back on the login screen answers CANCELLED and finishes the screen.
		assertEquals(GGodSdkImp.CANCELLED, (int) answer.code);
		assertTrue(login.isFinishing());
	}

	@Test
	public void loadingShowsForAMomentThenAnswers() {
		Answer answer = new Answer();
		LittleSDK.loading(answer);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// Advancing the main looper by one second of fake time hides the dialog and answers an
		// empty info.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("", answer.info);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
