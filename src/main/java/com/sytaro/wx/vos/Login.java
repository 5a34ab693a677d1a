/*
 * Login section of a response: connection string and certificate, where and when the user last
 * logged in, and the nested UserInfo. It is reached through SystemStatus.getLogin().
 */
package com.sytaro.wx.vos;

public class Login extends BaseVo {

    /**
     * Each string is held as received and stays null until it is set; nothing here parses
     * last_log_time or last_log_pos.
     */
    private String conn_cert;
    private String conn_string;
    private String last_log_pos;
    private String last_log_time;
    private UserInfo user_info;

    public String getConn_cert() {
        return conn_cert;
    }

    public String getConn_string() {
        return conn_string;
    }

    public String getLast_log_pos() {
        return last_log_pos;
    }

    public String getLast_log_time() {
        return last_log_time;
    }

    public UserInfo getUser_info() {
        return user_info;
    }

    public void setConn_cert(String conn_cert) {
        this.conn_cert = conn_cert;
    }

    public void setConn_string(String conn_string) {
        this.conn_string = conn_string;
    }

    public void setLast_log_pos(String last_log_pos) {
        this.last_log_pos = last_log_pos;
    }

    public void setLast_log_time(String last_log_time) {
        this.last_log_time = last_log_time;
    }

    public void setUser_info(UserInfo user_info) {
        this.user_info = user_info;
    }

}
