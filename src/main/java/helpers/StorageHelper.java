/*
 * Reads a stored value with a fallback, and makes the key of a set of strings.
 */
package helpers;

import storage.MutableStorage;
import storage.StorageKey;

public final class StorageHelper {
    public static Object getOrDefault(MutableStorage storage, StorageKey key, Object fallback) {
        Object value = storage.asMap().get(key);
        return value != null ? value : fallback;
    }

    public static StorageKey stringSetKey(String name) {
        return new StorageKey(name);
    }
}
