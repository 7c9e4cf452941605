package com.dorvinix.stub.billing;

import android.os.Handler;
import android.os.Looper;

/**
 * Stands in for the app store's billing service (and the card payment sheet it shows), which the
 * app hands a purchase to. No billing service can be reached here, so every purchase comes back
 * unpaid, without a purchase token, and nothing may be credited for it.
 */
public final class StoreBilling {

    public interface PurchaseListener {
        void onPurchaseFinished(String productId, boolean paid, String purchaseToken);
    }

    private StoreBilling() {
    }

    /**
     * Starts the payment for one product. The result arrives later on the main thread, as the
     * store's payment sheet reports it once it closes.
     */
    public static void purchase(final String productId, final PurchaseListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onPurchaseFinished(productId, false, null);
            }
        });
    }
}
