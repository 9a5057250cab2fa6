/*
 * Runs a subclass's perform on an element as a task through TaskScheduler. schedule wraps the call
 * in a TaskAction, passes it to TaskScheduler.begin and returns the resulting AsyncResult2.
 * enqueue hands an AsyncResult2, such as the one schedule returned, to TaskScheduler.end for this
 * action.
 */
package com.belvovio.parser.internal.c.a.b.internal.markup;

import com.belvovio.parser.internal.barcode.core.AbstractRunnable;
import com.belvovio.parser.internal.barcode.core.ActionTask;
import com.belvovio.parser.internal.barcode.core.AsyncResult2;
import com.belvovio.parser.internal.core.api.base.internal.tasks.TaskAction;
import com.belvovio.parser.internal.core.api.base.internal.tasks.TaskScheduler;

public abstract class ActionBase extends AbstractRunnable {
    public abstract void perform(Object element);

    /**
     * element is final so the anonymous TaskAction can capture it; finished and state go to the
     * TaskAction unchanged.
     */
    public final AsyncResult2 schedule(final Object element, ActionTask finished, Object state) {
        return TaskScheduler.begin(new TaskAction(this, finished, state) {
            @Override
            public void invoke() {
                perform(element);
            }
        });
    }

    public final void enqueue(AsyncResult2 result) {
        TaskScheduler.end(this, result);
    }

}
