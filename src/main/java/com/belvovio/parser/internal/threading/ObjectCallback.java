/*
 * Abstract one-argument callback run through TaskScheduler: schedule wraps it in a TaskAction
 * whose execute calls invoke(state), and enqueue passes it with an existing async result.
 */
package com.belvovio.parser.internal.threading;

import com.belvovio.parser.internal.barcode.core.ActionTask;
import com.belvovio.parser.internal.barcode.core.AbstractRunnable;
import com.belvovio.parser.internal.barcode.core.AsyncResult2;
import com.belvovio.parser.internal.shared.platform.system.internal.tasks.TaskAction;
import com.belvovio.parser.internal.shared.platform.system.internal.tasks.TaskScheduler;

public abstract class ObjectCallback extends AbstractRunnable {
    public abstract void invoke(final Object state);

        public final AsyncResult2 schedule(final Object state, final ActionTask callback)
{
        // state is both handed to TaskAction and captured for the invoke call.
        return TaskScheduler.schedule(new TaskAction(this, callback, state) {
                @Override
                public void execute() {
                        ObjectCallback.this.invoke(state);
                    }
            });
    }
    
        public final void enqueue(final AsyncResult2 aar) {
        TaskScheduler.enqueue(this, aar);
    }
}
