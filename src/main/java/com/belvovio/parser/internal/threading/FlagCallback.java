/*
 * Abstract callback taking a state object and a boolean, run through TaskScheduler: schedule wraps
 * it in a TaskAction whose execute calls invoke(state, newValue), and enqueue passes it with an
 * existing async result.
 */
package com.belvovio.parser.internal.threading;

import com.belvovio.parser.internal.barcode.core.ActionTask;
import com.belvovio.parser.internal.barcode.core.AbstractRunnable;
import com.belvovio.parser.internal.barcode.core.AsyncResult2;
import com.belvovio.parser.internal.shared.platform.system.internal.tasks.TaskAction;
import com.belvovio.parser.internal.shared.platform.system.internal.tasks.TaskScheduler;

public abstract class FlagCallback extends AbstractRunnable {
    public abstract void invoke(final Object state, final boolean bool);

        public final AsyncResult2 schedule(final Object state, final boolean newValue, final ActionTask callback)
{
        // TaskAction receives state; newValue reaches invoke only through the closure.
        return TaskScheduler.schedule(new TaskAction(this, callback, state) {
                @Override
                public void execute() {
                        FlagCallback.this.invoke(state, newValue);
                    }
            });
    }
    
        public final void enqueue(final AsyncResult2 aar) {
        TaskScheduler.enqueue(this, aar);
    }
}
