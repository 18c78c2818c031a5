/*
 * Ties a Task's LiveData to an observer under a lifecycle owner, linking them once subscribe and
 * execute have both supplied their parts, in either order.
 */
package com.cyvidex.utils.async;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;

public class TaskBinder {
    private LifecycleOwner owner;
    private LiveData liveData;
    private Observer observer;

    public TaskBinder(LifecycleOwner lifecycleOwner) {
        this.owner = lifecycleOwner;
    }

    public <T> TaskBinder subscribe(Observer<T> observer) {
        this.observer = observer;
        tryLink();
        return this;
    }

    public <T> TaskBinder execute(Action<T> action) {
        Task task = new Task();
        liveData = task.execute(action);
        tryLink();
        return this;
    }

    /**
     * Called from both subscribe and execute, so the link is made by whichever of the two comes
     * second.
     */
    private void tryLink() {
        if (liveData != null && owner != null && observer != null) {
            liveData.observe(owner, observer);
        }
    }
}
