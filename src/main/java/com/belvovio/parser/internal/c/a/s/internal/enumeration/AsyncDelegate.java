/*
 * Wraps a one-argument function so it can run directly through invoke or asynchronously.
 * beginInvoke hands AsyncRunner a task whose body stores the result of invoke through pushResult,
 * and endInvoke later reads it back with peekResult, so each endInvoke depends on an earlier
 * matching beginInvoke.
 */
package com.belvovio.parser.internal.c.a.s.internal.enumeration;

import com.belvovio.parser.internal.c.a.s.ms.System.AsyncCallback2;
import com.belvovio.parser.internal.c.a.s.ms.System.AsyncResult2;
import com.belvovio.parser.internal.c.a.s.ms.System.DelegateBase;
import com.belvovio.parser.internal.vendor.common.core.internal.invocation.AsyncRunner;
import com.belvovio.parser.internal.vendor.common.core.internal.invocation.AsyncTask;

public abstract class AsyncDelegate<TArg, TResult> extends DelegateBase {
    public abstract TResult invoke(TArg value);

    public final AsyncResult2 beginInvoke(final TArg arg, AsyncCallback2 callback, Object state) {
        return AsyncRunner.run(new AsyncTask(this, callback, state) {
            @Override
            public void beginInvoke() {
                AsyncDelegate.this.pushResult(AsyncDelegate.this.invoke(arg));
            }
        });
    }

    public final TResult endInvoke(AsyncResult2 asyncResult) {
        // completeFaulted runs before the stored result is read, receiving this delegate and the
        // handle returned by beginInvoke.
        AsyncRunner.completeFaulted(this, asyncResult);
        return (TResult) peekResult();
    }
}
