/*
 * Starts an AsyncTask and returns an AsyncCallResult for it. A static flag chooses the path: the
 * work is either queued on the UI dispatcher or run on the calling thread. In both paths an
 * exception from beginInvoke is stored on the task's delegate instead of propagating, and the
 * result is completed afterwards in every case. completeFaulted is the matching end step: it waits
 * for completion and then has the delegate throw.
 */
package com.belvovio.parser.internal.vendor.common.core.internal.invocation;

import com.belvovio.parser.internal.vendor.common.core.internal.results.AsyncCallResult;
import com.belvovio.parser.internal.vendor.common.core.internal.threading.UiCallback;
import com.belvovio.parser.internal.vendor.common.core.internal.threading.UiDispatcher;
import com.belvovio.parser.internal.vendor.common.core.ms.System.AsyncResult2;
import com.belvovio.parser.internal.vendor.common.core.ms.System.Delegate2;

public class AsyncRunner {
    /**
     * Selects the dispatch path in run; it starts as true and is not reassigned in this class.
     */
    private static boolean scheduleOnUi = true;

    /**
     * When the task is queued, the result is returned before the task runs, so callers must wait
     * on its handle before reading the outcome.
     */
    public static AsyncResult2 run(final AsyncTask task) {
        final AsyncCallResult asyncResult = new AsyncCallResult(task);
        if (scheduleOnUi) {
            dispatchToUi(task, asyncResult);
        } else {
            runSynchronously(task, asyncResult);
        }
        return asyncResult;
    }

    private static void runSynchronously(final AsyncTask task, final AsyncCallResult asyncResult) {
        try {
            // A RuntimeException is kept on the delegate so completeFaulted can raise it later
            // through throwException; complete() sits in finally so waiters are released even when
            // the task fails.
            task.beginInvoke();
        } catch (RuntimeException ex) {
            task.getDelegate().setException(ex);
        } finally {
            asyncResult.complete();
        }
    }

    private static void dispatchToUi(final AsyncTask task,
                                     final AsyncCallResult asyncResult) {
        UiDispatcher.queue(new UiCallback() {
            @Override
            public void invoke(Object state) {
                try {
                    task.beginInvoke();
                } catch (RuntimeException ex) {
                    task.getDelegate().setException(ex);
                } finally {
                    asyncResult.complete();
                }
            }
        });
    }

    /**
     * Blocks until the result's wait handle is signalled, then calls throwException on the
     * delegate; pass the asyncResult that run returned.
     */
    public static void completeFaulted(Delegate2 delegate, AsyncResult2 asyncResult) {
        asyncResult.getWaitHandle().waitOne();
        delegate.throwException();
    }
}
