/*
 * Runs a no-argument action asynchronously. schedule wraps it in a TaskAction, passes completion
 * and tag, and returns TaskScheduler.beginInvoke's AsyncResult2. execute passes that result to
 * TaskScheduler.endInvoke.
 */
package com.belvovio.parser.internal.threading;

public abstract class VoidAction extends com.belvovio.parser.internal.barcode.core.AbstractRunnable
{
    public abstract void run();

    public final com.belvovio.parser.internal.barcode.core.AsyncResult2 schedule(com.belvovio.parser.internal.barcode.core.ActionTask completion, Object tag)
    {
        return com.belvovio.parser.internal.core.api.barcode.internal.async.TaskScheduler.beginInvoke(new com.belvovio.parser.internal.core.api.barcode.internal.async.TaskAction(this, completion, tag)
        {
            @Override
            public void run()
            {
                // The VoidAction qualifier keeps the anonymous TaskAction's own run from calling
                // itself recursively.
                VoidAction.this.run();
            }
        });
    }

    public final void execute(com.belvovio.parser.internal.barcode.core.AsyncResult2 result)
    {
        com.belvovio.parser.internal.core.api.barcode.internal.async.TaskScheduler.endInvoke(this, result);
    }
}
