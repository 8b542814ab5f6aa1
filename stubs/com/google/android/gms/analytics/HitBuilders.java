/*
 * Builds Measurement Protocol parameter maps for screen-view, event and social hits; unlike Google
 * Analytics' builders, which also take custom metrics, products and campaign parameters, this stub
 * sets only the fields shown.
 */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Google Analytics' hit builders: each builds the hit's parameter map, keyed by the
 * Measurement Protocol parameter names.
 */
public class HitBuilders {

    protected static class HitBuilder<T extends HitBuilder<T>> {
        private final Map<String, String> map = new HashMap<>();

        protected HitBuilder(String hitType) {
            map.put("&t", hitType);
        }

        @SuppressWarnings("unchecked")
        protected T set(String key, String value) {
            map.put(key, value);
            return (T) this;
        }

        public T setNonInteraction(boolean nonInteraction) {
            return set("&ni", nonInteraction ? "1" : "0");
        }

        public T setCustomDimension(int index, String dimension) {
            return set("&cd" + index, dimension);
        }

        public Map<String, String> build() {
            return new HashMap<>(map);
        }
    }

    public static class ScreenViewBuilder extends HitBuilder<ScreenViewBuilder> {
        public ScreenViewBuilder() {
            super("screenview");
        }
    }

    public static class EventBuilder extends HitBuilder<EventBuilder> {
        public EventBuilder() {
            super("event");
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

    public static class SocialBuilder extends HitBuilder<SocialBuilder> {
        public SocialBuilder() {
            super("social");
        }

        public SocialBuilder setNetwork(String network) {
            return set("&sn", network);
        }

        public SocialBuilder setAction(String action) {
            return set("&sa", action);
        }

        public SocialBuilder setTarget(String target) {
            return set("&st", target);
        }
    }
}
