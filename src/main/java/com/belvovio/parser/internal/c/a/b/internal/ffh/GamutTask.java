package com.belvovio.parser.internal.c.a.b.internal.ffh;

import com.belvovio.parser.internal.c.a.b.internal.mml.TaskAction;
import com.belvovio.parser.internal.c.a.b.internal.mml.TaskScheduler;
import com.belvovio.parser.internal.barcode.core.AbstractRunnable;
import com.belvovio.parser.internal.barcode.core.ActionTask;
import com.belvovio.parser.internal.barcode.core.AsyncResult2;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

/**
 * Base class for device-specific color gamut definition.
 */
public abstract class GamutTask extends AbstractRunnable
{
    GamutTask()
    {
    }

    /**
     * When overridden checks if the specified color is in the gamut.
     *
     * @param color The color to check.
     * @return <b>true</b> if the color is in the gamut.
     */
    public abstract boolean isInGamut(float[] color);

    /**
     * Creates a task that checks if the color is in gamut.
     *
     * @param color The color to check.
     * @param callback The completion handler for the check task.
     * @param state A state object.
     * @return The asynchronous result of the check.
     */
    public final AsyncResult2 createCheckTask(final float[] color, ActionTask callback, Object state)
    {
        // The check runs asynchronously; its boolean is stored with setResult on this task and
        // read back by execute.
        return TaskScheduler.beginInvoke(new TaskAction(this, callback, state)
        {
            @Override
            public void invoke()
            {
                GamutTask.this.setResult(GamutTask.this.isInGamut(color));
            }
        });
    }

    /**
     * Blocks until the task from createCheckTask finishes, then returns the stored result unboxed
     * to a boolean.
     */
    public final boolean execute(AsyncResult2 result)
    {
        TaskScheduler.endInvoke(this, result);
        return TypeUtils.unbox(getResult(), boolean.class).booleanValue();
    }
}
