/*
 * Serializable root type that the value classes here extend.
 */
package com.sytaro.wx.vos;

import java.io.Serializable;

public class BaseVo implements Serializable {

    private static final long serialVersionUID = -2579386368620865598L;

}
