/*
 * Base for a comparison callable directly through compare or asynchronously. beginCompare hands a
 * task to AsyncDispatcher that runs compare and stores its result on this delegate via pushResult.
 * endCompare, given the IAsyncResult from beginCompare, completes the dispatch and then reads that
 * stored result back as an int.
 */
package com.belvovio.parser.internal.primitives;

import com.belvovio.parser.internal.core.ported.runtime.internal.async.AsyncDispatcher;
import com.belvovio.parser.internal.core.ported.runtime.internal.async.AsyncTask;
import com.belvovio.parser.internal.core.ported.runtime.internal.util.TypeUtils;
import com.belvovio.parser.internal.core.ported.runtime.system.AsyncCallback;
import com.belvovio.parser.internal.core.ported.runtime.system.IAsyncResult;
import com.belvovio.parser.internal.core.ported.runtime.system.MulticastDelegate;

public abstract class ComparisonDelegate<T> extends MulticastDelegate {
    public abstract int compare(T x, T y);

    public final IAsyncResult beginCompare(final T x, final T y, AsyncCallback callback, Object asyncState) {
        // x and y are captured as final so the task can run compare later; the result is kept on
        // the delegate, not returned from execute.
        return AsyncDispatcher.dispatch(new AsyncTask(this, callback, asyncState) {
            @Override
            public void execute() {
                ComparisonDelegate.this.pushResult(ComparisonDelegate.this.compare(x, y));
            }
        });
    }

    public final int endCompare(IAsyncResult asyncResult) {
        // Completion comes before peekResult so the task's stored result is there to read; the
        // stored value is then converted to an int.
        AsyncDispatcher.complete(this, asyncResult);
        Object result = peekResult();

        return TypeUtils.convert(result, int.class).intValue();
    }
}
