// Stand-in for the Google Play Billing Library, which no registry here serves: it answers unpaid, so nothing is bought unless a test delivers purchases.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** What a billing flow offers to buy. */
public final class BillingFlowParams {
    private final List<ProductDetailsParams> productDetailsParamsList;

    private BillingFlowParams(List<ProductDetailsParams> productDetailsParamsList) {
        this.productDetailsParamsList = productDetailsParamsList;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private List<ProductDetailsParams> productDetailsParamsList;

        private Builder() {
        }

        public Builder setProductDetailsParamsList(List<ProductDetailsParams> productDetailsParamsList) {
            this.productDetailsParamsList = Collections.unmodifiableList(new ArrayList<>(productDetailsParamsList));
            return this;
        }

        public BillingFlowParams build() {
            return new BillingFlowParams(productDetailsParamsList);
        }
    }

    /** One product offered in a billing flow. */
    public static final class ProductDetailsParams {
        private final ProductDetails productDetails;

        private ProductDetailsParams(ProductDetails productDetails) {
            this.productDetails = productDetails;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public static final class Builder {
            private ProductDetails productDetails;

            private Builder() {
            }

            public Builder setProductDetails(ProductDetails productDetails) {
                this.productDetails = productDetails;
                return this;
            }

            public ProductDetailsParams build() {
                return new ProductDetailsParams(productDetails);
            }
        }
    }
}
