/*
 * Receives request failures; ApiUtil runs it on the main thread.
 */
package com.peltaren.marking.teacher.network;

public interface ErrorCallback {
    void onError(ErrorResult errorResult);
}
