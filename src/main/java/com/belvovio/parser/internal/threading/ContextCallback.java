/*
 * Abstract one-argument callback run through TaskScheduler: schedule wraps it in a TaskAction
 * whose execute calls invoke(state), and enqueue hands the callback and an existing async result
 * to the scheduler.
 */
package com.belvovio.parser.internal.threading;

import com.belvovio.parser.internal.barcode.core.ActionTask;
import com.belvovio.parser.internal.barcode.core.AbstractRunnable;
import com.belvovio.parser.internal.barcode.core.AsyncResult2;
import com.belvovio.parser.internal.shared.platform.system.internal.tasks.TaskAction;
import com.belvovio.parser.internal.shared.platform.system.internal.tasks.TaskScheduler;

public abstract class ContextCallback extends AbstractRunnable {
    public abstract void invoke(final Object state);

        public final AsyncResult2 schedule(final Object state, final ActionTask callback, final Object context)
{
        // context goes to TaskAction, while state reaches invoke only through the closure.
        return TaskScheduler.schedule(new TaskAction(this, callback, context) {
                @Override
                public void execute() {
                        ContextCallback.this.invoke(state);
                    }
            });
    }
    
        public final void enqueue(final AsyncResult2 aar) {
        TaskScheduler.enqueue(this, aar);
    }
}
