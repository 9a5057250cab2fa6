/*
 * Base class for an action that takes an object and a LocalMeanFilter. createTask schedules invoke
 * through TaskScheduler.beginInvoke with the callback and state. start hands the AsyncResult2 to
 * TaskScheduler.endInvoke.
 */
package com.belvovio.parser.internal.barcode.core;

import com.belvovio.parser.internal.vendor.lib.barcode.internal.tasks.TaskAction;
import com.belvovio.parser.internal.vendor.lib.barcode.internal.tasks.TaskScheduler;

public abstract class ResultFilterBase extends AbstractRunnable
{
    public abstract void invoke(Object obj2, LocalMeanFilter filter);

    public final AsyncResult2 createTask(Object obj2, LocalMeanFilter filter, ActionTask callback, Object state)
    {
        // The filter is captured by reference, so changes made to it before the task runs are seen
        // by invoke.
        return TaskScheduler.beginInvoke(new TaskAction(this, callback, state) { public void execute() { ResultFilterBase.this.invoke(obj2, filter); }});
    }

    public final void start(AsyncResult2 asyncResult)
    {
        TaskScheduler.endInvoke(this, asyncResult);
    }

}
