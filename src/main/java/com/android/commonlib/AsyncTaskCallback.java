package com.android.commonlib;

/**
 * 收集回调返回的数据与状态的回调类。
 */
public class AsyncTaskCallback<T> implements IAsyncCallback<T>{
    public ErrorInfo error;
    public volatile boolean isCompleted;
    public T result;

    IAsyncComplete<AsyncTaskCallback<?>> mComplete;

    public boolean hasError() {
        return this.error != null;
    }

    @Override
    public void onComplete(T result) {
        this.result = result;
        finish();
    }

    @Override
    public void onError(ErrorInfo error) {
        this.error = error;
        finish();
    }

    /**
     * Marks the task done and runs the callback registered so far, if any, outside the lock.
     */
    private void finish() {
        IAsyncComplete<AsyncTaskCallback<?>> complete;
        synchronized (this) {
            // Set after the result or error is stored, so a reader that sees isCompleted also sees it.
            isCompleted = true;
            complete = mComplete;
        }
        if (complete != null) {
            complete.onComplete(this);
        }
    }

    /**
     * If the task has already finished, the callback runs at once, so no completion is missed.
     */
    private void registerCallback(IAsyncComplete<AsyncTaskCallback<?>> complete) {
        boolean done;
        synchronized (this) {
            mComplete = complete;
            done = isCompleted;
        }
        if (done) {
            complete.onComplete(this);
        }
    }

    /**
     * 等待多个异步操作结束后的回调接口。
     */
    public static void waitAll(final IAsyncComplete<AsyncTaskCallback<?>[]> onAllComplete, final AsyncTaskCallback<?> ...tasks) {
        // Counts completions and fires onAllComplete once the count reaches tasks.length.
        IAsyncComplete<AsyncTaskCallback<?>> atw = new IAsyncComplete<AsyncTaskCallback<?>>() {
            private int mCompleteCount = 0;

            @Override
            public void onComplete(AsyncTaskCallback<?> task) {
                // The lock is on this callback object, so every call locks the same one.
                synchronized (this) {
                    mCompleteCount++;
                    // With zero tasks nothing is registered, so onAllComplete is never called.
                    if (mCompleteCount >= tasks.length) {
                        onAllComplete.onComplete(tasks);
                    }
                }
            }
        };
        for (AsyncTaskCallback<?> t : tasks) {
            t.registerCallback(atw);
        }
    }
}
