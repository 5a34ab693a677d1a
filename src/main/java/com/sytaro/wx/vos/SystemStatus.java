/*
 * Pairs a command string with the Login payload, forming the middle layer between LoginResult and
 * UserInfo.
 */
package com.sytaro.wx.vos;

public class SystemStatus extends BaseVo {

    private String command;

    private Login login;

    public String getCommand() {
        return command;
    }

    public Login getLogin() {
        return login;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public void setLogin(Login login) {
        this.login = login;
    }

}
