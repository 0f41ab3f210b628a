package oracle.pgx.common.util;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import oracle.pgx.common.types.ChangeType;

/**
 * Class to track changes over a set of entries of the same kind, the kind of operation applied to these entries and a
 * value associated to each entry.
 *
 * @param <K> The entry
 * @param <V> Value associated to an entry
 */
public class ChangeTrackingMap<K, V> {

    /**
     * Holds at most one entry per key; a later tracking call replaces or reuses that entry and
     * never stacks a second change.
     */
    private final Map<K, ChangeSetEntry<K, V>> changes = new HashMap<>();

    // Number of values of each type
    private int numAddedValues = 0;
    /**
     * Each counter equals the number of entries in changes with that change type, so every put or
     * remove of an entry must adjust exactly one of them.
     */
    private int numModifiedValues = 0;
    private int numRemovedValues = 0;

    /**
     * @return the collection of entries that have changed.
     */
    public Collection<ChangeSetEntry<K, V>> getChanges() {
        // A read-only live view, not a copy: changes tracked afterwards show through it, and
        // tracking while iterating it makes the HashMap iterator fail.
        return Collections.unmodifiableCollection(changes.values());
    }

    /**
     * Check if an entry can be tracked as added. Entries cannot be added once tracked, therefore this method will return
     * false even an operation of different kind was tracked.
     *
     * @param key key of the entry
     * @return true if an operation of kind 'add' is allowed for this entry, false otherwise.
     */
    public boolean canAdd(K key) {
        // Any existing entry blocks an add, a REMOVE included, so re-adding a removed key needs
        // reset first.
        return !changes.containsKey(key);
    }

    /**
     * Check if an entry can be tracked as removed. Entries can be removed once they are tracked as removed (idempotent)
     * or if they weren't tracked yet.
     *
     * @param key key of the entry
     * @return true if an operation of kind 'remove' is allowed for this entry, false otherwise.
     */
    public boolean canRemove(K key) {
        // Untracked keys pass, so the first remove of a key is allowed, while an ADD or MODIFY
        // entry blocks it.
        return isOfChangeType(key, ChangeType.REMOVE);
    }

    /**
     * Check if an entry can be tracked as modified. Entries can be changed if they weren't tracked or tracked as added
     * or modified.
     *
     * @param key key of the entry
     * @return true if an operation of kind 'modify' is allowed for this entry, false otherwise.
     */
    public boolean canModify(K key) {
        return isOfChangeType(key, ChangeType.ADD, ChangeType.MODIFY);
    }

    /**
     * Track as added an entry and a value associated to this entry.
     *
     * @param key key of the entry
     * @param value value associated to the entry to be tracked.
     */
    public void trackAdd(K key, V value) {
        if (!canAdd(key)) {
            // canAdd returned false, so an entry exists and get cannot return null here.
            ChangeType changeType = changes.get(key).getChangeType();
            throw new ChangeTrackingException(
                    ErrorMessages.getMessage("CHANGE_TRACKING_MAP_COLLISION", key, changeType),
                    changeType);
        }

        changes.put(key, new ChangeSetEntry<>(ChangeType.ADD, key, value));
        numAddedValues++;
    }

    /**
     * Track as removed an entry
     *
     * @param key key of the entry
     */
    public void trackRemove(K key) {
        if (!canRemove(key)) {
            ChangeType changeType = getChangeType(key);
            throw new ChangeTrackingException(
                    ErrorMessages.getMessage("CHANGE_TRACKING_MAP_COLLISION", key, changeType),
                    changeType);
        }
        // Replacing an existing REMOVE entry leaves the count as it is, since canRemove admits
        // only untracked keys or REMOVE entries; the stored value is always null.
        ChangeSetEntry<K, V> previous = changes.put(key, new ChangeSetEntry<>(ChangeType.REMOVE, key, null));
        if (previous == null) {
            numRemovedValues++;
        }
    }

    /**
     * Track as modified an entry and a value associated.
     *
     * @param key key of the entry
     */
    public V trackModify(K key) {
        // Unlike the two-argument overload, this one never creates an entry, so the key must
        // already be tracked.
        if (!changes.containsKey(key)) {
            throw new IllegalArgumentException("No modify entry found for: " + key.toString());
        }
        if (!canModify(key)) {
            ChangeType changeType = getChangeType(key);
            throw new ChangeTrackingException(
                    ErrorMessages.getMessage("CHANGE_TRACKING_MAP_COLLISION", key, changeType),
                    changeType);
        }
        // The change type is left unchanged, so an entry tracked as ADD stays counted as added
        // after a modify.
        return changes.get(key).getValue();
    }

    /**
     * @param key the entry for which an operation has been previously tracked
     * @param defaultValue the default value to map
     * @return value that was associated to this operation previously tracked.
     *         Map this operation to <code>defaultValue</code> if not yet tracked
     */
    public V trackModify(K key, V defaultValue) {
        if (!changes.containsKey(key)) {
            // Put before delegating so that the containsKey check in trackModify(K) passes; an
            // existing REMOVE entry still throws there and keeps its value.
            changes.put(key, new ChangeSetEntry<>(ChangeType.MODIFY, key, defaultValue));
            numModifiedValues++;
        }
        return trackModify(key);
    }

    /**
     * @param key the entry to look for
     * @return true if this entry was previously tracked.
     */
    public boolean hasChangeFor(K key) {
        return changes.containsKey(key);
    }

