/*
 * Runs a print operation as a scheduled task. schedule wraps the abstract print call in a
 * TaskAction, hands it to TaskScheduler.begin and returns the async result. execute passes that
 * result back to TaskScheduler.end. Subclasses supply only print.
 */
package com.belvovio.parser.internal.c.a.b.internal.printing;

import com.belvovio.parser.internal.barcode.core.AbstractRunnable;
import com.belvovio.parser.internal.barcode.core.ActionTask;
import com.belvovio.parser.internal.barcode.core.AsyncResult2;
import com.belvovio.parser.internal.platform.runtime.system.internal.tasks.TaskAction;
import com.belvovio.parser.internal.platform.runtime.system.internal.tasks.TaskScheduler;

public abstract class PrintAction extends AbstractRunnable
{
    public abstract void print(Object target, IntOption options);

    /**
     * The anonymous task captures target and options, so print later runs with exactly these
     * arguments. The callback and state go to the TaskAction constructor along with this action.
     */
    public final AsyncResult2 schedule(final Object target, final IntOption options, final ActionTask callback, final Object state)
    {
        return TaskScheduler.begin(new TaskAction(this, callback, state)
        {
            @Override
            public void invoke()
            {
                PrintAction.this.print(target, options);
            }
        });
    }

    public final void execute(AsyncResult2 asyncResult)
    {
        TaskScheduler.end(this, asyncResult);
    }
}
