/*
 * Hosts every SDK screen in one Activity. onCreate asks the SDKLoader view builder for an
 * IContainerView built from the intent extras. It then forwards activity results, back and key
 * presses, resume and destroy to that view, which decides whether the Activity's default handling
 * still runs.
 */
package cn.zenvomex.littlesdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;

import cn.zenvomex.littlesdk.SDKLoader;
import cn.zenvomex.littlesdk.interfaces.IContainerView;

/**
 * 承载SDK界面的Activity，界面由 SDKLoader 的 IViewBuilder 按 intent 的 bundle 创建
 */
public class ContainerActivity extends Activity {
	private IContainerView view = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getIntent().getExtras();
		// Every intent built in this code carries FUNCTION_CODE, so the extras bundle exists; a
		// missing IS_LANDSCAPE reads as false and keeps the default orientation.
		if (bundle.getBoolean("IS_LANDSCAPE")) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		// The builder reads FUNCTION_CODE from this same bundle to choose the screen.
		view = SDKLoader.instance().getViewBuilder().build(this, bundle);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		view.onResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		// A view returns true to consume the back press; false lets the Activity finish as usual.
		if (!view.onBackPressed()) {
			super.onBackPressed();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The view gets the key first, and the default handling runs only when the view returns
		// false.
		return view.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		view.onResume();
	}

	@Override
	protected void onDestroy() {
		// The view cleans up before super.onDestroy(); in BaseView this dismisses the loading
		// dialog while the window still exists.
		view.onDestory();
		super.onDestroy();
	}
}
