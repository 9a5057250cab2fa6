/*
 * Base for actions that run execute on a target in the background through TaskScheduler.
 * beginExecute wraps the call in a TaskAction that carries the callback and state, and endExecute
 * passes the returned AsyncResult back to the scheduler together with this action.
 */
package com.belvovio.parser.internal.imaging;

import com.belvovio.parser.internal.barcode.core.AbstractRunnable;
import com.belvovio.parser.internal.barcode.core.ActionTask;
import com.belvovio.parser.internal.core.api.base.internal.system.AsyncResult;
import com.belvovio.parser.internal.core.api.base.internal.tasks.TaskAction;
import com.belvovio.parser.internal.core.api.base.internal.tasks.TaskScheduler;

abstract class AsyncAction<T> extends AbstractRunnable
{
    public abstract void execute(T target);
    
    public final AsyncResult beginExecute(
      final T target,
      final ActionTask callback,
      Object state)
    {
        return TaskScheduler.beginInvoke(new TaskAction(this, callback, state)
        {
            @Override
            public void invoke()
            {
                // AsyncAction.this reaches the outer action; a plain this here would be the
                // anonymous TaskAction.
                AsyncAction.this.execute(target);
            }
        });
    }
    
    public final void endExecute(AsyncResult asyncResult)
    {
    	TaskScheduler.endInvoke(this, asyncResult);
    }
}
