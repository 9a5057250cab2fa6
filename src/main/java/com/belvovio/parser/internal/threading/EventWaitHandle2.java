/*
 * Event handle whose signaled flag, monitor waiters and latch come from WaitHandle2.
 */
package com.belvovio.parser.internal.threading;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentException2;

public class EventWaitHandle2 extends WaitHandle2
{

    /**
     * Accepts only 0 or 1 and returns true for 1; -1 or 2 throws ArgumentException2.
     */
    static boolean decodeMode(final int mode)
    {
        if (mode < 0 || mode > 1)
        {
            throw new ArgumentException2("mode");
        }
        return mode == 1;
    }

    public EventWaitHandle2(boolean initialState, int mode)
    {
        signaled = initialState;
        this.mode = mode;
    }

    public EventWaitHandle2(boolean initialState, int mode, String name)
    {
        this(initialState, mode);
    }

    /**
     * name and createdNew are not read, so this acts as the two-argument form.
     */
    public EventWaitHandle2(boolean initialState, int mode, String name, boolean[] createdNew)
    {
        this(initialState, mode);
    }

    public boolean resetIfNoWaiters()
    {
        synchronized (monitor)
        {
            signaled = false;
        }
        return true;
    }

    /**
     * Raises the flag and wakes monitor and latch waiters inside one lock; always returns true.
     */
    public boolean set()
    {
        synchronized (monitor)
        {
            signaled = true;
            monitor.notifyAll();
            getLatch().countDown();
        }
        return true;
    }
}
