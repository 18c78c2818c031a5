/*
 * Unit of work whose run may return a value or throw.
 */
package com.cyvidex.utils.async;

public abstract class Action<T> {
    public abstract T run() throws Exception;
}
