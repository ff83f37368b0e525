/*
 * Internal callback whose failure carries an error word instead of a numeric code.
 */
package cn.zenvomex.littlesdk.imp.middle.common;

/**
 * SDK内部回调：onFailed 带回错误信息，可用 GGodSdkImp.getError 转为可读文字
 */
public interface InnerCallback {
	public void onSuccess(String info);

	public void onFailed(String error);
}
