/*
 * Runs an Action on the shared pool from LiveExecuter and delivers its outcome as a TaskResult
 * through LiveData. An optional Listener is told of start and finish on the main thread. Set the
 * listener before calling execute, because the pool thread reads it.
 */
package com.cyvidex.utils.async;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.os.Handler;
import android.os.Looper;

import org.jetbrains.annotations.NotNull;

public class Task {

    public interface Listener {

        void onStart();

        void onFinish();
    }

    /**
     * Bound to the main looper so listener callbacks run on the UI thread, not the pool thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private Listener mListener;

    public Task withListener(Listener listener) {
        mListener = listener;
        return this;
    }

    public <T> LiveData<TaskResult<T>> execute(final Action<T> action) {
        return execute(action, new MutableLiveData<TaskResult<T>>());
    }

    /**
     * Returns the caller's liveData at once. On failure the result stays null and the error is
     * posted instead.
     */
    public <T> LiveData<TaskResult<T>> execute(final Action<T> action, @NotNull final MutableLiveData<TaskResult<T>> liveData) {
        LiveExecuter.executor.execute(() -> {
            onStart();
            T result = null;
            Exception exception = null;
            try {
                result = action.run();
                onSuccess(result);
            } catch (Exception ex) {
                exception = ex;
                onError(ex);
            }
            // Runs whether or not the action threw, and before the outcome is posted.
            onFinish();
            if (exception == null) {
                liveData.postValue(TaskResult.createSuccess(result));
            } else {
                liveData.postValue(TaskResult.createError(exception));
            }
        });
        return liveData;
    }

    protected void onStart() {
        if (mListener != null) {
            mHandler.post(
                    () -> mListener.onStart()
            );
        }
    }


    private <T> void onSuccess(T data) {

    }

    private void onError(Exception ex) {

    }

    private void onFinish() {
        if (mListener != null) {
            mHandler.post(
                    () -> mListener.onFinish()
            );
        }
    }
}
