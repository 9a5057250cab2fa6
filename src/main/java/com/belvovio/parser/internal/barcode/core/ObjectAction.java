/*
 * Base class for an action that takes an object and a ValueHolder. createTask wraps invoke in a
 * TaskAction and schedules it through TaskScheduler.beginInvoke. start passes the returned
 * AsyncResult2 to TaskScheduler.endInvoke.
 */
package com.belvovio.parser.internal.barcode.core;

import com.belvovio.parser.internal.vendor.lib.barcode.internal.tasks.TaskAction;
import com.belvovio.parser.internal.vendor.lib.barcode.internal.tasks.TaskScheduler;

public abstract class ObjectAction extends AbstractRunnable
{
    public abstract void invoke(Object obj2, ValueHolder value);

    public final AsyncResult2 createTask(Object obj2, ValueHolder value, ActionTask callback, Object state)
    {
        // The anonymous task captures both arguments; invoke runs only when the scheduler executes
        // the task, not during this call.
        return TaskScheduler.beginInvoke(new TaskAction(this, callback, state) { public void execute() { ObjectAction.this.invoke(obj2, value); }});
    }

    public final void start(AsyncResult2 asyncResult)
    {
        TaskScheduler.endInvoke(this, asyncResult);
    }

}
