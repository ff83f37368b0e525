/*
 * Maps FUNCTION_CODE values to screens for ContainerActivity. GGodSdkImp and LoginView put these
 * same constants into their intents. Codes 4 and 5, and any unknown value, give null.
 */
package cn.zenvomex.littlesdk.imp.middle;

import android.os.Bundle;

import cn.zenvomex.littlesdk.activity.ContainerActivity;
import cn.zenvomex.littlesdk.imp.middle.view.BindPhoneView;
import cn.zenvomex.littlesdk.imp.middle.view.GiftView;
import cn.zenvomex.littlesdk.imp.middle.view.LoginView;
import cn.zenvomex.littlesdk.imp.middle.view.PayView;
import cn.zenvomex.littlesdk.imp.middle.view.RealNameView;
import cn.zenvomex.littlesdk.imp.middle.view.RegisterView;
import cn.zenvomex.littlesdk.interfaces.IContainerView;
import cn.zenvomex.littlesdk.interfaces.IViewBuilder;

/**
 * 按 FUNCTION_CODE 选择界面；4 和 5 是 execute 的悬浮窗显示和隐藏，不在此处
 */
public class GGodViewBuilder implements IViewBuilder {
	public static final int LOGIN = 1;
	public static final int REGISTER = 2;
	public static final int PAY = 3;
	public static final int SHOW_TOOLBAR = 4;
	public static final int HIDE_TOOLBAR = 5;
	public static final int BIND_PHONE = 6;
	public static final int REAL_NAME = 7;
	public static final int GIFT = 8;

	@Override
	public IContainerView build(ContainerActivity activity, Bundle bundle) {
		// getInt gives 0 for a missing code, which falls to default; code 3, for example, builds a
		// PayView from the pay extras.
		switch (bundle.getInt("FUNCTION_CODE")) {
		case LOGIN:
			return new LoginView(activity, bundle);
		case REGISTER:
			return new RegisterView(activity, bundle);
		case PAY:
			return new PayView(activity, bundle);
		case BIND_PHONE:
			return new BindPhoneView(activity, bundle);
		case REAL_NAME:
			return new RealNameView(activity, bundle);
		case GIFT:
			return new GiftView(activity, bundle);
		default:
			return null;
		}
	}
}
