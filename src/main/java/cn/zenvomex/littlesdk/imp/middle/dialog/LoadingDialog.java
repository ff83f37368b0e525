/*
 * Progress dialog that shows a fixed message and cannot be cancelled by the user.
 */
package cn.zenvomex.littlesdk.imp.middle.dialog;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 等待网络结果时显示的加载框
 */
public class LoadingDialog extends ProgressDialog {
	public LoadingDialog(Context context, String msg) {
		super(context);
		setMessage(msg);
		// Back and outside taps cannot close it, so every path that shows it must call dismiss.
		setCancelable(false);
	}
}
