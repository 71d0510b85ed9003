package fragments;

import java.util.ArrayDeque;

import lookup.ActiveFragmentLookup;

/**
 * The fragments of an activity, and the requests they launched for a result, newest last.
 */
public final class FragmentRegistry {
    public final ArrayDeque<LaunchedRequest> launchedRequests = new ArrayDeque<>();
    public final ActiveFragmentLookup store = new ActiveFragmentLookup();
    public boolean stateSaved;

    public void refresh() {
        stateSaved = false;
    }
}
