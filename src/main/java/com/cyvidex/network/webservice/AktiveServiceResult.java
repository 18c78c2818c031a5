/*
 * Generic outcome that holds either a mapped value on success or the caught exception on failure,
 * usually built through the static factories.
 */
package com.cyvidex.network.webservice;

public class AktiveServiceResult<T> extends ServiceCallResult {
    Exception erorr;
    T result;

    /**
     * Leaves success false and both result and error null.
     */
    public AktiveServiceResult() {
        super();
    }

    public AktiveServiceResult(T result) {
        this.success = true;
        this.result = result;
    }

    /**
     * errorReason copies the exception message, which is null for an exception built without one.
     */
    public AktiveServiceResult(Exception error) {
        this.success = false;
        this.erorr = error;
        this.errorReason = error.getMessage();
    }

    public static <T> AktiveServiceResult<T> createSuccessResult(T result) {
        return new AktiveServiceResult<T>(result);
    }

    public static <T> AktiveServiceResult<T> createErrorResult(Exception error) {
        return new AktiveServiceResult<T>(error);
    }

    /**
     * Wraps the text in a plain Exception, so getErorr returns it and errorReason holds the text.
     */
    public static <T> AktiveServiceResult<T> createErrorResult(String message) {
        return createErrorResult(new Exception(message));
    }

    public Exception getErorr() {
        return erorr;
    }

    public T getResult() {
        return result;
    }
}
