/*
 * Stand-in for the bundled ad SDK's callback types.
 */
package com.ixvilin.base.task;

public class Callbacks {

    public interface Callback<T> {
        void onResult(T result);
    }
}
