package selection;

import java.util.HashSet;

/**
 * The indexes of the selected items.
 */
public final class SelectionSet extends HashSet<Integer> {
    public void select(int index) {
        add(index);
    }
}
