/*
 * The keys of the recorded origins: the last origin, their count, and the sets that hold them.
 */
package prefs;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import storage.MutableStorage;
import storage.StorageKey;

public final class PreferenceKeys {
    public static final StorageKey lastOriginKey = new StorageKey("last_origin");
    public static final StorageKey originCountKey = new StorageKey("origin_count");

    /**
     * Walks every stored value in insertion order and returns the key of the first set that
     * contains the origin, or null if none does; values that are not sets are skipped.
     */
    public static StorageKey findGroupKey(MutableStorage storage, String origin) {
        for (Map.Entry<StorageKey, Object> entry : storage.asMap().entrySet()) {
            if (entry.getValue() instanceof Set && ((Set) entry.getValue()).contains(origin)) {
                return entry.getKey();
            }
        }
        return null;
    }

    public static void removeOrigin(MutableStorage storage, String origin) {
        StorageKey key = findGroupKey(storage, origin);
        if (key != null) {
            // Copies the set, removes the origin from the copy and stores the copy under the same
            // key, leaving the old set object untouched; a set emptied this way stays stored.
            Set<String> group = new HashSet<>((Set<String>) storage.asMap().get(key));
            group.remove(origin);
            storage.set(key, group);
        }
    }
}
