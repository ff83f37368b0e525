/*
 * Two-method result callback: success carries an info string and failure carries an integer code.
 */
package cn.zenvomex.littlesdk;

/**
 * 结果回调：onSuccess 带回结果信息，onFailed 带回错误码
 */
public interface IFlashCallback {
	public void onSuccess(String info);

	public void onFailed(int code);
}
