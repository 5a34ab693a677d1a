/*
 * Top-level login response: a LoginStatus outcome, an ErrorMessage, and a SystemStatus that leads
 * on to Login and then UserInfo.
 */
package com.sytaro.wx.vos;

public class LoginResult extends BaseVo {

    private ErrorMessage error_message;
    /**
     * status can only hold one of the two LoginStatus constants, or null.
     */
    private LoginStatus status;
    private SystemStatus system_status;
    public ErrorMessage getError_message() {
        return error_message;
    }
    public LoginStatus getStatus() {
        return status;
    }
    public SystemStatus getSystem_status() {
        return system_status;
    }
    public void setError_message(ErrorMessage error_message) {
        this.error_message = error_message;
    }
    public void setStatus(LoginStatus status) {
        this.status = status;
    }
    public void setSystem_status(SystemStatus system_status) {
        this.system_status = system_status;
    }

}
