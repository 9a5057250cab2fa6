/*
 * Wraps a synchronous compute step in a begin/end pair built on TaskScheduler. computeAsync
 * schedules a TaskAction whose invoke runs compute and stores the value through setResult.
 * awaitResult must then get the returned handle, so endInvoke completes before the result is read
 * back.
 */
package com.belvovio.parser.internal.imaging;

import com.belvovio.parser.internal.barcode.core.AbstractRunnable;
import com.belvovio.parser.internal.barcode.core.ActionTask;
import com.belvovio.parser.internal.barcode.core.AsyncResult2;
import com.belvovio.parser.internal.imaging.core.lib.internal.threading.TaskAction;
import com.belvovio.parser.internal.imaging.core.lib.internal.threading.TaskScheduler;

abstract class AsyncTask<T, TResult> extends AbstractRunnable {
    public abstract TResult compute(T input);

    public final AsyncResult2 computeAsync(T input, ActionTask actionTask, Object state) {
        return TaskScheduler.beginInvoke(new TaskAction(this, actionTask, state) {
            @Override
            public void invoke() {
                AsyncTask.this.setResult(AsyncTask.this.compute(input));
            }
        });
    }

    public final TResult awaitResult(AsyncResult2 asyncResult) {
        TaskScheduler.endInvoke(this, asyncResult);
        // The unchecked cast holds only because the stored result came from compute and so is a
        // TResult.
        return (TResult) getResult();
    }
}
