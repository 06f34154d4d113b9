/*
 * Stored values by key that an edit reads and changes (as DataStore's MutablePreferences).
 */
package storage;

import java.util.LinkedHashMap;
import java.util.Map;

public final class MutableStorage {
    private final Map<StorageKey, Object> values = new LinkedHashMap<>();

    public Map<StorageKey, Object> asMap() {
        return values;
    }

    public void set(StorageKey key, Object value) {
        values.put(key, value);
    }
}
