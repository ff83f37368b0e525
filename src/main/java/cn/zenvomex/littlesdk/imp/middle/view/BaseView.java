/*
 * Base for every SDK screen. The constructor sets the layout, captures the callback that
 * GGodSdkImp stored in open, and creates the loading dialog. Subclasses send requests with Step
 * callbacks, whose failure path dismisses the dialog and shows the readable error. succeed
 * dismisses the dialog, reports to the caller and finishes the Activity. Back reports CANCELLED
 * (-1002) and then lets the Activity close.
 */
package cn.zenvomex.littlesdk.imp.middle.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View.OnClickListener;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenvomex.littlesdk.IFlashCallback;
import cn.zenvomex.littlesdk.R;
import cn.zenvomex.littlesdk.activity.ContainerActivity;
import cn.zenvomex.littlesdk.imp.middle.GGodSdkImp;
import cn.zenvomex.littlesdk.imp.middle.common.InnerCallback;
import cn.zenvomex.littlesdk.imp.middle.dialog.LoadingDialog;
import cn.zenvomex.littlesdk.interfaces.IContainerView;

/**
 * SDK界面的公共部分：打开界面时留下的回调、加载框、提示；返回键关闭时回调 CANCELLED
 */
public abstract class BaseView implements IContainerView {
	protected final ContainerActivity activity;
	protected final Bundle bundle;
	protected final IFlashCallback cb;
	protected final LoadingDialog dialog;

	public BaseView(ContainerActivity activity, Bundle bundle, int layout) {
		this.activity = activity;
		this.bundle = bundle;
		// Read once here; a screen started without open, such as LoginView's register screen, gets
		// whatever callback the last open stored.
		cb = GGodSdkImp.instance().callback();
		// The layout must be set before subclasses look up views by id.
		activity.setContentView(layout);
		dialog = new LoadingDialog(activity, activity.getString(R.string.zenvomex_waiting));
	}

	/**
	 * 失败时关闭加载框并提示错误
	 */
	abstract class Step implements InnerCallback {
		@Override
		public void onFailed(String error) {
			fail(error);
		}
	}

	protected String text(int id) {
		// The text is trimmed, so input made only of spaces counts as empty.
		return ((TextView) activity.findViewById(id)).getText().toString().trim();
	}

	protected void onClick(int id, OnClickListener listener) {
		activity.findViewById(id).setOnClickListener(listener);
	}

	protected String token() {
		// Uses ACCESS_TOKEN from this Activity's intent and falls back to the saved token.
		return GGodSdkImp.instance().token(activity.getIntent());
	}

	protected void toast(String msg) {
		Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
	}

	protected void fail(String error) {
		dialog.dismiss();
		// Error words such as password_error become text; unknown words are shown as they are.
		toast(GGodSdkImp.instance().getError(error));
	}

	/**
	 * 成功时回调调用方并关闭界面
	 */
	protected void succeed(String info) {
		dialog.dismiss();
		cb.onSuccess(info);
		// Finishing the Activity leads to onDestory through ContainerActivity, which dismisses the
		// dialog again.
		activity.finish();
	}

	@Override
	public void onResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public boolean onBackPressed() {
		cb.onFailed(GGodSdkImp.CANCELLED);
		// Returning false lets ContainerActivity call super.onBackPressed and finish.
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public void onDestory() {
		// Makes sure the dialog does not stay on screen after the Activity is destroyed.
		dialog.dismiss();
	}

	@Override
	public void onResume() {
	}
}
