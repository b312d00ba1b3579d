/*
 * Stand-in for Google Play services' Task (com.google.android.gms.tasks), only the members the
 * app calls: a sign-in service is not rebuilt (see GoogleSignIn). A finished Task holds either a
 * result or the exception the work ended with. Like the real one it is not Serializable.
 */
package com.google.android.gms.tasks;

public class Task<TResult> {
    private final TResult result;
    private final Exception exception;

    Task(TResult result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    public boolean isSuccessful() {
        return exception == null;
    }

    public Exception getException() {
        return exception;
    }

    /**
     * @return the result, or throws the exception the work ended with when it is of the given type
     * (any other failure is thrown wrapped, as RuntimeExecutionException does)
     */
    public <X extends Throwable> TResult getResult(Class<X> exceptionType) throws X {
        if (exception != null) {
            if (exceptionType.isInstance(exception)) {
                throw exceptionType.cast(exception);
            }
            throw new RuntimeException(exception);
        }
        return result;
    }
}
