/*
 * Records, per value, whether it was added or removed, by delegating to a ChangeTrackingMap that
 * uses the value as both key and value. Equality, hashing, size and the change list all come from
 * that map.
 */
package oracle.pgx.common.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import oracle.pgx.common.types.ChangeType;

/**
 * Class to track changes following the same principles as {@link ChangeTrackingMap} but simplified for a single
 * entries.
 *
 * @param <V> value of entry to track
 */
public class ChangeTrackingSet<V> {

    private final ChangeTrackingMap<V, V> values = new ChangeTrackingMap<>();

    /**
     * A value that is already tracked, even as removed, is left as it is, so a repeated add is
     * ignored instead of raising the map's collision exception.
     */
    public void trackAdd(V value) {
        if (values.hasChangeFor(value)) {
            return;
        }
        values.trackAdd(value, value);
    }

    /**
     * Throws ChangeTrackingException if the value is tracked as added; removing an untracked or
     * already removed value succeeds.
     */
    public void trackRemove(V value) {
        values.trackRemove(value);
    }

    public void reset(V value) {
        values.reset(value);
    }

    public ChangeType getChange(V value) {
        ChangeTrackingMap.ChangeSetEntry<V, V> change = values.getChange(value);
        if (change == null) {
            return null;
        }
        return change.getChangeType();
    }

    public int size() {
        return values.size();
    }

    /**
     * The copy keeps the returned list unchanged by later tracking calls.
     */
    public List<ChangeTrackingMap.ChangeSetEntry<V, V>> getChanges() {
        return new ArrayList<>(values.getChanges());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        ChangeTrackingSet<?> that = (ChangeTrackingSet<?>) o;
        return Objects.equals(values, that.values);
    }

    @Override
    public int hashCode() {
        return Objects.hash(values);
    }

    @Override
    public String toString() {
        return "ChangeTrackingSet: " + values;
    }
}
