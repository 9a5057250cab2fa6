/*
 * Runs a subclass's handle step on the shared TaskScheduler. schedule wraps the request and the
 * response callback in a TaskAction whose execute calls handle, and returns the scheduler's
 * AsyncResult2. start then waits on that result.
 */
package com.belvovio.parser.internal.c.a.b.internal.http;

import com.belvovio.parser.internal.barcode.core.AbstractRunnable;
import com.belvovio.parser.internal.barcode.core.ActionTask;
import com.belvovio.parser.internal.barcode.core.AsyncResult2;
import com.belvovio.parser.internal.bundled.dotnet.runtime.internal.tasks.TaskAction;
import com.belvovio.parser.internal.bundled.dotnet.runtime.internal.tasks.TaskScheduler;

public abstract class AsyncTask extends AbstractRunnable {
    public abstract void handle(Object request, HandlerArgs responseCallback);

    public final AsyncResult2 schedule(Object request, HandlerArgs responseCallback, ActionTask callback, Object state) {
        // The arguments are copied into final locals so the anonymous TaskAction can capture them.
        // callback and state go to the TaskAction itself, while request and responseCallback reach
        // only handle.
        final ActionTask actionTask = callback;
        final Object obj = state;
        final Object obj2 = request;
        final HandlerArgs args = responseCallback;
        return TaskScheduler.submit(new TaskAction(this, actionTask, obj) {
            @Override
            public void execute() {
                AsyncTask.this.handle(obj2, args);
            }
        });
    }

    public final void start(AsyncResult2 result) {
        TaskScheduler.waitFor(this, result);
    }
}
