/*
 * Runs a one-argument boolean test asynchronously. beginTest queues a task on TaskScheduler that
 * calls test and records its answer. endTest waits on the AsyncResult2 returned by that begin call
 * and gives the answer back as a boolean.
 */
package com.belvovio.parser.internal.imaging;

import com.belvovio.parser.internal.barcode.core.AbstractRunnable;
import com.belvovio.parser.internal.barcode.core.ActionTask;
import com.belvovio.parser.internal.barcode.core.AsyncResult2;
import com.belvovio.parser.internal.shaded.imaging.engine.internal.threading.TaskAction;
import com.belvovio.parser.internal.shaded.imaging.engine.internal.threading.TaskScheduler;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

public abstract class PredicateTask<T> extends AbstractRunnable{
    public abstract boolean test(T value);

    public final AsyncResult2 beginTest(final T value, ActionTask action, Object asyncState) {
        class TaskActionImpl extends TaskAction {
            TaskActionImpl() {
                super(PredicateTask.this, action, asyncState);
            }

            public void invoke() {
                // Boxed because the recorded result is an Object.
                setResult(Boolean.valueOf(test(value)));
            }
        }

        return TaskScheduler.enqueue(new TaskActionImpl());
    }

    public final boolean endTest(AsyncResult2 result) {
        TaskScheduler.await(this, result);
        // Unboxes the recorded Boolean after the wait; this only works if the result was the one
        // recorded by invoke.
        return TypeUtils.unbox(getResult(), boolean.class).booleanValue();
    }
}
