/*
 * Runs a PayPal SDK sale in US dollars and confirms it with the backend. payMent starts
 * PaymentActivity with the configuration and a payment described by product name and order id; the
 * host activity must forward the result to onActivityResult. On OK the PayPal payment id is sent
 * to NOTIFY_URL_PAYPAL from a background thread, and the listener gets onPaySuccess with mPrice
 * only when the backend answers code 1. Cancels and invalid extras get their own failure codes.
 */
package com.cyviza.sdk.overseas;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.paypal.android.sdk.payments.PayPalConfiguration;
import com.paypal.android.sdk.payments.PayPalPayment;
import com.paypal.android.sdk.payments.PayPalService;
import com.paypal.android.sdk.payments.PaymentActivity;
import com.paypal.android.sdk.payments.PaymentConfirmation;
import com.cyviza.sdk.UnionSDKManager;
import com.cyviza.sdk.listener.IOverseaPay;
import com.cyviza.sdk.listener.OnPaymentListener;
import com.cyviza.sdk.listener.PaymentResult;
import com.cyviza.sdk.web.GetDataImpl;

import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

public class PayPalPay implements  IOverseaPay {
    private Context mContext;

    private float mPrice;
    private String mProductName;
    private String mOrderId;
    private PayPalConfiguration mConfig;
    private OnPaymentListener mPaymentListener;
    /**
     * ctx must be an Activity because payMent casts it; amount is taken as US dollars since
     * payMent fixes the currency.
     */
    public PayPalPay(Context ctx, float amount, String productName, String orderId,PayPalConfiguration config,OnPaymentListener listener) {
        mContext = ctx;
        mPrice = amount;
        mProductName  = productName;
        mOrderId = orderId;
        mConfig = config;
        mPaymentListener = listener;
    }
    private final String NOTIFY_URL_PAYPAL = "https://api.pay-backend.example/union/union_paypal_notify.php";


    @Override
    public void payMent() {

        // The float goes through String.valueOf so 4.99f becomes BigDecimal 4.99 rather than the
        // float's exact value 4.9899997...; product "Gems" with order "A1" is described as
        // "Gems-A1".
        PayPalPayment thingToBuy = new PayPalPayment(new BigDecimal(String.valueOf(mPrice)), "USD",
                mProductName+"-"+mOrderId, "sale");

        Intent intent = new Intent(mContext,PaymentActivity.class);
        intent.putExtra(PayPalService.EXTRA_PAYPAL_CONFIGURATION, mConfig);
        intent.putExtra(PaymentActivity.EXTRA_PAYMENT, thingToBuy);
        ((Activity)mContext).startActivityForResult(intent, 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // requestCode isn't examined, so only results of the activity started by payMent should be
        // passed here.
        if (resultCode == Activity.RESULT_OK) {
            final PaymentConfirmation confirm = data.getParcelableExtra(PaymentActivity.EXTRA_RESULT_CONFIRMATION);
            if (confirm != null) {
                try {
                    JSONObject proof = confirm.toJSONObject();
                    // The server-side payment id sits under "response" in the confirmation JSON; a
                    // missing key throws JSONException, caught below and reported as -6.
                    final String paymentId = proof.getJSONObject("response").getString("id");
                    Log.e("result_ok_id",paymentId);
                    String paymentClient  = confirm.getPayment().toJSONObject().toString();
                    Log.e("result_ok_payment_c",paymentClient);
                    Log.e("result_request","开始请求服务器");

                    // The backend check is a blocking network call, so it runs in an AsyncTask and
                    // the listener is called from its worker thread.
                    new AsyncTask<Void, Void, Void>(){
                        @Override
                        protected Void doInBackground(Void... params) {

                            // A false result, whether from a rejected order or an unreadable
                            // reply, is reported as -6.
                            boolean result = payPalPurchase(paymentId);
                            if(result){
                                if(mPaymentListener != null){
                                    PaymentResult paymentResult = new PaymentResult();
                                    paymentResult.money =mPrice;
                                    paymentResult.msg = "";
                                    mPaymentListener.onPaySuccess(paymentResult);
                                    Log.e("result_request_success","请求服务器成功");

                                }
                            }else{
                                if(mPaymentListener != null){
                                    mPaymentListener.onPayFailure(-6,"支付失败");
                                    Log.e("result_request_failed","请求服务器失败");
                                }
                            }
                            return null;

                        }
                    }.execute();


                } catch (Exception e) {
                    Log.e("result_ok_Exception", "an extremely unlikely failure occurred: ", e);
                    if(mPaymentListener != null){
                        mPaymentListener.onPayFailure(-6,"交易异常");
                        Log.e("result_request_error","交易异常"+e.getMessage());
                    }
                }
            }
        }
        else if (resultCode == Activity.RESULT_CANCELED) {
            if(mPaymentListener != null){
                mPaymentListener.onPayFailure(-4,"用户取消(6004)");
            }
        }
        else if (resultCode == PaymentActivity.RESULT_EXTRAS_INVALID) {
            // RESULT_EXTRAS_INVALID comes back when PaymentActivity rejects the configuration or
            // payment extras; it is reported as -5.
            if(mPaymentListener != null){
                mPaymentListener.onPayFailure(-5,"支付失败(6005)");
            }
        }
    }

    /**
     * Posts appid and the PayPal payment id, as orderid, to the backend and blocks until it
     * replies; true only for a JSON reply with "code" 1, and a missing or null code counts as -1.
     */
    private boolean payPalPurchase(String paymentId) {
        boolean result = false;
        String appid = UnionSDKManager.getAppid();
        String param = String.format("appid=%s&orderid=%s", appid, paymentId);
        String res = GetDataImpl.getInstance(mContext).login(NOTIFY_URL_PAYPAL, param);
        JSONObject js = null;
        try {
            js = new JSONObject(res);
            int code;
            if (js.isNull("code")) {
                code = -1;
            } else {
                code = js.getInt("code");
            }
            if (code==1) {
           return true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        return false;
    }
}
