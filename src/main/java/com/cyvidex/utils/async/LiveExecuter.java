/*
 * Holds the single cached thread pool that every Task runs on, and hands out plain Task or
 * lifecycle-bound TaskBinder instances.
 */
package com.cyvidex.utils.async;

import android.arch.lifecycle.LifecycleOwner;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class LiveExecuter {

    static Executor executor = Executors.newCachedThreadPool();

    public static Task newTask() {
        return new Task();
    }

    public static TaskBinder newTask(LifecycleOwner lifeOwner) {
        return new TaskBinder(lifeOwner);
    }
}
