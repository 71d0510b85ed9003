/*
 * A HashMap from strings to integers, created with a starting capacity.
 */
package app.plugin;

import java.util.HashMap;

public final class CompactMap extends HashMap<String, Integer> {
    public CompactMap(int capacity) {
        super(capacity);
    }
}
