/*
 * Computes a value on a scheduled task and hands it back. schedule wraps compute in a TaskAction
 * for TaskScheduler.begin and stores its return value with setResult. evaluate calls
 * TaskScheduler.end for the given AsyncResult2 and only then reads getResult.
 */
package com.belvovio.parser.internal.c.a.b.internal.markup;

import com.belvovio.parser.internal.barcode.core.AbstractRunnable;
import com.belvovio.parser.internal.barcode.core.ActionTask;
import com.belvovio.parser.internal.barcode.core.AsyncResult2;
import com.belvovio.parser.internal.core.api.base.internal.tasks.TaskAction;
import com.belvovio.parser.internal.core.api.base.internal.tasks.TaskScheduler;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

public abstract class ValueActionBase extends AbstractRunnable {
    public abstract Object compute();

    public final AsyncResult2 schedule(ActionTask finished, Object state) {
        return TaskScheduler.begin(new TaskAction(this, finished, state) {
            @Override
            public void invoke() {
                ValueActionBase.this.setResult(ValueActionBase.this.compute());
            }
        });
    }

    /**
     * end is called before getResult is read, so that evaluate returns the value compute stored;
     * the cast to Object does not narrow its type.
     */
    public final Object evaluate(AsyncResult2 result) {
        TaskScheduler.end(this, result);
        return TypeUtils.cast(getResult(), Object.class);
    }

}
