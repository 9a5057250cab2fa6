/*
 * Tracks one asynchronous task built from an AsyncTask, keeping its callback, state and delegate.
 * complete() marks the work done, signals the wait handle if one was already requested, and then
 * runs the callback; getAsyncWaitHandle() builds the handle on demand, so a caller asking after
 * completion still receives a signalled one.
 */
package com.belvovio.parser.internal.c.a.s.internal.async;

import com.belvovio.parser.internal.vendor.common.core.internal.invocation.AsyncTask;
import com.belvovio.parser.internal.c.a.s.internal.threading.ResetEvent;
import com.belvovio.parser.internal.c.a.s.internal.threading.WaitHandle2;
import com.belvovio.parser.internal.c.a.s.ms.System.AsyncCallback2;
import com.belvovio.parser.internal.c.a.s.ms.System.IAsyncResult;

public class AsyncResult2 implements IAsyncResult {
    private AsyncCallback2 callback;
    private Object state;
    private ResetEvent result;
    private boolean completed;
    private Object delegate;

    public AsyncResult2(AsyncTask task) {
        callback = task.getCallback();
        state = task.getState();
        delegate = task.getDelegate();
    }

    // The wait handle is created lazily, already signalled if the work has finished.
    private void ensureResult() {
        synchronized (this) {
            if (result == null) {
                result = new ResetEvent(completed);
            }
        }
    }

    /**
     * The flag and the signal change under the lock so ensureResult sees a consistent state, while
     * the callback runs outside it and can call back into this object without holding the monitor.
     */
    public void complete() {
        synchronized (this) {
            completed = true;
            if (result != null) {
                result.set();
            }
        }

        if (callback != null) {
            callback.invoke(this);
        }
    }

    @Override
    public Object getState() {
        return state;
    }

    @Override
    public WaitHandle2 getAsyncWaitHandle() {
        ensureResult();
        return result;
    }

    @Override
    public boolean isCompletedSynchronously() {
        return completed;
    }
}
