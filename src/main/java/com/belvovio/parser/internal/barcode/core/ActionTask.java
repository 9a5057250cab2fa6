/*
 * Base for tasks that take an AsyncResult2. schedule wraps execute in a TaskAction started by
 * TaskScheduler.start, while run hands the task itself to TaskScheduler.run.
 */
package com.belvovio.parser.internal.barcode.core;

import com.belvovio.parser.internal.barcode.shared.common.internal.tasks.TaskAction;
import com.belvovio.parser.internal.barcode.shared.common.internal.tasks.TaskScheduler;

public abstract class ActionTask extends AbstractRunnable {
    public abstract void execute(AsyncResult2 asyncResult);

    public ActionTask() {
    }

    /**
     * asyncResult is captured by the anonymous TaskAction, so execute receives that same object
     * whenever the action runs. continuation and asyncState pass to TaskAction unchanged.
     */
    public final AsyncResult2 schedule(final AsyncResult2 asyncResult, final ActionTask continuation, final Object asyncState) {
        return TaskScheduler.start(new TaskAction(this, continuation, asyncState) {
            @Override
            public void execute() {
                ActionTask.this.execute(asyncResult);
            }
        });
    }

    public final void run(AsyncResult2 asyncResult) {
        TaskScheduler.run(this, asyncResult);
    }
}
