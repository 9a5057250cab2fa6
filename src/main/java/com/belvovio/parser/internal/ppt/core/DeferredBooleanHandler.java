/*
 * Runs a BooleanEventArgs handler either directly through handle or as a scheduled task. defer
 * wraps the sender and arguments in a TaskAction whose run calls handle, and enqueue passes this
 * handler, together with a result from TaskScheduler, back to the scheduler.
 */
package com.belvovio.parser.internal.ppt.core;

import com.belvovio.parser.internal.barcode.core.AbstractRunnable;
import com.belvovio.parser.internal.barcode.core.ActionTask;
import com.belvovio.parser.internal.barcode.core.AsyncResult2;
import com.belvovio.parser.internal.events2.BooleanEventArgs;
import com.belvovio.parser.internal.shared.platform.runtime.internal.tasks.TaskAction;
import com.belvovio.parser.internal.shared.platform.runtime.internal.tasks.TaskScheduler;

public abstract class DeferredBooleanHandler extends AbstractRunnable
{
    public abstract void handle(final Object sender, final BooleanEventArgs e);

    public final AsyncResult2 defer(
            final Object sender,
            final BooleanEventArgs e,
            final ActionTask completedAction,
            final Object state)
    {
        // The TaskAction gets this handler, the completion action and the caller's state; sender
        // and e are captured for the later run.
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
        TaskScheduler.enqueue(DeferredBooleanHandler.this, asyncResult);
    }

}
