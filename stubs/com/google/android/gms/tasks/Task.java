// Stand-in for Play services' Task: a finished task with either a result or an exception.
package com.google.android.gms.tasks;

public class Task<T> {
    private final T result;
    private final Exception exception;

    private Task(T result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    public static <T> Task<T> forResult(T result) {
        return new Task<>(result, null);
    }

    public static <T> Task<T> forException(Exception exception) {
        return new Task<>(null, exception);
    }

    /** Throws the task's exception as exceptionType when it is one, else wrapped unchecked. */
    public <X extends Throwable> T getResult(Class<X> exceptionType) throws X {
        if (exception == null) return result;
        if (exceptionType.isInstance(exception)) throw exceptionType.cast(exception);
        // Other exceptions are wrapped in IllegalStateException here; Play services' Task wraps
        // them in RuntimeExecutionException.
        throw new IllegalStateException(exception);
    }
}
