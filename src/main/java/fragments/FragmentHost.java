/*
 * Holds the FragmentRegistry it is given, fixed at construction.
 */
package fragments;

public final class FragmentHost {
    public final FragmentRegistry controller;

    public FragmentHost(FragmentRegistry controller) {
        this.controller = controller;
    }
}
