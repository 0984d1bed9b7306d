// Stand-in for the Google Play services Task, which can't be had here: an already finished result or failure.
package com.google.android.gms.tasks;

public class Task<T> {
    private final T mResult;
    private final Exception mException;

    private Task(T result, Exception exception) {
        mResult = result;
        mException = exception;
    }

    public static <T> Task<T> forResult(T result) {
        return new Task<>(result, null);
    }

    public static <T> Task<T> forException(Exception exception) {
        return new Task<>(null, exception);
    }

    public boolean isSuccessful() {
        return mException == null;
    }

    public Exception getException() {
        return mException;
    }

    /** Returns the result, or throws the failure as X when it is one, else wrapped in an IllegalStateException. */
    public <X extends Throwable> T getResult(Class<X> exceptionType) throws X {
        if (mException == null) {
            return mResult;
        }
        if (exceptionType.isInstance(mException)) {
            throw exceptionType.cast(mException);
        }
        // The SDK wraps a failure of another type in RuntimeExecutionException, not
        // IllegalStateException.
        throw new IllegalStateException(mException);
    }
}
