// Stand-in for Google Play services Tasks (com.google.android.gms.tasks): listener for a successful Task.
package com.google.android.gms.tasks;

/**
 * Receives the result of a Task that completed successfully.
 */
public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
