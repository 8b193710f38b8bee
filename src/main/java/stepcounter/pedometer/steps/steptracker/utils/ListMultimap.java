package stepcounter.pedometer.steps.steptracker.utils;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * List multimap that maintains nested collection of values with insertion order.
 */
public class ListMultimap<K, V> {
    /**
     * Per-key lists and allValues hold the same elements; every mutation must touch both or
     * values() and isEmpty() drift from the keyed lists.
     */
    private Map<K, List<V>> valuesByKey = new HashMap<>();
    private List<V> allValues = new LinkedList<>();

    public ListMultimap() {
    }

    /**
     * Returns the nested collection of values stored for {@code key}
     * <p>
     * Returns {@code null} if no values are stored for specified {@code key}
     *
     * @param key specified key
     * @return the nested collection of values stored for the key
     */
    public List<V> getValues(K key) {
        // Returns the live internal list, so callers that modify it bypass allValues.
        return valuesByKey.get(key);
    }

    /**
     * Add a {@code key/value} pair to nested collection.
     * {@code key} mapped to value through nested {@code List<V>}
     *
     * @param key   key
     * @param value value
     */
    public void put(K key, V value) {
        List<V> values = valuesByKey.get(key);
        if (values == null) {
            values = new LinkedList<>();
            valuesByKey.put(key, values);
        }

        values.add(value);
        allValues.add(value);
    }

    /**
     * Returns keys as a set.
     *
     * @return keys set.
     */
    public Set<K> keys() {
        // Live view of the backing HashMap; iteration order is not insertion order.
        return valuesByKey.keySet();
    }

    /**
     * Returns nested collections that contains values split by keys.
     *
     * @return nested collection
     */
    public Collection<List<V>> valueLists() {
        return valuesByKey.values();
    }

    /**
     * Checks if collection is empty.
     *
     * @return is collection empty
     */
    public boolean isEmpty() {
        return allValues.isEmpty();
    }

    /**
     * Returns flattened list of values.
     *
     * @return flat list of values
     */
    public List<V> values() {
        // Live internal list in global insertion order across all keys.
        return allValues;
    }

    /**
     * Clear MultiMap
     */
    public void clear() {
        // Lists are cleared before the map is cleared so any list references already handed out by
        // getValues also become empty.
        for (List<V> list : valuesByKey.values()) {
            if (list != null) {
                list.clear();
            }
        }
        allValues.clear();
        valuesByKey.clear();
    }
}
