/*
 * Runs a member lookup either directly through invokeCore or on a scheduler through a begin/end
 * pair. beginInvoke wraps the call in a scheduled task whose execute stores the resulting
 * MemberInfo on the delegate itself. endInvoke blocks until that task completes and then reads the
 * stored result back. Each beginInvoke is paired with an endInvoke on the same instance, because
 * the result lives on the delegate, not on the returned handle.
 */
package com.belvovio.parser.internal.members.lookup;

import com.belvovio.parser.internal.core.api.base.internal.async.TaskAction;
import com.belvovio.parser.internal.core.api.base.internal.async.TaskScheduler;
import com.belvovio.parser.internal.barcode.core.AbstractRunnable;
import com.belvovio.parser.internal.barcode.core.ActionTask;
import com.belvovio.parser.internal.barcode.core.AsyncResult2;
import com.belvovio.parser.internal.barcode.core.NamedValue;

public abstract class AsyncDelegate extends AbstractRunnable {
    /**
     * Does the actual lookup; the scheduled task calls it with the target and arguments captured
     * by beginInvoke.
     */
    public abstract MemberInfo invokeCore(Object obj, NamedValue namedValue);

    public final AsyncResult2 beginInvoke(final Object target, final NamedValue args, ActionTask callback, Object userData) {
        return TaskScheduler.schedule(new TaskAction(this, callback, userData) {
            @Override
            public void execute() {
                AsyncDelegate.this.setResult(AsyncDelegate.this.invokeCore(target, args));
            }
        });
    }

    public final MemberInfo endInvoke(AsyncResult2 asyncResult) {
        TaskScheduler.awaitCompletion(this, asyncResult);
        // getResult returns what execute stored, which is an invokeCore result, so the cast to
        // MemberInfo matches it.
        return (MemberInfo) getResult();
    }
}
