// Stand-in for QuickSDK (a third-party channel SDK that cannot be had here); written for this project.
package com.quicksdk;

import android.app.Activity;
import android.util.Log;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.notifier.PayNotifier;

/** No money moves here: every payment is answered unpaid unless a test called setNextPaid(true). */
public class Payment {
    private static final Payment instance = new Payment();
    private static boolean nextPaid = false;
    private static int orderCounter = 0;
    private OrderInfo orderInfo;
    private GameRoleInfo gameRoleInfo;

    public static Payment getInstance() {
        return instance;
    }

    /** For tests only: the next pay() answers success once, then payments are unpaid again. */
    public static synchronized void setNextPaid(boolean paid) {
        nextPaid = paid;
    }

    public void pay(Activity activity, OrderInfo orderInfo, GameRoleInfo gameRoleInfo) {
        this.orderInfo = orderInfo;
        this.gameRoleInfo = gameRoleInfo;
        boolean paid;
        String sdkOrderID;
        synchronized (Payment.class) {
            paid = nextPaid;
            nextPaid = false;
            orderCounter++;
            sdkOrderID = "qs" + System.currentTimeMillis() + orderCounter;
        }
        Log.d("QuickSDK", "pay " + orderInfo.getCpOrderID() + " paid=" + paid);
        PayNotifier notifier = QuickSDK.getInstance().getPayNotifier();
        if (notifier == null) {
            return;
        }
        if (paid) {
            notifier.onSuccess(sdkOrderID, orderInfo.getCpOrderID(), orderInfo.getExtrasParams());
        } else {
            notifier.onFailed(orderInfo.getCpOrderID(), "unpaid", "no payment made");
        }
    }

    public OrderInfo getOrderInfo() {
        return orderInfo;
    }

    public GameRoleInfo getGameRoleInfo() {
        return gameRoleInfo;
    }
}
