/*
 * Stand-in for Google Play Billing's BillingClient (not served here): the fewest members that
 * Kgame.pay needs. There is no store here, so every purchase is answered as not paid
 * (BILLING_UNAVAILABLE); only a test's own call to answerForTests sets another answer.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;

public class BillingClient {

    public @interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
        int BILLING_UNAVAILABLE = 3;
    }

    private static int answer = BillingResponseCode.BILLING_UNAVAILABLE;

    /**
     * For tests only: the response code every later purchase gets (OK pays it).
     */
    public static void answerForTests(int responseCode) {
        answer = responseCode;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    private final PurchasesUpdatedListener listener;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /**
     * Opens the purchase flow; its outcome reaches the listener on the main thread.
     */
    public BillingResult launchBillingFlow(Activity activity, final BillingFlowParams params) {
        final int code = answer;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (code == BillingResponseCode.OK) {
                    listener.onPurchasesUpdated(new BillingResult(code, ""), Collections.singletonList(new Purchase()));
                } else {
                    listener.onPurchasesUpdated(new BillingResult(code, "Play Billing stand-in: " + params.sku + " not paid (code " + code + ")"), null);
                }
            }
        });
        return new BillingResult(BillingResponseCode.OK, "");
    }
}
