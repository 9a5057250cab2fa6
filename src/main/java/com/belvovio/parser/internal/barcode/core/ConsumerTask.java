/*
 * Base for tasks that consume a target and a ColorProfiles value. schedule defers accept inside a
 * TaskAction started by TaskScheduler.start, and run passes the task straight to
 * TaskScheduler.run.
 */
package com.belvovio.parser.internal.barcode.core;

import com.belvovio.parser.internal.barcode.shared.common.internal.tasks.TaskAction;
import com.belvovio.parser.internal.barcode.shared.common.internal.tasks.TaskScheduler;

public abstract class ConsumerTask<T extends ColorProfiles> extends AbstractRunnable {

    public abstract void accept(Object target, T value);
    
	public final AsyncResult2 schedule(final Object target, final ColorProfiles value, final ActionTask continuation, final Object asyncState) {
        // target and value are captured here and reach accept only when the TaskAction executes.
        // The cast to T is unchecked.
        return TaskScheduler.start(new TaskAction(this, continuation, asyncState) {
            @Override
            public void execute() { ConsumerTask.this.accept(target, (T) value); }
        });
    }

    public final void run(AsyncResult2 asyncResult) {
        TaskScheduler.run(this, asyncResult);
    }
}
