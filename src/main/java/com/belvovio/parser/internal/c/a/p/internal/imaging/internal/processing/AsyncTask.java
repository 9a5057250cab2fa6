/*
 * Runs compute through TaskScheduler. startAsync wraps the call in a TaskAction whose execute
 * passes the computed value to pushResult, inherited from TaskBase. await waits on the returned
 * handle through TaskScheduler.await, then reads the value back with peekResult.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tasks.TaskAction;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tasks.TaskScheduler;
import com.belvovio.parser.internal.c.a.p.internal.system.TaskBase;
import com.belvovio.parser.internal.c.a.p.internal.system.TaskHandle;
import com.belvovio.parser.internal.c.a.p.internal.system.TaskOptions;

public abstract class AsyncTask <TResult ,TInit > extends TaskBase
{
    public abstract TResult compute(TInit init);
    
    public final TaskHandle startAsync(final TInit init, TaskOptions options, Object context)
    {
        TaskAction<Object> action = new TaskAction<Object>(this, options, context)
        {
            @Override
            public void execute()
            {
                // init is captured by the anonymous action, and compute runs whenever the
                // scheduler calls execute.
                AsyncTask.this.pushResult(AsyncTask.this.compute(init));
            }
        };
        return TaskScheduler.schedule(action);
    }

    public final TResult await(TaskHandle handle)
    {
        TaskScheduler.await(this, handle);
        // The scheduler wait has to come first because peekResult reads what pushResult stored;
        // the cast to TResult is unchecked.
        return (TResult)peekResult();
    }
}
