/*
 * Names one stored value (as a DataStore preferences key).
 */
package storage;

public final class StorageKey {
    public final String name;

    public StorageKey(String name) {
        this.name = name;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof StorageKey && ((StorageKey) other).name.equals(name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }
}
