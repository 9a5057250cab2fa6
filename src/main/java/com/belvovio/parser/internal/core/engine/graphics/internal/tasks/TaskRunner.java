/*
 * Runs an AsyncAction and returns an AsyncResultImpl that completes when the action ends, whether
 * it succeeded or not. With useDispatch true, as initialized, the work goes to TaskDispatcher and
 * invoke returns at once; otherwise it runs on the caller's thread. A RuntimeException from
 * execute is stored in the action's exception holder rather than thrown, so callers use
 * waitAndRethrow to block and then surface it.
 */
package com.belvovio.parser.internal.core.engine.graphics.internal.tasks;

import com.belvovio.parser.internal.core.engine.graphics.internal.async.AsyncResultImpl;
import com.belvovio.parser.internal.core.engine.graphics.internal.threading.Callback;
import com.belvovio.parser.internal.core.engine.graphics.internal.threading.TaskDispatcher;
import com.belvovio.parser.internal.core.engine.graphics.internal.ms.System.AsyncException;
import com.belvovio.parser.internal.core.engine.graphics.internal.ms.System.IAsyncResult2;

public class TaskRunner {
    private static boolean useDispatch = true;

    public static IAsyncResult2 invoke(final AsyncAction action) {
        final AsyncResultImpl result = new AsyncResultImpl(action);
        if (useDispatch) {
            invokeAsync(action, result);
        } else {
            invokeSync(action, result);
        }

        return result;
    }

    private static void invokeSync(final AsyncAction action, final AsyncResultImpl result) {
        try {
            action.execute();
        }
        catch (final RuntimeException ex) {
            action.getException().setException(ex);
        }
        finally {
            // complete runs in finally, so waiters are released even when execute throws.
            result.complete();
        }
    }

    private static void invokeAsync(final AsyncAction action, final AsyncResultImpl result) {
        TaskDispatcher.dispatch(new Callback() {
            @Override
            public void invoke(Object state) {
                try {
                    action.execute();
                }
                catch (final RuntimeException ex) {
                    action.getException().setException(ex);
                }
                finally {
                    result.complete();
                }
            }
        });
    }

    public static void waitAndRethrow(final AsyncException exception, final IAsyncResult2 result) {
        // Blocks on the result's handle first, so the exception holder is read only after the
        // action has finished.
        result.getWaitHandle().waitOne();
        exception.throwException();
    }
}
