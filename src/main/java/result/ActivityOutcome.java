/*
 * An activity's result code and data (androidx.activity.result.ActivityResult as fields).
 */
package result;

import android.content.Intent;

import androidx.activity.result.ActivityResult;

public final class ActivityOutcome {
    public final int resultCode;
    public final Intent data;

    public ActivityOutcome(ActivityResult result) {
        this.resultCode = result.getResultCode();
        this.data = result.getData();
    }
}
