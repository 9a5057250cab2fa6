/*
 * Runs an abstract invoke that takes a target and ColorProfiles through TaskScheduler. beginInvoke
 * schedules a TaskAction whose execute calls invoke with the captured target and profiles, passing
 * callback and state to the action. endInvoke hands the AsyncResult2 and this object to
 * TaskScheduler.run.
 */
package com.belvovio.parser.internal.network;

import com.belvovio.parser.internal.ported.platform.system.internal.threading.TaskAction;
import com.belvovio.parser.internal.ported.platform.system.internal.threading.TaskScheduler;
import com.belvovio.parser.internal.barcode.core.ActionTask;
import com.belvovio.parser.internal.barcode.core.AsyncResult2;
import com.belvovio.parser.internal.barcode.core.AbstractRunnable;
import com.belvovio.parser.internal.barcode.core.ColorProfiles;

public abstract class RowData extends AbstractRunnable{

    public abstract void invoke(final Object target, final ColorProfiles profiles);

    public final AsyncResult2 beginInvoke(final Object target, final ColorProfiles profiles, final ActionTask callback, final Object state)
    {
        return TaskScheduler.schedule(new TaskAction(this, callback, state) {
            @Override
            public void execute()
            {
                RowData.this.invoke(target, profiles);
            }
        });
    }

    /**
     * This method does nothing itself; any waiting or result handling is left to
     * TaskScheduler.run, which receives this instance and the given result.
     */
    public final void endInvoke(final AsyncResult2 result)
    {
        TaskScheduler.run(this, result);
    }

}
