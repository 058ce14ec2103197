// Stand-in for the host gateway: its shared cache, kept in memory, each entry with its expiry.
package kd.ebg.egf.common.cache;

import java.util.AbstractMap.SimpleImmutableEntry;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

public class CosmicCache {

    private static final Map<String, SimpleImmutableEntry<String, Long>> CACHE = new ConcurrentHashMap<>();

    public static String get(String key) {
        SimpleImmutableEntry<String, Long> entry = CACHE.get(key);
        return isLive(entry) ? entry.getKey() : null;
    }

    public static void putIfAbsentWithExpire(String key, String value, long time, TimeUnit unit) {
        SimpleImmutableEntry<String, Long> entry = new SimpleImmutableEntry<>(value, System.currentTimeMillis() + unit.toMillis(time));
        CACHE.compute(key, (k, old) -> isLive(old) ? old : entry);
    }

    public static void delete(String key) {
        CACHE.remove(key);
    }

    private static boolean isLive(SimpleImmutableEntry<String, Long> entry) {
        return entry != null && entry.getValue() >= System.currentTimeMillis();
    }
}
