package activity;

import android.content.Intent;

/**
 * An activity's result: its code and the data that came back with it.
 */
public final class ResultData {
    public final int resultCode;
    public final Intent data;

    public ResultData(int resultCode, Intent data) {
        this.resultCode = resultCode;
        this.data = data;
    }
}
