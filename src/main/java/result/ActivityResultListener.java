/*
 * An ActivityResultCallback whose activity results arrive as ActivityOutcome.
 */
package result;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

public interface ActivityResultListener extends ActivityResultCallback<Object> {
    void onResult(Object result);

    @Override
    default void onActivityResult(Object result) {
        // An ActivityResult is turned into an ActivityOutcome before onResult sees it; any other
        // result, null included, is passed on unchanged.
        onResult(result instanceof ActivityResult ? new ActivityOutcome((ActivityResult) result) : result);
    }
}
