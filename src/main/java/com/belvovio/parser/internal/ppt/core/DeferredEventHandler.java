/*
 * Lets an EventArgs2 handler run later on the task scheduler. Subclasses supply handle; defer
 * schedules a TaskAction whose run calls it with the captured sender and arguments and returns the
 * scheduler's AsyncResult2, while enqueue gives such a result and this handler to
 * TaskScheduler.enqueue.
 */
package com.belvovio.parser.internal.ppt.core;

import com.belvovio.parser.internal.barcode.core.AbstractRunnable;
import com.belvovio.parser.internal.barcode.core.ActionTask;
import com.belvovio.parser.internal.barcode.core.AsyncResult2;
import com.belvovio.parser.internal.shared.platform.runtime.internal.tasks.TaskAction;
import com.belvovio.parser.internal.shared.platform.runtime.internal.tasks.TaskScheduler;

public abstract class DeferredEventHandler extends AbstractRunnable
{
    public abstract void handle(final Object sender, final EventArgs2 e);

    public final AsyncResult2 defer(
            final Object sender,
            final EventArgs2 e,
            final ActionTask completedAction,
            final Object state)
    {
        return TaskScheduler.schedule(new TaskAction(this, completedAction, state)
        {
            @Override
            public void run()
            {
                handle(sender, e);
            }
        });
    }

    public final void enqueue(final AsyncResult2 asyncResult)
    {
        // The qualified DeferredEventHandler.this is the handler instance itself, the same object
        // defer passes as the TaskAction owner.
        TaskScheduler.enqueue(DeferredEventHandler.this, asyncResult);
    }

}
