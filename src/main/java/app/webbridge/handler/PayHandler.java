package app.webbridge.handler;

import android.net.Uri;

import app.webbridge.JsBridge;

import com.google.gson.Gson;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PayHandler extends BridgeHandler {

    public PayHandler(JsBridge bridge, String data) {
        super(bridge, data);
    }

    /**
     * 支付 调用微信或支付宝
     * {
     * "type":"1",
     * "order_info":"......"
     * }
     * type 1=微信 其他=支付宝
     * //失败:
     * {
     * "status": 0,
     * "errorCode": 0,
     * "msg": "插件错误信息"
     * }
     * <p>
     * //成功:
     * {
     * "status": 1
     * }
     * <p>
     * //取消:
     * {
     * "status": 2
     * }
     */
    public String pay() {
        try {
            final JSONObject jsonObject = new JSONObject(data);
            final int type = jsonObject.getInt("type");
            final String orderInfo = jsonObject.getString("order_info");

            bridge.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    final b.i.b.c.a_2 payCallback = new b.i.b.c.a_2() {
                        @Override
                        public void ʻ(int errCode, String errMsg) {
                            final HashMap<String, Object> maps = new HashMap<>();
                            maps.put("status", 0);
                            maps.put("errorCode", 0);
                            maps.put("msg", errMsg);
                            bridge.callbackToJsOnMainThread("pay", new Gson().toJson(maps));
                            release();
                        }

                        @Override
                        public void ʼ() {
                            final HashMap<String, Object> maps = new HashMap<>();
                            maps.put("status", 1);
                            bridge.callbackToJsOnMainThread("pay", new Gson().toJson(maps));
                            release();
                        }

                        @Override
                        public void cancel() {
                            final HashMap<String, Object> maps = new HashMap<>();
                            maps.put("status", 2);
                            bridge.callbackToJsOnMainThread("pay", new Gson().toJson(maps));
                            release();
                        }
                    };
                    if (type == 1) {
                        startWeChatPay(PayHandler.this, orderInfo, payCallback);
                    } else {
                        startAlipay(PayHandler.this, orderInfo, payCallback);
                    }

                }
            });
        } catch (JSONException e) {

        }
        return "";
    }

    /**
     * 支付宝SDK
     */
    public final void payAlipay(String orderInfo, b.i.b.c.a_2 callback) {
        final b.i.b.c.a_2 payCallback = callback;
        final b.i.a.a.a_2 ali = new b.i.a.a.a_2();
        final b.i.a.a.c_2 order = new b.i.a.a.c_2();
        order.ʼ(orderInfo);
        b.i.b.a_2.ʻ(ali, bridge.getActivity(), order, payCallback);
    }

    /**
     * 微信SDK
     */
    public final void payWeChat(String orderInfo, b.i.b.c.a_2 callback) {
        final b.i.b.c.a_2 payCallback = callback;
        final Uri orderUri = Uri.parse("http://baidu.com?" + orderInfo);
        final b.i.c.a.b_2 payReq = b.i.c.a.b_2.ʽ();
        final b.i.c.a.c_2 wxOrder = new b.i.c.a.c_2();
        wxOrder.י(orderUri.getQueryParameter("timestamp"));
        wxOrder.ˑ(orderUri.getQueryParameter("sign"));
        wxOrder.ˏ(orderUri.getQueryParameter("prepayid"));
        wxOrder.ˎ(orderUri.getQueryParameter("partnerid"));
        wxOrder.ˉ(orderUri.getQueryParameter("appid"));
        wxOrder.ˊ(orderUri.getQueryParameter("noncestr"));
        wxOrder.ˋ("Sign=WXPay");
        b.i.b.a_2.ʻ(payReq, bridge.getActivity(), wxOrder, payCallback);
    }

    public static void startWeChatPay(PayHandler target, String orderInfo, b.i.b.c.a_2 callback) {
        target.payWeChat(orderInfo, callback);
    }

    public static void startAlipay(PayHandler target, String orderInfo, b.i.b.c.a_2 callback) {
        target.payAlipay(orderInfo, callback);
    }
}
