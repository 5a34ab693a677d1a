/*
 * The two login outcomes that LoginResult.status can hold.
 */
package com.sytaro.wx.vos;

public enum LoginStatus {

    ES_EXIT_SUCCESS, EXIT_SYNTAX_ERROR

}
