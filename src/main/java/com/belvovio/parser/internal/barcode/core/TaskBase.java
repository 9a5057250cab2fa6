/*
 * Runs this object's execute on a background task. schedule wraps the call in a TaskAction started
 * by TaskScheduler, and waitFor hands the returned AsyncResult2 back to the scheduler.
 */
package com.belvovio.parser.internal.barcode.core;

import com.belvovio.parser.internal.c.a.b.internal.tasks.TaskAction;
import com.belvovio.parser.internal.c.a.b.internal.tasks.TaskScheduler;

public abstract class TaskBase extends AbstractRunnable {

    public abstract void execute();

    /**
     * Schedules an action for background execution.
     */
    public final AsyncResult2 schedule(final ActionTask action, Object state) {

        return TaskScheduler.start(new TaskAction(this, action, state) {
            
            @Override
            public void run() {
                // The anonymous run calls execute on the enclosing instance.
                TaskBase.this.execute();
            }
        });
    }

    /**
     * Waits for the pending asynchronous operation to complete.
     */
    public final void waitFor(AsyncResult2 ar) {
        TaskScheduler.waitFor(this, ar);
    }
}
