/* Stand-in for the Play services Task that Firebase calls return; Firebase is not rebuilt here. The stand-in's work is done when the call returns, so the task is complete at once. */
package com.google.android.gms.tasks;

public class Task<T> {
    public Task<T> addOnCompleteListener(OnCompleteListener<T> listener) {
        listener.onComplete(this);
        return this;
    }
}
