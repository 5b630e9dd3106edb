// Stand-in for Google Analytics for Android (not served here): builds the parameters of a hit under their Measurement
// Protocol names (&t hit type, &ec/&ea/&el event, &utc/&utv/&utt/&utl timing, &pr1.. products, &pa.. product action).
package com.google.android.gms.analytics;

import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.ProductAction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class HitBuilders {

    private HitBuilders() {
    }

    public static class HitBuilder<T extends HitBuilder> {

        private final Map<String, String> mParams = new HashMap<>();
        private final List<Product> mProducts = new ArrayList<>();
        private ProductAction mProductAction;

        /**
         * Protected here, so code outside these builders cannot put in a raw parameter, whereas in
         * Google Analytics for Android set is public and any caller can add a parameter by its
         * Measurement Protocol name.
         */
        protected final T set(String key, String value) {
            mParams.put(key, value);
            return self();
        }

        @SuppressWarnings("unchecked")
        private T self() {
            return (T) this;
        }

        public T addProduct(Product product) {
            mProducts.add(product);
            return self();
        }

        public T setProductAction(ProductAction action) {
            mProductAction = action;
            return self();
        }

        public Map<String, String> build() {
            Map<String, String> params = new HashMap<>(mParams);
            for (int i = 0; i < mProducts.size(); i++) {
                params.putAll(mProducts.get(i).build("&pr" + (i + 1)));
            }
            if (mProductAction != null) {
                params.putAll(mProductAction.build());
            }
            return params;
        }
    }

    public static class AppViewBuilder extends HitBuilder<AppViewBuilder> {

        public AppViewBuilder() {
            set("&t", "screenview");
        }
    }

    public static class ScreenViewBuilder extends HitBuilder<ScreenViewBuilder> {

        public ScreenViewBuilder() {
            set("&t", "screenview");
        }
    }

    public static class EventBuilder extends HitBuilder<EventBuilder> {

        public EventBuilder() {
            set("&t", "event");
        }

        public EventBuilder setCategory(String category) {
            return set("&ec", category);
        }

        public EventBuilder setAction(String action) {
            return set("&ea", action);
        }

        public EventBuilder setLabel(String label) {
            return set("&el", label);
        }
    }

    public static class TimingBuilder extends HitBuilder<TimingBuilder> {

        public TimingBuilder() {
            set("&t", "timing");
        }

        public TimingBuilder setCategory(String category) {
            return set("&utc", category);
        }

        public TimingBuilder setValue(long value) {
            return set("&utt", Long.toString(value));
        }

        public TimingBuilder setVariable(String variable) {
            return set("&utv", variable);
        }

        public TimingBuilder setLabel(String label) {
            return set("&utl", label);
        }
    }
}
