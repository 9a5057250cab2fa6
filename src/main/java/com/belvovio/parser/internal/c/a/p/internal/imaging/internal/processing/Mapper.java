/*
 * Runs compute on one argument as a scheduled task and keeps the result on the Mapper itself
 * through pushResult. await blocks through TaskRunner.await, then reads it back with peekResult.
 * Because the result lives on the instance, await must be called on the same Mapper that started
 * the task.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tasks.TaskRunner;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tasks.TaskCallback;
import com.belvovio.parser.internal.c.a.p.internal.threading.TaskScheduler;
import com.belvovio.parser.internal.c.a.p.internal.threading.Task;
import com.belvovio.parser.internal.c.a.p.internal.threading.AsyncTask;

public abstract class Mapper<TResult, T> extends AsyncTask
{

    public abstract TResult compute(T item);

    public final Task start(T argument, TaskScheduler scheduler, Object state)
    {
        
        return TaskRunner.schedule(new TaskCallback(this, scheduler, state)
        {

            @Override
            public void run()
            {
                // Stores the result on the enclosing Mapper rather than returning it, which is
                // where await reads it.
                Mapper.this.pushResult(Mapper.this.compute(argument));
            }

        });
    }

    public final TResult await(Task task)
    {
        TaskRunner.await(this, task);
        @SuppressWarnings("unchecked")
        TResult result = (TResult) peekResult();
        return result;
    }

}
