/*
 * Handles broadcasts carrying a "userid" extra by registering that value with LittleSDK as both of
 * spRegister's arguments; broadcasts without the extra are ignored.
 */
package sp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.zenvomex.littlesdk.LittleSDK;

public class RegisterReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String account = intent.getStringExtra("userid");
		if (account == null) {
			return;
		}
		LittleSDK.spRegister(account, account);
	}

}