    /**
     * Remove any tracked operation of this entry and the associated value.
     *
     * @param key the entry to be looked for.
     * @return The change set entry tracked for this entry previously.
     */
    public ChangeSetEntry<K, V> reset(K key) {
        // An untracked key gives null and leaves the counters untouched.
        ChangeSetEntry<K, V> removedEntry = changes.remove(key);
        if (removedEntry != null) {
            updateCountForRemovedValue(removedEntry);
        }
        return removedEntry;
    }

    private void updateCountForRemovedValue(ChangeSetEntry<K, V> removedEntry) {
        switch (removedEntry.getChangeType()) {
        case ADD:
            numAddedValues--;
            break;
        case REMOVE:
            numRemovedValues--;
            break;
        case MODIFY:
            numModifiedValues--;
            break;
        default:
            // Reached only for a ChangeType other than ADD, REMOVE and MODIFY; the entry has
            // already been removed from changes when this throws.
            throw new IllegalArgumentException(removedEntry.getChangeType().toString());
        }
    }

    /**
     * @param key The entry to be looked for previously tracked.
     * @return the entry tracked if found for the given key.
     */
    public ChangeSetEntry<K, V> getChange(K key) {
        return changes.get(key);
    }

    /**
     * @return the current amount of values tracked - 'add' modifications.
     */
    public int getNumAddedValues() {
        return numAddedValues;
    }

    /**
     * @return the current amount of values tracked - 'modify' modifications.
     */
    public int getNumModifiedValues() {
        return numModifiedValues;
    }

    /**
     * @return the current amount of values tracked - 'remove' modifications.
     */
    public int getNumRemovedValues() {
        return numRemovedValues;
    }

    /**
     * @param key entry to inspect the change type
     * @return the change type recorded for the key provided.
     */
    public ChangeType getChangeType(final K key) {
        ChangeSetEntry<K, V> change = changes.get(key);
        return change == null ? null : change.getChangeType();
    }

    public V getValue(K key) {
        ChangeSetEntry<K, V> changeSetEntry = changes.get(key);
        // Gives null both for an untracked key and for a REMOVE entry, whose value is always null.
        return changeSetEntry == null ? null : changeSetEntry.getValue();
    }

    /**
     * @return the number of tracked entries.
     */
    public int size() {
        return changes.size();
    }

    /**
     * @return true if the key provided is not tracked or the change type recorded is in <code>changeTypes</code>
     */
    private boolean isOfChangeType(K key, ChangeType... changeTypes) {
        // A key with no entry always qualifies; a tracked key qualifies only if its recorded type
        // is among changeTypes.
        if (changes.containsKey(key)) {
            final List<ChangeType> changeTypesList = Arrays.asList(changeTypes);
            final ChangeType changeType = getChangeType(key);
            if (!changeTypesList.contains(changeType)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        ChangeTrackingMap<?, ?> that = (ChangeTrackingMap<?, ?>) o;
        // The counters are kept in step with changes, so comparing the map alone is enough.
        return Objects.equals(changes, that.changes);
    }

    @Override
    public int hashCode() {
        return Objects.hash(changes);
    }

    @Override
    public String toString() {
        return changes.toString();
    }

    /**
     * Exception thrown when a key tracked is not compatible with the operation.
     */
    public static class ChangeTrackingException extends RuntimeException {

        /**
         * The change type already recorded for the key when the collision was found.
         */
        private final ChangeType currentChangeType;

        public ChangeTrackingException(ChangeType currentChangeType) {
            this.currentChangeType = currentChangeType;
        }

        public ChangeTrackingException(String message, ChangeType currentChangeType) {
            super(message);
            this.currentChangeType = currentChangeType;
        }

        public ChangeType getCurrentChangeType() {
            return currentChangeType;
        }
    }

    /**
     * Class representing a change set entry, including a value, key and change type.
     */
    public static final class ChangeSetEntry<K, V> {
        private ChangeType changeType;
        private K key;
        private V value;

        private ChangeSetEntry() {
        }

        private ChangeSetEntry(ChangeType changeType, K key, V value) {
            this.changeType = changeType;
            this.key = key;
            this.value = value;
        }

        public ChangeType getChangeType() {
            return changeType;
        }

        public V getValue() {
            return value;
        }

        public K getKey() {
            return key;
        }

        public void setKey(K key) {
            this.key = key;
        }

        private void setChangeType(ChangeType changeType) {
            this.changeType = changeType;
        }

        private void setValue(V value) {
            this.value = value;
        }

        /**
         * Reparses the key whenever its runtime class is not exactly expectedKeyClass, so a
         * subclass instance is reparsed too. The cast is unchecked, so K must match
         * expectedKeyClass at the call site. A null key is left as is.
         */
        public void fixKey(Class<?> expectedKeyClass) throws IOException {
            if (key == null) {
                return;
            }
            if (key.getClass() != expectedKeyClass) {
                key = (K) JsonUtil.reparseObject(key, expectedKeyClass);
            }
        }

        @Override
        public String toString() {
            // REMOVE entries are created with a null value, so only their type is printed, e.g.
            // "[REMOVE] ".
            String stringValue = this.changeType == ChangeType.REMOVE ? "" : String.valueOf(this.value);
            return "[" + this.changeType + "] " + stringValue;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o)
                return true;
            if (o == null || getClass() != o.getClass())
                return false;
            ChangeSetEntry<?, ?> that = (ChangeSetEntry<?, ?>) o;
            // The key takes part in equality as well as type and value.
            return changeType == that.changeType && Objects.equals(value, that.value) && Objects.equals(key, that.key);
        }

        @Override
        public int hashCode() {
            return Objects.hash(changeType, value, key);
        }
    }
}
