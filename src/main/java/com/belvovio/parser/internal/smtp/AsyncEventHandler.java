/*
 * Abstract event handler whose handle can also run through Runnable2. beginHandle wraps a call to
 * handle with the given sender and args in a TaskAction and returns the AsyncResult2 from
 * Runnable2.beginInvoke, and enqueue passes such a result to Runnable2.endInvoke together with
 * this handler.
 */
package com.belvovio.parser.internal.smtp;

import com.belvovio.parser.internal.events2.AsyncOperationArgs;
import com.belvovio.parser.internal.barcode.core.AbstractRunnable;
import com.belvovio.parser.internal.barcode.core.ActionTask;
import com.belvovio.parser.internal.barcode.core.AsyncResult2;
import com.belvovio.parser.internal.engine.api.base.internal.tasks.Runnable2;
import com.belvovio.parser.internal.engine.api.base.internal.tasks.TaskAction;

public abstract class AsyncEventHandler extends AbstractRunnable {
    public abstract void handle(Object sender, AsyncOperationArgs args);

    public final AsyncResult2 beginHandle(Object sender, AsyncOperationArgs args, ActionTask action, Object object) {
        return Runnable2.beginInvoke(new TaskAction(this, action, object) {
            @Override
            public void invoke() {
                AsyncEventHandler.this.handle(sender, args);
            }
        });
    }

    public final void enqueue(AsyncResult2 asyncResult) {
        Runnable2.endInvoke(this, asyncResult);
    }
}
