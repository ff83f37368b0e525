package cn.zenvomex.littlesdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import cn.zenvomex.littlesdk.activity.ContainerActivity;

import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

import sdkserver.SdkServer;
import sp.SPSuperSDKActivity;

/**
 * Plays Android around the SDK: starts the game activity, opens the screens it asks for, types and
 * clicks, and waits for answers from the server stand-in.
 */
public class TestSupport {

	/** Records the answer of an IFlashCallback. */
	public static class Answer implements IFlashCallback {
		public String info;
		public Integer code;

		@Override
		public void onSuccess(String info) {
			this.info = info;
		}

		@Override
		public void onFailed(int code) {
			this.code = code;
		}

		public Answer await() {
			TestSupport.await(() -> info != null || code != null);
			return this;
		}
	}

	public static void await(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Idles the main looper until the server has recorded one more request on key. */
	public static Map<String, String> awaitRequest(int before, String key) {
		await(() -> SdkServer.requests(key).size() > before);
		return SdkServer.requests(key).get(before);
	}

	/** Launches the game activity as Android does; its onCreate initializes LittleSDK. */
	public static SPSuperSDKActivity startGame() {
		SdkServer.start();
		return Robolectric.buildActivity(SPSuperSDKActivity.class).setup().get();
	}

	/** Builds the ContainerActivity that from last asked Android to start. */
	public static ContainerActivity openNext(Activity from) {
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent = shadowOf(from).getNextStartedActivity();
		return Robolectric.buildActivity(ContainerActivity.class, intent).setup().get();
	}

	public static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	public static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
