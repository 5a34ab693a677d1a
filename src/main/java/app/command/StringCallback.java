package app.command;

/**
 * 字符串回调函数
 * 
 */
public interface StringCallback {
	/**
	 * 失败
	 * 
	 * @param message
	 *            失败原因
	 */
	void onError(String message);

	/**
	 * 成功
	 * 
	 * @param result
	 *            结果集
	 */
	void onSuccess(String result);

	/**
	 * 完成
	 * 
	 */
	void onFinish();
}
