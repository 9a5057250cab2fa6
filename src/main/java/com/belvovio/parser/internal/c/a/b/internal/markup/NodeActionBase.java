/*
 * Runs a subclass's perform on an element and a NodeEntry as a task through TaskScheduler.
 * schedule wraps the call in a TaskAction for TaskScheduler.begin and returns its AsyncResult2.
 * enqueue passes an AsyncResult2 to TaskScheduler.end for this action.
 */
package com.belvovio.parser.internal.c.a.b.internal.markup;

import com.belvovio.parser.internal.barcode.core.AbstractRunnable;
import com.belvovio.parser.internal.barcode.core.ActionTask;
import com.belvovio.parser.internal.barcode.core.AsyncResult2;
import com.belvovio.parser.internal.core.api.base.internal.tasks.TaskAction;
import com.belvovio.parser.internal.core.api.base.internal.tasks.TaskScheduler;

public abstract class NodeActionBase extends AbstractRunnable {
    public abstract void perform(Object element, NodeEntry node);

    /**
     * element and node are final so the anonymous TaskAction can capture both until it runs;
     * finished and state pass through unchanged.
     */
    public final AsyncResult2 schedule(final Object element, final NodeEntry node, ActionTask finished, Object state) {
        return TaskScheduler.begin(new TaskAction(this, finished, state) {
            @Override
            public void invoke() {
                perform(element, node);
            }
        });
    }

    public final void enqueue(AsyncResult2 result) {
        TaskScheduler.end(this, result);
    }

}
