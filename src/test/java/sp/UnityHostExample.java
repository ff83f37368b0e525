package sp;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zenvomex.littlesdk.activity.ContainerActivity;

import ff.supersdk.SuperSDKAPIForUnity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import sdkserver.SdkServer;

/**
 * The start: plays Android and Unity around the SDK against the server stand-in.
 * Run with: mvn test -Dtest=UnityHostExample -Drobolectric.logging=stdout
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

	@Test
	public void start() {
		SdkServer.start();
		SPSuperSDKActivity game = Robolectric.buildActivity(SPSuperSDKActivity.class).setup().get();
		SuperSDKAPIForUnity.init("SDKHub", "OnSDKMessage");
		System.out.println("isAllInited: " + SuperSDKAPIForUnity.isAllInited());
		SuperSDKAPIForUnity.channelLogin();
		shadowOf(Looper.getMainLooper()).idle();
		ContainerActivity screen = Robolectric.buildActivity(ContainerActivity.class,
				shadowOf(game).getNextStartedActivity()).setup().get();
		System.out.println("The SDK's screen shows:");
		print(screen.getWindow().getDecorView().findViewById(android.R.id.content));
	}

	private static void print(View view) {
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			System.out.println("  " + view.getClass().getSimpleName() + " \"" + text.getText()
					+ "\"" + (text.getHint() == null ? "" : " hint \"" + text.getHint() + "\""));
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
