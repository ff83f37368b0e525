/*
 * Real-name screen: confirm sends the token with the typed name and ID number to the server, and
 * on success it toasts the success string and reports an empty result.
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
 * 实名认证：姓名和身份证号
 */
public class RealNameView extends BaseView {

	public RealNameView(final ContainerActivity activity, Bundle bundle) {
		super(activity, bundle, R.layout.zenvomex_real_name);
		onClick(R.id.name_confirm, new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.show();
				// Both fields are read when confirm is clicked, so whatever is typed at that
				// moment is what gets sent.
				WebAPI.identify(token(), text(R.id.name_edit_name), text(R.id.name_edit_id),
						LittleApiImp.reply(new Step() {
							@Override
							public void onSuccess(String info) {
								toast(activity.getString(R.string.zenvomex_success));
								succeed("");
							}
						}));
			}
		});
	}
}
