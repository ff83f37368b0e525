/*
 * Loads the gift list as soon as the screen is built and adds one button per gift to gift_list.
 * Tapping a button redeems that gift by id and shows the gift name and card in gift_card. Every
 * request uses the screen's token, and failures are shown through Step.
 */
package cn.zenvomex.littlesdk.imp.middle.view;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenvomex.littlesdk.R;
import cn.zenvomex.littlesdk.activity.ContainerActivity;
import cn.zenvomex.littlesdk.imp.middle.common.WebAPI;
import cn.zenvomex.littlesdk.imp.middle.manager.LittleApiImp;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 礼包列表：点礼包兑换，显示卡号
 */
public class GiftView extends BaseView {

	public GiftView(final ContainerActivity activity, Bundle bundle) {
		super(activity, bundle, R.layout.zenvomex_gift);
		WebAPI.gift(token(), LittleApiImp.reply(new Step() {
			@Override
			public void onSuccess(String info) {
				try {
					// The data must be a JSON array of objects; anything else shows the
					// inner-error text.
					JSONArray gifts = new JSONArray(info);
					for (int i = 0; i < gifts.length(); i++) {
						addGift(gifts.getJSONObject(i));
					}
				} catch (JSONException e) {
					fail("inner_error");
				}
			}
		}));
	}

	private void addGift(final JSONObject gift) {
		Button button = new Button(activity);
		// optString gives an empty label when a gift has no name.
		button.setText(gift.optString("name"));
		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each button keeps its own gift object, so the tapped gift's id is sent; a reply
				// with data {"card":"X"} for gift G shows G：X.
				WebAPI.giftChange(token(), gift.optString("id"), LittleApiImp.reply(new Step() {
					@Override
					public void onSuccess(String info) {
						((TextView) activity.findViewById(R.id.gift_card)).setText(gift
								.optString("name") + "：" + LittleApiImp.parse(info).optString("card"));
					}
				}));
			}
		});
		((LinearLayout) activity.findViewById(R.id.gift_list)).addView(button);
	}
}
