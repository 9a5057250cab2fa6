/*
 * Base for work items whose body is execute(). createTask wraps that body in a TaskAction, passes
 * it to TaskScheduler.schedule and returns its AsyncResult2. run hands this command itself to
 * TaskScheduler.run.
 */
package com.belvovio.parser.internal.imaging;

import com.belvovio.parser.internal.barcode.core.ActionTask;
import com.belvovio.parser.internal.barcode.core.AbstractRunnable;
import com.belvovio.parser.internal.barcode.core.AsyncResult2;
import com.belvovio.parser.internal.shaded.vendor.engine.internal.threading.TaskAction;
import com.belvovio.parser.internal.shaded.vendor.engine.internal.threading.TaskScheduler;

abstract class Command extends AbstractRunnable {
    public abstract void execute();

    public final AsyncResult2 createTask(ActionTask action, Object asyncState) {

        return TaskScheduler.schedule(new TaskAction(this, action, asyncState) {
            @Override
            public void execute() {
                // The qualifier reaches the outer command; a bare execute() here would call the
                // anonymous TaskAction's own override and recurse forever.
                Command.this.execute();
            }
        });
    }

    public final void run(AsyncResult2 asyncResult) {
        TaskScheduler.run(this, asyncResult);
    }

}
