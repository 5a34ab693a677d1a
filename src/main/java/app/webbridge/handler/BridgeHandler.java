/*
 * Base for bridge handlers: holds the JsBridge used to reach the activity and page, plus the raw
 * request string sent from JavaScript.
 */
package app.webbridge.handler;

import app.webbridge.JsBridge;

public abstract class BridgeHandler {

    public JsBridge bridge;

    public String data;

    public BridgeHandler(JsBridge bridge) {
        this.bridge = bridge;
    }

    public BridgeHandler(JsBridge bridge, String data) {
        this.bridge = bridge;
        this.data = data;
    }

    /**
     * 释放引用
     */
    public void release() {
        bridge = null;
    }
}
