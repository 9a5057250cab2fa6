/*
 * Wraps an abstract invoke in a begin/end pair. beginInvoke hands TaskScheduler a TaskAction whose
 * execute calls invoke. endInvoke passes the returned AsyncResult2 back to TaskScheduler.run
 * together with this handler.
 */
package com.belvovio.parser.internal.network;

import com.belvovio.parser.internal.ported.platform.system.internal.threading.TaskAction;
import com.belvovio.parser.internal.ported.platform.system.internal.threading.TaskScheduler;
import com.belvovio.parser.internal.barcode.core.ActionTask;
import com.belvovio.parser.internal.barcode.core.AsyncResult2;
import com.belvovio.parser.internal.barcode.core.AbstractRunnable;

public abstract class DeferredRequestHandler extends AbstractRunnable{

    public abstract void invoke(final Object target, final BooleanValue value);

    public final AsyncResult2 beginInvoke(final Object target, final BooleanValue value, final ActionTask callback, final Object state)
    {
        // The anonymous TaskAction captures target and value, so invoke later runs with the same
        // references given here; callback and state go to the TaskAction constructor unchanged.
        return TaskScheduler.schedule(new TaskAction(this, callback, state) {
            @Override
            public void execute()
            {
                DeferredRequestHandler.this.invoke(target, value);
            }
        });
    }

    public final void endInvoke(final AsyncResult2 result)
    {
        TaskScheduler.run(this, result);
    }

}
