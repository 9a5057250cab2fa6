/*
 * Base type for tick callbacks. Subclasses implement invoke. beginInvoke wraps that same invoke,
 * with a callback and user state, in a TaskAction and starts it through TaskScheduler. endInvoke
 * passes the returned AsyncResult2 back to TaskScheduler.end.
 */
package com.belvovio.parser.internal.core.platform.base.internal.timers;

import com.belvovio.parser.internal.core.platform.base.internal.async.TaskAction;
import com.belvovio.parser.internal.core.platform.base.internal.async.TaskScheduler;
import com.belvovio.parser.internal.barcode.core.AbstractRunnable;
import com.belvovio.parser.internal.barcode.core.ActionTask;
import com.belvovio.parser.internal.barcode.core.AsyncResult2;

public abstract class TickHandler extends AbstractRunnable {

    public abstract void invoke(Object sender, SyncContext syncContext);

    public final AsyncResult2 beginInvoke(final Object sender, final SyncContext context, ActionTask callback, Object userState) {
        return TaskScheduler.begin(new TaskAction(this, callback, userState) {
            @Override
            public void execute() {
                // Runs on the scheduler with the sender and context captured when beginInvoke was
                // called.
                invoke(sender, context);
            }
        });
    }

    public final void endInvoke(AsyncResult2 asyncResult) {
        TaskScheduler.end(this, asyncResult);
    }
}
