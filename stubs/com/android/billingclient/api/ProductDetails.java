// Stand-in for Google Play Billing.
package com.android.billingclient.api;

import java.util.Collections;
import java.util.Currency;
import java.util.List;
import java.util.Locale;

public class ProductDetails {
    private final String productId;
    private final String productType;

    ProductDetails(String productId, String productType) {
        this.productId = productId;
        this.productType = productType;
    }

    public String getProductId() {
        return productId;
    }

    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        return productType.equals(BillingClient.ProductType.INAPP) ? new OneTimePurchaseOfferDetails() : null;
    }

    public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() {
        return productType.equals(BillingClient.ProductType.SUBS)
                ? Collections.singletonList(new SubscriptionOfferDetails(productId + ":offer")) : null;
    }

    public static class OneTimePurchaseOfferDetails {
        public long getPriceAmountMicros() {
            // Always 0 here; the library gives the store's price.
            return 0;
        }

        public String getPriceCurrencyCode() {
            // Taken from the default locale here, not from the store's price.
            return Currency.getInstance(Locale.getDefault()).getCurrencyCode();
        }
    }

    public static class SubscriptionOfferDetails {
        private final String offerToken;

        SubscriptionOfferDetails(String offerToken) {
            this.offerToken = offerToken;
        }

        public String getOfferToken() {
            return offerToken;
        }
    }
}
