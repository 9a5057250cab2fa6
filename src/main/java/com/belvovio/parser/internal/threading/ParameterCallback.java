/*
 * Abstract one-argument callback run through TaskScheduler: schedule wraps it in a TaskAction
 * whose execute calls invoke(parameter), and enqueue passes it with an existing async result.
 */
package com.belvovio.parser.internal.threading;

import com.belvovio.parser.internal.barcode.core.ActionTask;
import com.belvovio.parser.internal.barcode.core.AbstractRunnable;
import com.belvovio.parser.internal.barcode.core.AsyncResult2;
import com.belvovio.parser.internal.shared.platform.system.internal.tasks.TaskAction;
import com.belvovio.parser.internal.shared.platform.system.internal.tasks.TaskScheduler;

public abstract class ParameterCallback extends AbstractRunnable {
    public abstract void invoke(final Object parameter);

        public final AsyncResult2 schedule(final Object parameter, final ActionTask callback)
{
        // parameter is both handed to TaskAction and captured for the invoke call.
        return TaskScheduler.schedule(new TaskAction(this, callback, parameter) {
                @Override
                public void execute() {
                        ParameterCallback.this.invoke(parameter);
                    }
            });
    }
    
        public final void enqueue(final AsyncResult2 aar) {
        TaskScheduler.enqueue(this, aar);
    }
}
