// Replacement of the Huawei HMF tasks library (not served by any registry here): only the members this app calls.
package com.huawei.hmf.tasks;

/**
 * 一个已完成的任务：要么有结果，要么有异常。已完成的任务添加的监听立即回调。
 */
public class Task<T> {
    private final T mResult;// 成功时的结果
    private final Exception mException;// 失败时的异常

    private Task(T result, Exception exception) {
        mResult = result;
        mException = exception;
    }

    /** 成功完成的任务 */
    public static <T> Task<T> fromResult(T result) {
        return new Task<>(result, null);
    }

    /** 失败完成的任务 */
    public static <T> Task<T> fromException(Exception exception) {
        return new Task<>(null, exception);
    }

    public boolean isSuccessful() {
        return mException == null;
    }

    public T getResult() {
        return mResult;
    }

    public Exception getException() {
        return mException;
    }

    public Task<T> addOnSuccessListener(OnSuccessListener<T> listener) {
        if (isSuccessful()) {
            listener.onSuccess(mResult);
        }
        return this;
    }

    public Task<T> addOnFailureListener(OnFailureListener listener) {
        if (!isSuccessful()) {
            listener.onFailure(mException);
        }
        return this;
    }
}
