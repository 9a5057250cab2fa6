/*
 * Runs a one-argument computation through TaskScheduler and hands its value back later: schedule
 * queues compute(arg) as a task, and execute waits on the handle that schedule returned before
 * reading the stored result, so the calls must come in that order.
 */
package com.belvovio.parser.internal.imaging;

import com.belvovio.parser.internal.barcode.core.AbstractRunnable;
import com.belvovio.parser.internal.barcode.core.ActionTask;
import com.belvovio.parser.internal.barcode.core.AsyncResult2;
import com.belvovio.parser.internal.thirdparty.imaging.core.internal.threading.TaskAction;
import com.belvovio.parser.internal.thirdparty.imaging.core.internal.threading.TaskScheduler;

/**
* Provides a base class for result-based operations that can be scheduled asynchronously.
*/
abstract class ResultTask<TResult, T> extends AbstractRunnable {
    /**
     * A result-based operation.
     */
    public abstract TResult compute(T arg);

    public final AsyncResult2 schedule(final T arg, ActionTask action, Object step) {
        return TaskScheduler.schedule(new TaskAction(this, action, step) {
            @Override
            public void invoke() {
                // The value is kept in the inherited result slot, which execute reads once the
                // task completes.
                ResultTask.this.setResult(ResultTask.this.compute(arg));
            }
        });
    }

    public final TResult execute(AsyncResult2 asyncResult) {
        TaskScheduler.awaitCompletion(this, asyncResult);
        return (TResult) getResult();
    }
}
