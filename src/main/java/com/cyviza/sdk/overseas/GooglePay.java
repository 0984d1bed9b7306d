/*
 * Buys one Google Play in-app product through the IInAppBillingService binder, confirms it with
 * the backend, then consumes it. payMent asks the service for a buy intent whose developer payload
 * is the order id and launches it with request code 1001; the host activity must pass the outcome
 * to onActivityResult. A successful purchase is posted to NOTIFY_URL with its data and signature
 * on a background thread. Only when the backend answers code 1 and the consume call returns 0 is
 * onPaySuccess called with mPrice; failure branches report distinct negative codes when a listener
 * is set.
 */
package com.cyviza.sdk.overseas;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;
import com.cyviza.sdk.UnionSDKManager;
import com.cyviza.sdk.listener.IOverseaPay;
import com.cyviza.sdk.listener.OnPaymentListener;
import com.cyviza.sdk.listener.PaymentResult;
import com.cyviza.sdk.web.GetDataImpl;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class GooglePay implements IOverseaPay {
    private Context mContext;

    private IInAppBillingService mService;//支付核心,通过这个服务进行支付操作
    private String mProductId;//谷歌控制台上定义的商品id
    private String mOrderId;//定义订单号
    private float mPrice;
    private OnPaymentListener mPaymentListener;
    /**
     * ctx must be an Activity for payMent's cast; service may be null, which payMent reports as
     * -1.
     */
    public GooglePay(Context ctx, IInAppBillingService service, String productId,String orderId,float price,OnPaymentListener listener) {
        mContext = ctx;
        mService = service;
        mProductId = productId;
        mOrderId  = orderId;
        mPrice = price;
        mPaymentListener = listener;

    }
    private final String NOTIFY_URL = "https://api.pay-backend.example/unionapi.php?ac=google_notify";


    @Override
    public void payMent() {


        // A null service ends the purchase at once, before any billing call is made.
        if (mService == null) {
            if(mPaymentListener != null){
                mPaymentListener.onPayFailure(-1,"无法连接 IAB 服务(6001)");

            }
            return;
        }
        Bundle buyIntentBundle = null;
        try {
            //获取PendingIntent对象进行支付操作

            buyIntentBundle = mService.getBuyIntent(3,
                    mContext.getPackageName(),
                    mProductId,
                    "inapp",
                    mOrderId);
            // getBuyIntent, called with billing API version 3, type "inapp" and mOrderId as
            // payload, returns the purchase flow under "BUY_INTENT"; a null intent is reported as
            // -8.
            PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");

            if (pendingIntent == null) {
                if(mPaymentListener != null){
                    mPaymentListener.onPayFailure(-8,"无法购买此项商品(6008)");
                    Log.e("CXHY_Google","pendingIntent为空");
                }
                return;
            }
            //进行支付操作
            ((Activity) mContext).startIntentSenderForResult(pendingIntent.getIntentSender(),
                    1001,
                    new Intent(),
                    0,
                    0,
                    0);
        } catch (RemoteException e) {
            // A binder failure from getBuyIntent is reported as -2; a failure to launch the
            // IntentSender is reported as -3 below.
            e.printStackTrace();
            //定义异常处理

            if(mPaymentListener != null){
                mPaymentListener.onPayFailure(-2,"无法连接 IAB 服务(6002)");
                Log.e("CXHY_Google","无法连接 IAB 服务(6002)");
            }
        } catch (IntentSender.SendIntentException e) {
            e.printStackTrace();
            //定义异常处理

            if(mPaymentListener != null){
                mPaymentListener.onPayFailure(-3,"无法启用 IAB(6003)");
                Log.e("CXHY_Google","无法启用 IAB(6003)");
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1001 matches the request code payMent passes to startIntentSenderForResult.
        if (requestCode == 1001) {
            //判断结果是否正确
            if (resultCode == Activity.RESULT_OK && data != null && data.getIntExtra("RESPONSE_CODE", -1) == 0) {

                // Reached only when the activity returned OK with RESPONSE_CODE 0; both values
                // must be final to be read inside the background task.
                final String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
                final  String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");
                // Backend verification and consumption run off the main thread, so the listener
                // callbacks below are made from the AsyncTask's worker thread.
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... params) {
                        try {
                            JSONObject jo = new JSONObject(purchaseData);

                            String token = jo.getString("purchaseToken");
                            String developerPayload = jo.getString("developerPayload"); // developerPayload 就是 orderId

                            // Success needs both backend approval and a consumed purchase; any
                            // other outcome, such as a backend reply without code 1, is reported
                            // as -6.
                            if (consumePurchase(developerPayload, purchaseData, dataSignature,token)) {
                                if(mPaymentListener != null){

                                    PaymentResult result = new PaymentResult();
                                    result.money =mPrice;
                                    result.msg = "";
                                    mPaymentListener.onPaySuccess(result);
                                    Log.e("CXHY_Google","支付成功");
                                }
                            }else{
                                if(mPaymentListener != null){
                                    mPaymentListener.onPayFailure(-6,"无法消耗此物品(6006)");
                                    Log.e("CXHY_Google","无法启用 IAB(6003)");
                                }
                            }
                        }catch (JSONException e){
                            e.printStackTrace();
                        }

                        return null;
                    }
                }.execute();
            } else if (resultCode == Activity.RESULT_CANCELED) {

                if(mPaymentListener != null){
                    mPaymentListener.onPayFailure(-4, "用户取消(6004)");
                    Log.e("CXHY_Google","用户取消(6004)");
                }
            } else {

                // Reached for any result other than OK with RESPONSE_CODE 0 or CANCELED, for
                // example RESULT_OK with null data or a nonzero RESPONSE_CODE.
                if(mPaymentListener != null){
                    mPaymentListener.onPayFailure(-5, "支付失败(6005)");
                    Log.e("CXHY_Google","支付失败(6005)");
                }
            }
        }
    }

    /**
     * Blocks on the network call; returns true only when the backend reply parses as JSON, carries
     * "code" 1, and the service's consumePurchase returns 0.
     */
    private boolean consumePurchase(String orderId, String purchaseData,  String dataSignature,String purchaseToken) {
        boolean result = false;
        String appid = UnionSDKManager.getAppid();
        // Example: appid=A&orderid=O&json={...}&receipt=SIG, with values form-encoded.
        String param = String.format("appid=%s&orderid=%s&json=%s&receipt=%s", appid, URLEncoder.encode(orderId), URLEncoder.encode(purchaseData), URLEncoder.encode(dataSignature));
        String res = GetDataImpl.getInstance(mContext).login(NOTIFY_URL, param);
        JSONObject js = null;
        try {
            js = new JSONObject(res);
            int code;
            // A missing or null "code" becomes -1, so the purchase is not consumed and false is
            // returned.
            if (js.isNull("code")) {
                code = -1;
            } else {
                code = js.getInt("code");
            }
            if (code==1) {
                if (mService!=null) {
                    // Consuming by purchase token lets the same product be bought again, and
                    // happens only after the backend accepted the order.
                    int response = mService.consumePurchase(3,mContext.getPackageName(),purchaseToken);
                    Log.e("CXHY_Google_consume","支付成功--消耗商品");
                    if (response==0) {
                        result = true;
                    }
                }
            }

        } catch (JSONException e) {
            // A reply that isn't JSON, or a binder failure while consuming, both yield false.
            e.printStackTrace();
            return false;
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }

        return result;
    }

}
