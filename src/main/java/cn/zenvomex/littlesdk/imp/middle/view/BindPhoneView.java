/*
 * Binds a phone in two steps. The get-code button asks the server to send a code to the typed
 * number, and confirm submits that code. On success the screen returns the phone number to the
 * caller and closes. Both requests use the screen's token.
 */
package cn.zenvomex.littlesdk.imp.middle.view;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import cn.zenvomex.littlesdk.R;
import cn.zenvomex.littlesdk.activity.ContainerActivity;
import cn.zenvomex.littlesdk.imp.middle.common.WebAPI;
import cn.zenvomex.littlesdk.imp.middle.manager.LittleApiImp;

/**
 * 绑定手机：获取验证码，填入后确认
 */
public class BindPhoneView extends BaseView {

	public BindPhoneView(final ContainerActivity activity, Bundle bundle) {
		super(activity, bundle, R.layout.zenvomex_bind_phone);
		onClick(R.id.phone_get_code, new OnClickListener() {
			@Override
			public void onClick(View v) {
				// No loading dialog is shown for this request; a failure still goes through Step,
				// which dismisses the dialog and shows the error.
				WebAPI.bindPhone(token(), text(R.id.phone_edit), LittleApiImp.reply(new Step() {
					@Override
					public void onSuccess(String info) {
						toast(activity.getString(R.string.zenvomex_code_sent));
					}
				}));
			}
		});
		onClick(R.id.phone_confirm, new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Shown before the request; Step.onFailed or succeed dismisses it.
				dialog.show();
				WebAPI.activePhone(token(), text(R.id.phone_edit_code),
						LittleApiImp.reply(new Step() {
							@Override
							public void onSuccess(String info) {
								toast(activity.getString(R.string.zenvomex_success));
								// phone_edit is read when the reply arrives, so the number in the
								// field at that moment is returned.
								succeed(text(R.id.phone_edit));
							}
						}));
			}
		});
	}
}
