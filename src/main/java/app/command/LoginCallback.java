package app.command;

import com.sytaro.wx.vos.Login;

/**
 * 登录回调函数集合
 * 
 */
public interface LoginCallback {
	/**
	 * 登录出错,返回错误信息描述
	 * 
	 * @param message
	 *            错误信息描述
	 */
	void onError(String message);

	/**
	 * 登录成功,返回Login类型的实体对象
	 * 
	 * @param login
	 *            登录信息的实体对象
	 */
	void onLogin(Login login);

	/**
	 * 登录结束时调用
	 * 
	 */
	void onFinish();
}
