/*
 * Callback through which a fragment receives a request's code, result code and data.
 */
package fragments;

import android.content.Intent;

public interface HostedFragment {
    void deliverResult(int requestCode, int resultCode, Intent data);
}
