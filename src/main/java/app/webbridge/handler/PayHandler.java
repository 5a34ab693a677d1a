/*
 * Starts a WeChat or Alipay payment from the page's pay request and reports the outcome under the
 * tag "pay". data must be JSON with "type" and "order_info". pay parses it on the calling thread,
 * then on the UI thread builds one IPayCallback and hands it to the chosen SDK through EasyPay.
 * The callback maps failed, success and cancel to status 0, 1 and 2, and each outcome then
 * releases the bridge. payWeChat splits order_info into individual WeChat order fields, while
 * payAlipay passes it through whole.
 */
package app.webbridge.handler;

import android.net.Uri;

import app.webbridge.JsBridge;

import com.google.gson.Gson;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import com.xgr.alipay.alipay.AliPay;
import com.xgr.alipay.alipay.AlipayInfoImpli;
import com.xgr.easypay.EasyPay;
import com.xgr.easypay.callback.IPayCallback;
import com.xgr.wechatpay.wxpay.WXPay;
import com.xgr.wechatpay.wxpay.WXPayInfoImpli;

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
            // getInt also accepts a numeric string, so "type":"1" parses as 1. A missing key or a
            // non-numeric type throws JSONException, caught below, and pay then returns with no
            // callback sent to the page.
            final JSONObject jsonObject = new JSONObject(data);
            final int type = jsonObject.getInt("type");
            final String orderInfo = jsonObject.getString("order_info");

            // The SDK calls are made from the UI thread; the JSON was already parsed on the bridge
            // thread.
            bridge.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    final IPayCallback payCallback = new IPayCallback() {
                        @Override
                        public void failed(int errCode, String errMsg) {
                            final HashMap<String, Object> maps = new HashMap<>();
                            maps.put("status", 0);
                            // errorCode is always sent as 0; only errMsg from the SDK is
                            // forwarded.
                            maps.put("errorCode", 0);
                            maps.put("msg", errMsg);
                            bridge.callbackToJsOnMainThread("pay", new Gson().toJson(maps));
                            release();
                        }

                        @Override
                        public void success() {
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
                    // Only type 1 selects WeChat; any other number, such as 0 or 2, goes to
                    // Alipay.
                    if (type == 1) {
                        payWeChat(orderInfo, payCallback);
                    } else {
                        payAlipay(orderInfo, payCallback);
                    }

                }
            });
        } catch (JSONException e) {

        }
        // Returns at once; the payment result reaches the page later through nativeCallBack.
        return "";
    }

    /**
     * 支付宝SDK
     */
    public final void payAlipay(String orderInfo, IPayCallback callback) {
        final AliPay ali = new AliPay();
        final AlipayInfoImpli order = new AlipayInfoImpli();
        // order_info is handed to Alipay unchanged, as the signed order string.
        order.setOrderInfo(orderInfo);
        EasyPay.pay(ali, bridge.getActivity(), order, callback);
    }

    /**
     * 微信SDK
     */
    public final void payWeChat(String orderInfo, IPayCallback callback) {
        // order_info is read as a URL query string: adding a fixed scheme, host and "?" lets Uri
        // parse it. For "appid=a&prepayid=b", appid reads "a", and any key that is absent comes
        // back null.
        final Uri orderUri = Uri.parse("http://baidu.com?" + orderInfo);
        final WXPay wxPay = WXPay.getInstance();
        final WXPayInfoImpli wxOrder = new WXPayInfoImpli();
        wxOrder.setTimestamp(orderUri.getQueryParameter("timestamp"));
        wxOrder.setSign(orderUri.getQueryParameter("sign"));
        wxOrder.setPrepayId(orderUri.getQueryParameter("prepayid"));
        wxOrder.setPartnerid(orderUri.getQueryParameter("partnerid"));
        wxOrder.setAppid(orderUri.getQueryParameter("appid"));
        wxOrder.setNonceStr(orderUri.getQueryParameter("noncestr"));
        // The package value is fixed rather than taken from order_info.
        wxOrder.setPackageValue("Sign=WXPay");
        EasyPay.pay(wxPay, bridge.getActivity(), wxOrder, callback);
    }
}
