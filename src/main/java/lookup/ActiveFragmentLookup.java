package lookup;

import fragments.HostedFragment;

import java.util.HashMap;

/**
 * The active fragments by their who.
 */
public final class ActiveFragmentLookup extends HashMap<String, HostedFragment> {
    /**
     * Returns the fragment stored under who, or null.
     */
    public HostedFragment find(String who) {
        return get(who);
    }
}
