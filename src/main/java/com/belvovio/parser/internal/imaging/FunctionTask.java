/*
 * Base for a two-argument function run asynchronously. beginApply queues a task on TaskScheduler
 * that calls apply and records its value. endApply waits on the AsyncResult2 from that begin call
 * and returns the recorded result, so each begin must be paired with an end.
 */
package com.belvovio.parser.internal.imaging;

import com.belvovio.parser.internal.barcode.core.AbstractRunnable;
import com.belvovio.parser.internal.barcode.core.ActionTask;
import com.belvovio.parser.internal.barcode.core.AsyncResult2;
import com.belvovio.parser.internal.shaded.imaging.engine.internal.threading.TaskAction;
import com.belvovio.parser.internal.shaded.imaging.engine.internal.threading.TaskScheduler;

abstract class FunctionTask<T1, T2, TResult> extends AbstractRunnable{
    public abstract TResult apply(T1 arg1, T2 arg2);

    public final AsyncResult2 beginApply(final T1 arg1, final T2 arg2, ActionTask action, Object asyncState) {
        class TaskActionImpl extends TaskAction {
            TaskActionImpl() {
                super(FunctionTask.this, action, asyncState);
            }

            public void invoke() {
                // Arguments are captured as finals at begin time; the value of apply is recorded
                // through setResult for endApply to read.
                setResult(apply(arg1, arg2));
            }
        }

        return TaskScheduler.enqueue(new TaskActionImpl());
    }

    public final TResult endApply(AsyncResult2 result) {
        TaskScheduler.await(this, result);
        // The stored Object is cast back to TResult without a check.
        return (TResult) getResult();
    }
}
