package cn.zenvomex.littlesdk.web;

import static cn.zenvomex.littlesdk.TestSupport.await;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;

import cn.zenvomex.littlesdk.imp.middle.common.WebAPI;
import cn.zenvomex.littlesdk.utils.CommonUtils;

import org.apache.http.Header;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sdkserver.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class WebTest {

	/** Records what RPC answers. */
	static class Reply extends RPC.Callback {
		JSONObject res;
		String failure;

		@Override
		public void onSuccess(JSONObject res, Header[] headers) {
			this.res = res;
		}

		@Override
		public void onFailure(int code, String msg) {
			assertEquals(WebResult.FALSE.code, code);
			failure = msg;
		}

		Reply await() {
			cn.zenvomex.littlesdk.TestSupport.await(() -> res != null || failure != null);
			return this;
		}
	}

	@Before
	public void setUp() {
		SdkServer.start();
		CommonUtils.instance().init(RuntimeEnvironment.getApplication());
	}

	@Test
	public void postSendsItsFormAndGivesTheServersReply() throws Exception {
		String name = "web" + System.nanoTime();
		Reply first = new Reply();
		WebAPI.register(name, CommonUtils.instance().md5("secret"), "imei", "ch", "key", "1.0.0",
				"sign", first);
		JSONObject data = first.await().res.getJSONObject(WebResult.DATA);
		assertTrue(WebResult.OK.equal(first.res.get(WebResult.CODE)));
		assertEquals(name, data.getString("userName"));
		Reply again = new Reply();
		WebAPI.register(name, "x", "imei", "ch", "key", "1.0.0", "sign", again);
		assertTrue(WebResult.FALSE.equal(again.await().res.get(WebResult.CODE)));
		assertEquals("user_exists", again.res.getString(WebResult.MSG));
	}

	@Test
	public void getSendsItsQuery() throws Exception {
		int before = SdkServer.requests("/data/get_check").size();
		JSONObject params = new JSONObject().put("a", "1").put("b", "two words");
		assertTrue(WebResult.OK.equal(new Reply() {
			{
				RPC.get("http://api.sdkserver.example/data/get_check", params, false, this);
			}
		}.await().res.get(WebResult.CODE)));
		assertEquals("two words", SdkServer.requests("/data/get_check").get(before).get("b"));
	}

	@Test
	public void failuresTellTheirCause() {
		Reply missing = new Reply();
		RPC.post("http://api.sdkserver.example/no/such/path", null, false, missing);
		assertEquals("net_error", missing.await().failure);
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class))
				.setActiveNetworkInfo(null);
		Reply offline = new Reply();
		RPC.post("http://api.sdkserver.example/data/install", null, false, offline);
		assertEquals("network_invalid", offline.await().failure);
	}

	@Test
	public void webResultMatchesByCode() throws Exception {
		assertEquals(WebResult.UNKNOWN_ERROR, WebResult.findResult(5));
		assertEquals(WebResult.NETWORK_NOT_ALLOWED, WebResult.findResult(-1000));
		assertTrue(WebResult.OK.equal(4294967297L));
		assertFalse(WebResult.OK.equal("1"));
		assertFalse(WebResult.build(WebResult.OK, null).has(WebResult.DATA));
		assertEquals("x", WebResult.build(WebResult.FALSE, 3, "x").getString(WebResult.MSG));
	}
}
