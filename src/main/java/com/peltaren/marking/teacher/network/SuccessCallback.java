/*
 * Receives a converted result; ApiUtil calls it on the main thread.
 */
package com.peltaren.marking.teacher.network;

public interface SuccessCallback<T> {
    void onSuccess(T result);
}
