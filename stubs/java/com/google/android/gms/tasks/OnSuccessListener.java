// Stand-in for Google Play services' OnSuccessListener (comes with Google Play services).
package com.google.android.gms.tasks;

public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
