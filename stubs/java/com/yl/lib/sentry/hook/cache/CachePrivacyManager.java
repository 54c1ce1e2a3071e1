package com.yl.lib.sentry.hook.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kotlin.jvm.functions.Function0;

/**
 * Stand-in for PrivacySentry's cache (not served): each value is kept in memory by its key, so
 * the block runs once per key; a null value gives the default.
 */
public class CachePrivacyManager {

    public static class Manager {
        private static final Map<String, Object> cache = new ConcurrentHashMap<>();

        @SuppressWarnings("unchecked")
        public static <T> T loadWithMemoryCache(String key, String methodDocumentDesc, T defaultValue, Function0<T> getValue) {
            Object value = cache.get(key);
            if (value == null) {
                value = getValue.invoke();
                if (value == null) {
                    return defaultValue;
                }
                cache.put(key, value);
            }
            return (T) value;
        }
    }
}
