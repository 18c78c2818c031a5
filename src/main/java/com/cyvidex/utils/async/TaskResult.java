/*
 * Holds either a result or an Exception from a Task run, and counts as a success when no error is
 * stored.
 */
package com.cyvidex.utils.async;

public class TaskResult<T> {

    public static <T> TaskResult createSuccess(T result) {
        return new TaskResult(result);
    }

    public static TaskResult createError(Exception ex) {
        return new TaskResult(ex);
    }

    /**
     * Wraps the message in a plain Exception, so isSuccess returns false.
     */
    public static TaskResult createError(String message) {
        return new TaskResult(new Exception(message));
    }

    public T result;

    public Exception error;

    public TaskResult(T result) {
        this.result = result;
    }

    public TaskResult(Exception ex) {
        this.error = ex;
    }

    /**
     * A null result still counts as success.
     */
    public boolean isSuccess() {
        return error == null;
    }

    public T getResult() {
        return result;
    }

    public Exception getError() {
        return error;
    }
}
