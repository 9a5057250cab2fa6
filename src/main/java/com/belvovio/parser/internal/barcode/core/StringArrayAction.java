/*
 * Base class for an action on a string array. createTask wraps invoke in a scheduled TaskAction
 * and returns its AsyncResult2. start hands that result to TaskScheduler.endInvoke.
 */
package com.belvovio.parser.internal.barcode.core;

import com.belvovio.parser.internal.vendor.lib.barcode.internal.tasks.TaskAction;
import com.belvovio.parser.internal.vendor.lib.barcode.internal.tasks.TaskScheduler;

public abstract class StringArrayAction extends AbstractRunnable
{
    public abstract void invoke(String[] values);

    public final AsyncResult2 createTask(String[] values, ActionTask callback, Object state)
    {
        // The array reference is captured, so changes made to it before execution are seen by
        // invoke.
        return TaskScheduler.beginInvoke(new TaskAction(this, callback, state) { public void execute() { StringArrayAction.this.invoke(values); }});
    }

    public final void start(AsyncResult2 asyncResult)
    {
        TaskScheduler.endInvoke(this, asyncResult);
    }

}
