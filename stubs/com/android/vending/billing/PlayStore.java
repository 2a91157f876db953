/*
 * Stand-in for the Play store's in-app billing, which is not here. It answers every purchase
 * unpaid and holds no purchases.
 */
package com.android.vending.billing;

import java.util.ArrayList;
import java.util.List;

public class PlayStore {
    public interface PurchaseListener {
        void onPurchaseFinished(String productId, boolean paid);
    }

    public void purchase(String productId, PurchaseListener listener) {
        listener.onPurchaseFinished(productId, false);
    }

    /** The product ids of the purchases that are paid and not yet delivered. */
    public List<String> getUndeliveredPurchases() {
        return new ArrayList<>();
    }
}
