/*
 * A LinkedHashMap whose constructor passes capacity, load factor and access-order flag straight
 * through.
 */
package cache;

import java.util.LinkedHashMap;

public final class LinkedCache extends LinkedHashMap<Object, Object> {
    public LinkedCache(int initialCapacity, float loadFactor, boolean accessOrder) {
        super(initialCapacity, loadFactor, accessOrder);
    }
}
