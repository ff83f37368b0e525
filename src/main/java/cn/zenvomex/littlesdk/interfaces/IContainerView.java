/*
 * Contract that ContainerActivity drives on the SDK screen it hosts: activity results, back and
 * key presses, resume and teardown.
 */
package cn.zenvomex.littlesdk.interfaces;

import android.content.Intent;
import android.view.KeyEvent;

/**
 * ContainerActivity 中显示的SDK界面
 */
public interface IContainerView {
	public void onResult(int requestCode, int resultCode, Intent data);

	// 返回 true 表示已处理，Activity 不再关闭
	public boolean onBackPressed();

	public boolean onKeyDown(int keyCode, KeyEvent event);

	public void onDestory();

	public void onResume();
}
