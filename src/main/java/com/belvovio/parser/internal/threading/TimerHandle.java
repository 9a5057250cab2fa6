package com.belvovio.parser.internal.threading;

import com.belvovio.parser.internal.barcode.core.TimeSpan2;

import java.util.concurrent.ScheduledFuture;

/**
 * A timer handler.
 */
public final class TimerHandle
{
    private TimeSpan2 timeoutState;
    private RecognitionMode waitHandle = null;

    /**
     * Initializes a new instance of the {@link TimerHandle} class.
     */
    public TimerHandle()
    {
        // -1 ticks marks that no timer is scheduled. cancel2 restores this value.
        timeoutState = new TimeSpan2(-1L);
    }

    /**
     * Inializes a new instance of the {@link TimerHandle} class.
     */
    public TimerHandle(RecognitionMode waitHandle)
    {
        this();
        this.waitHandle = waitHandle;
    }

    /**
     * Sets timeout state.
     *
     * @param value
     *         Timeout state to set.
     */
    void setTimeoutState(TimeSpan2 value)
    {
        timeoutState = value;
    }

    /**
     * Sets wait handle.
     *
     * @param value
     *         Wait handle to set.
     */
    void setWaitHandle(RecognitionMode value)
    {
        waitHandle = value;
    }

    /**
     * Cancels the scheduled timer task, if any, and clears the state.
     *
     * @param toCancel
     *         The event wait handle to cancel.
     * @return True if canceled, otherwise - false.
     */
    public boolean cancel2(RecognitionMode toCancel)
    {
        boolean result = false;
        // The timer is cancelled only when the stored state is a ScheduledFuture. Otherwise the
        // state is simply cleared and false is returned.
        if (timeoutState != null && (timeoutState.getValue().getState() instanceof ScheduledFuture))
        {
            // Passing true interrupts the timer task if it is already running.
            result = ((ScheduledFuture) timeoutState.getValue().getState()).cancel(true);
        }
        // State is cleared even when nothing was cancelled. toCancel is not used.
        timeoutState = new TimeSpan2(-1L);
        waitHandle = null;
        return result;
    }
}
