// Stand-in for the Play billing AIDL service, which can't be had here: it answers unpaid unless a test sets an owned purchase.
package com.android.vending.billing;

import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import java.util.ArrayList;

public interface IInAppBillingService {
    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload)
            throws RemoteException;

    Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken)
            throws RemoteException;

    int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException;

    abstract class Stub implements IInAppBillingService {
        public static final int RESULT_OK = 0;
        public static final int RESULT_BILLING_UNAVAILABLE = 3;
        public static final int RESULT_ITEM_NOT_OWNED = 8;

        private static final Stub LOCAL = new Local();
        private static String sOwnedToken;

        /** The in-memory billing stand-in, whatever binder (even null) is given. */
        public static IInAppBillingService asInterface(IBinder binder) {
            // Any binder, even null, yields the one shared local object here; the AIDL-generated
            // asInterface gives null for a null binder and otherwise a proxy to the Play service.
            return LOCAL;
        }

        /** Test hook: the user owns a purchase with this token, so one consumePurchase of it answers 0. */
        public static synchronized void setPurchaseToken(String token) {
            sOwnedToken = token;
        }

        private static synchronized boolean takeOwned(String token) {
            if (token == null || !token.equals(sOwnedToken)) {
                return false;
            }
            sOwnedToken = null;
            return true;
        }

        private static final class Local extends Stub {
            @Override
            public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
                Log.i("IInAppBillingService", "getBuyIntent " + packageName + " sku=" + sku + " type=" + type
                        + " payload=" + developerPayload + " -> unavailable");
                Bundle bundle = new Bundle();
                // Every purchase request answers 3, billing unavailable, with no BUY_INTENT,
                // whereas Play can return a pending intent for the purchase flow.
                bundle.putInt("RESPONSE_CODE", RESULT_BILLING_UNAVAILABLE);
                return bundle;
            }

            @Override
            public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
                Log.i("IInAppBillingService", "getPurchases " + packageName + " type=" + type + " -> none");
                Bundle bundle = new Bundle();
                bundle.putInt("RESPONSE_CODE", RESULT_OK);
                bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>());
                bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>());
                bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<String>());
                return bundle;
            }

            @Override
            public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
                int code = takeOwned(purchaseToken) ? RESULT_OK : RESULT_ITEM_NOT_OWNED;
                Log.i("IInAppBillingService", "consumePurchase " + packageName + " token=" + purchaseToken + " -> " + code);
                return code;
            }
        }
    }
}
