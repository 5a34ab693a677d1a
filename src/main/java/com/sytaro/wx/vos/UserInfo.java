/*
 * Describes the signed-in user: corporation and department, permissions as FunctionId values,
 * group ids, names, two role fields and the password, all kept as plain fields. It is reached
 * through LoginResult, then SystemStatus, then Login. Unlike its container Login, it does not
 * extend BaseVo.
 */
package com.sytaro.wx.vos;

import java.util.List;

public class UserInfo {

    /**
     * The int fields corp_id, grade, userRole and user_id read 0 until they are set, so 0 cannot
     * be told apart from absent.
     */
    private int corp_id;
    private String corpration;
    private String department;
    /**
     * The list holds FunctionId constants; ALL is just one constant among them, and nothing here
     * expands it into the others.
     */
    private List<FunctionId> function_id;
    private int grade;
    /**
     * The list may be null when it was never set, so callers check it before iterating.
     */
    private List<Integer> group_id;
    private String log_name;
    private String nick_name;
    /**
     * The password is held as a plain String and returned unchanged by getPassword.
     */
    private String password;
    /**
     * role (String) and userRole (int) are set independently; nothing in this class keeps them
     * consistent.
     */
    private String role;
    private int userRole;
    private int user_id;
    private String username;
    
    public int getCorp_id() {
        return corp_id;
    }
    public String getCorpration() {
        return corpration;
    }
    public String getDepartment() {
        return department;
    }
    /**
     * Returns the stored list itself, so changes made through it alter this object.
     */
    public List<FunctionId> getFunction_id() {
        return function_id;
    }
    public int getGrade() {
        return grade;
    }
    public List<Integer> getGroup_id() {
        return group_id;
    }
    public String getLog_name() {
        return log_name;
    }
    public String getNick_name() {
        return nick_name;
    }
    public String getPassword() {
        return password;
    }
    public String getRole() {
        return role;
    }
    public int getUserRole() {
        return userRole;
    }
    public int getUser_id() {
        return user_id;
    }
    public String getUsername() {
        return username;
    }
    public void setCorp_id(int corp_id) {
        this.corp_id = corp_id;
    }
    public void setCorpration(String corpration) {
        this.corpration = corpration;
    }
    public void setDepartment(String department) {
        this.department = department;
    }
    public void setFunction_id(List<FunctionId> function_id) {
        this.function_id = function_id;
    }
    public void setGrade(int grade) {
        this.grade = grade;
    }
    public void setGroup_id(List<Integer> group_id) {
        this.group_id = group_id;
    }
    public void setLog_name(String log_name) {
        this.log_name = log_name;
    }
    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }
    public void setPassword(String password) {
        this.password = password;
    }
    public void setRole(String role) {
        this.role = role;
    }
    public void setUserRole(int userRole) {
        this.userRole = userRole;
    }
    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }
    public void setUsername(String username) {
        this.username = username;
    }

}
