/*
 * Defers a setValue call through TaskScheduler. createDeferred wraps the value in a TaskAction
 * whose invoke calls this setter's setValue, passes it to beginInvoke and returns the AsyncResult2
 * handle. execute later passes that handle back to endInvoke.
 */
package com.belvovio.parser.internal.c.a.b.internal.markup;

import com.belvovio.parser.internal.barcode.core.AbstractRunnable;
import com.belvovio.parser.internal.barcode.core.AsyncResult2;
import com.belvovio.parser.internal.ported.dotnet.framework.internal.core.ByteTransform;
import com.belvovio.parser.internal.ported.dotnet.framework.internal.threading.TaskAction;
import com.belvovio.parser.internal.ported.dotnet.framework.internal.threading.TaskScheduler;

public abstract class DeferredSetter extends AbstractRunnable {
    public abstract void setValue(Object value);

    public final AsyncResult2 createDeferred(final Object value, ByteTransform action, Object callback) {
        return TaskScheduler.beginInvoke(new TaskAction(this, action, callback) {
            @Override
            public void invoke() {
                // The value is captured from the final parameter, so the action applies the value
                // given when createDeferred was called.
                DeferredSetter.this.setValue(value);
            }
        });
    }

    /**
     * Expects the handle returned by createDeferred; this setter is passed along with it to
     * endInvoke.
     */
    public final void execute(AsyncResult2 awaitable) {
        TaskScheduler.endInvoke(this, awaitable);
    }
}
