/*
 * Payment screen: it shows the product and amount from the launch bundle and the balance fetched
 * with the token, and on confirm it creates an order, pays it from the balance and reports the
 * order id as the result.
 */
package cn.zenvomex.littlesdk.imp.middle.view;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import cn.zenvomex.littlesdk.R;
import cn.zenvomex.littlesdk.activity.ContainerActivity;
import cn.zenvomex.littlesdk.imp.middle.GGodSdkImp;
import cn.zenvomex.littlesdk.imp.middle.common.WebAPI;
import cn.zenvomex.littlesdk.imp.middle.manager.LittleApiImp;

/**
 * 支付界面：显示商品、金额和余额，确认后创建订单并用余额支付
 */
public class PayView extends BaseView {

	public PayView(ContainerActivity activity, final Bundle bundle) {
		super(activity, bundle, R.layout.zenvomex_pay);
		// Read once, then captured by both the balance request and the later payment call.
		final String token = bundle.getString("ACCESS_TOKEN");
		setText(R.id.pay_product, bundle.getString("PRODUCT_NAME"));
		// Bundle.getInt gives 0 for a missing key; ACCOUNT 6 shows as 金额：6元.
		setText(R.id.pay_amount, "金额：" + bundle.getInt("ACCOUNT") + "元");
		WebAPI.get_money(token, LittleApiImp.reply(new Step() {
			@Override
			public void onSuccess(String info) {
				setText(R.id.pay_balance, "余额：" + LittleApiImp.parse(info).optInt("money"));
			}
		}));
		onClick(R.id.pay_confirm, new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.show();
				LittleApiImp.createOrder(bundle, new Step() {
					@Override
					public void onSuccess(String info) {
						// Payment can only start here, because sjbPay needs the id of the order
						// just created.
						final String orderId = LittleApiImp.parse(info).optString("order_id");
						WebAPI.sjbPay(token, orderId, LittleApiImp.reply(new Step() {
							@Override
							public void onSuccess(String info) {
								succeed(orderId);
							}
						}));
					}
				});
			}
		});
	}

	private void setText(int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	/**
	 * Keeps the base failure handling and also writes the error's text, looked up through
	 * GGodSdkImp, into the status line.
	 */
	@Override
	protected void fail(String error) {
		super.fail(error);
		setText(R.id.pay_status, GGodSdkImp.instance().getError(error));
	}
}
