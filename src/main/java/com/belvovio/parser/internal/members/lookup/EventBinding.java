/*
 * Evaluates a (MetaType, value) predicate either directly or as a scheduled task. evaluateAsync
 * queues a TaskAction whose execute stores the boxed boolean outcome through this binding's
 * setResult. waitFor waits on the returned AsyncResult2 through TaskScheduler and converts the
 * stored result to boolean. The result is held on the binding itself, so concurrent evaluations on
 * one instance share a single result slot.
 */
package com.belvovio.parser.internal.members.lookup;

import com.belvovio.parser.internal.barcode.core.ActionTask;
import com.belvovio.parser.internal.barcode.core.AbstractRunnable;
import com.belvovio.parser.internal.barcode.core.AsyncResult2;
import com.belvovio.parser.internal.barcode.core.MetaType;
import com.belvovio.parser.internal.common.platform.system.internal.threading.TaskAction;
import com.belvovio.parser.internal.common.platform.system.internal.threading.TaskScheduler;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

public abstract class EventBinding extends AbstractRunnable {

    public abstract boolean evaluate(MetaType type, Object value);

    public final AsyncResult2 evaluateAsync(final MetaType type, final Object value, ActionTask task, Object state) {
        return TaskScheduler.schedule(new TaskAction(this, task, state) {
            @Override
            public void execute() {
                EventBinding.this.setResult(Boolean.valueOf(EventBinding.this.evaluate(type, value)));
            }
        });
    }

    public final boolean waitFor(AsyncResult2 result) {
        TaskScheduler.waitFor(this, result);
        return TypeUtils.convert(getResult(), boolean.class).booleanValue();
    }
}
