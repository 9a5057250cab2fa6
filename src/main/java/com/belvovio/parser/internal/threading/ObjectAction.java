/*
 * Binds this action to an object argument for asynchronous use. schedule wraps it in a TaskAction
 * that calls run(state) with the captured state, along with completion and tag, and returns
 * TaskScheduler.beginInvoke's AsyncResult2. execute passes that result to TaskScheduler.endInvoke.
 */
package com.belvovio.parser.internal.threading;

public abstract class ObjectAction extends com.belvovio.parser.internal.barcode.core.AbstractRunnable
{
    public abstract void run(Object s);

    public final com.belvovio.parser.internal.barcode.core.AsyncResult2 schedule(final Object state, com.belvovio.parser.internal.barcode.core.ActionTask completion, Object tag)
    {
        return com.belvovio.parser.internal.core.api.barcode.internal.async.TaskScheduler.beginInvoke(new com.belvovio.parser.internal.core.api.barcode.internal.async.TaskAction(this, completion, tag)
        {
            @Override
            public void run()
            {
                // The outer run(Object) is named explicitly so that the no-argument run being
                // overridden does not call itself.
                ObjectAction.this.run(state);
            }
        });
    }

    public final void execute(com.belvovio.parser.internal.barcode.core.AsyncResult2 result)
    {
        com.belvovio.parser.internal.core.api.barcode.internal.async.TaskScheduler.endInvoke(this, result);
    }
}
