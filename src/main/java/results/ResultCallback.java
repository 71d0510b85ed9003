package results;

import java.io.Serializable;

/**
 * Takes a call's result, handed in by the caller.
 */
public interface ResultCallback {
    void onResult(Serializable result);
}
