package cn.zenvomex.littlesdk.interfaces;

import android.os.Bundle;

import cn.zenvomex.littlesdk.activity.ContainerActivity;

/**
 * 按 bundle 中的 FUNCTION_CODE 创建界面
 */
public interface IViewBuilder {
	public IContainerView build(ContainerActivity activity, Bundle bundle);
}
