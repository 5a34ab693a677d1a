package app.command;

import com.sytaro.lib.proto.ResourceProto;

/**
 * 请求资源回调函数集合
 * 
 */
public interface ResourceCallback {

	/**
	 * 失败
	 *
	 * @param message
	 *            失败信息
	 */
	void onError(String message);

	/**
	 * 成功
	 *
	 * @param resource
	 *            资源对象
	 */
	void onSuccess(ResourceProto.Resource resource);

	/**
	 * 完成
	 *
	 */
	void onFinish();
}
