/*
 * Schedules handling of ObjectHolder events on the task scheduler. A subclass implements handle;
 * defer returns the AsyncResult2 from TaskScheduler.schedule for a TaskAction that later calls
 * handle with the given sender and holder, and enqueue passes this handler and a result to
 * TaskScheduler.enqueue.
 */
package com.belvovio.parser.internal.ppt.core;

import com.belvovio.parser.internal.barcode.core.AbstractRunnable;
import com.belvovio.parser.internal.barcode.core.ActionTask;
import com.belvovio.parser.internal.barcode.core.AsyncResult2;
import com.belvovio.parser.internal.shared.platform.runtime.internal.tasks.TaskAction;
import com.belvovio.parser.internal.shared.platform.runtime.internal.tasks.TaskScheduler;

public abstract class DeferredHandler extends AbstractRunnable
{
    public abstract void handle(final Object sender, final ObjectHolder e);

    public final AsyncResult2 defer(
            final Object sender,
            final ObjectHolder e,
            final ActionTask completedAction,
            final Object state)
    {
        // completedAction and state go to the TaskAction unchanged; this code neither runs nor
        // checks them.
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
        TaskScheduler.enqueue(DeferredHandler.this, asyncResult);
    }

}
