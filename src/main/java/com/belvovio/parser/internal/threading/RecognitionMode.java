package com.belvovio.parser.internal.threading;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.ThreadInterruptedException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.InvalidOperationException2;
import com.belvovio.parser.internal.core.api.barcode.internal.annotations.PortingInfo;
import com.belvovio.parser.internal.barcode.core.Disposable;
import com.belvovio.parser.internal.barcode.core.TimeOfDay;
import com.belvovio.parser.internal.barcode.core.TimeSpan2;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Base wait handle that threads can wait on until it is signaled.
 */
public abstract class RecognitionMode implements Disposable
{
    /**
     * The monitor.
     */
    protected final Object monitor = new Object();

    /**
     * Whether the handle is signaled.
     */
    protected boolean signaled = false;

    /**
     * The number of waiting threads.
     */
    protected int waiters = 0;

    /**
     * Holds a count of 1 while the handle is unsignaled and reaches 0 once it is signaled. waitAll
     * and waitAny may swap in a latch shared by several handles.
     */
    private CountDownLatch latch = null;

    CountDownLatch getLatch()
    {
        return latch;
    }

    void setLatch(CountDownLatch latch)
    {
        this.latch = latch;
    }

    /**
     * Global variable, that represents constant value of inifinite timeout
     * period.
     */
    protected static final TimeSpan2 infiniteTimeout = new TimeSpan2(-1L);

    /**
     * Global variable, that represents constant value of wait timeout event.
     */
    public static final int WAIT_TIMEOUT = 0x102;

    /**
     * Holder for a timeout value.
     */
    private TimeSpan2 pendingTimeout;

    /**
     * Initializes a new instance of the {@link RecognitionMode}.
     */
    protected RecognitionMode()
    {
        // Each handle starts with its own one-count latch, so a count of 1 means not yet signaled.
        latch = new CountDownLatch(1);
    }

    /**
     * Releases this {@link RecognitionMode} by calling {@link #dispose()}.
     */
    public void close()
    {
        dispose();
    }

    /**
     * Marks this handle as disposed.
     */
    public void dispose()
    {
        disposed = true;
    }

    /**
     * Signals one wait handle and waits on another without a time-out.
     *
     * @param toSignal
     *         {@link EventWaitHandle2}, you're signaling for.
     * @param toWaitOn
     *         Wait handle, you're waiting for.
     * @return True if <c>toWaitOn</c> was signaled.
     * @exception ArgumentNullException2
     *                          Either handle is <c>null</c>.
     */
    public static boolean signalAndWait(RecognitionMode toSignal, RecognitionMode toWaitOn)
    {
        // -1 means wait without a time-out.
        return signalAndWait(toSignal, toWaitOn, -1, false);
    }

    /**
     * Signals one wait handle and waits on another with a {@link TimeOfDay}
     * time-out.
     *
     * @param toSignal
     *         {@link EventWaitHandle2}, you're signaling for.
     * @param toWaitOn
     *         Wait handle, you're waiting for.
     * @param timeout
     *         Wait timeout.
     * @param exitContext
     *         Not used in Java
     * @return True if <c>toWaitOn</c> was signaled before time-out occurred.
     * @exception ArgumentNullException2
     *                          Either handle is <c>null</c>.
     */
    public static boolean signalAndWait(RecognitionMode toSignal, RecognitionMode toWaitOn, TimeOfDay timeout, boolean exitContext)
    {
        // The fractional part of the milliseconds is dropped before the range check. For example,
        // 1.9 ms becomes 1.
        long __timeout = (long) timeout.getTotalMilliseconds();
        if (!((-1 <= __timeout && 0x7FFFFFFF >= __timeout)))
        {
            throw new ArgumentOutOfRangeException2("timeout", "Number must be either non-negative and less than or equal to Int32.MaxValue or -1.");
        }
        return signalAndWait(toSignal, toWaitOn, (int) __timeout, exitContext);
    }

    /**
     * Signals one wait handle and waits on another in 32-bit signed integer
     * format.
     *
     * @param toSignal
     *         {@link EventWaitHandle2}, you're signaling for.
     * @param toWaitOn
     *         Wait handle, you're waiting for.
     * @param millisecondsTimeout
     *         Wait timeout in 32-bit signed integer format.
     * @param exitContext
     *         Not used in Java
     * @return True if <c>toWaitOn</c> was signaled before time-out occurred.
     * @exception ArgumentNullException2
     *                          Either handle is <c>null</c>.
     */
    public static boolean signalAndWait(RecognitionMode toSignal, RecognitionMode toWaitOn, int millisecondsTimeout, boolean exitContext)
    {
        if (toSignal == null)
        {
            throw new ArgumentNullException2("toSignal");
        }
        if (toWaitOn == null)
        {
            throw new ArgumentNullException2("toWaitOn");
        }
        if (-1 > millisecondsTimeout)
        {
            throw new ArgumentOutOfRangeException2("millisecondsTimeout", "Number must be either non-negative and less than or equal to Int32.MaxValue or -1.");
        }
        ((EventWaitHandle2) toSignal).set();
        return toWaitOn.waitOne(millisecondsTimeout, exitContext);
    }

    /**
     * Waits for all of the wait handles in the array without a time-out.
     *
     * @param waitHandles
     *         Array of wait handles.
     * @return True if all handles were signaled, otherwise False.
     * @exception ArgumentNullException2
     *                          Array of wait handles is <c>null</c>.
     */
    public static boolean waitAll(RecognitionMode[] waitHandles)
    {
        return waitAll(waitHandles, -1, true);
    }

    /**
     * Waits for all of the wait handles in the array until they are signaled
     * or time-out occurs.
     *
     * @param waitHandles
     *         Array of wait handles.
     * @param millisecondsTimeout
     *         The time-out parameter in 32-bit signed integer format.
     * @return True if all handles were signaled, otherwise False.
     * @exception ArgumentNullException2
     *                          Array of wait handles is <c>null</c>.
     */
    public static boolean waitAll(RecognitionMode[] waitHandles, int millisecondsTimeout)
    {
        return waitAll(waitHandles, millisecondsTimeout, true);
    }

    /**
     * Waits for all of the wait handles in the array until they are signaled
     * or time-out occurs.
     *
     * @param waitHandles
     *         Array of wait handles.
     * @param timeout
     *         The time-out parameter of {@link TimeOfDay}.
     * @return True if all handles were signaled, otherwise False.
     * @exception ArgumentNullException2
     *                          Array of wait handles is <c>null</c>.
     */
    public static boolean waitAll(RecognitionMode[] waitHandles, TimeOfDay timeout)
    {
        return waitAll(waitHandles, timeout, true);
    }

    /**
     * Waits for all of the wait handles in the array until they are signaled
     * or time-out occurs.
     *
     * @param waitHandles
     *         Array of wait handles.
     * @param timeout
     *         The time-out parameter of {@link TimeOfDay}.
     * @param exitContext
     *         Not used in Java
     * @return True if all handles were signaled, otherwise False.
     * @exception ArgumentNullException2
     *                          Array of wait handles is <c>null</c>.
     */
    public static boolean waitAll(RecognitionMode[] waitHandles, TimeOfDay timeout, boolean exitContext)
    {
        long __timeout = (long) timeout.getTotalMilliseconds();
        if (!((-1 <= __timeout && 0x7FFFFFFF >= __timeout)))
        {
            throw new ArgumentOutOfRangeException2("timeout", "Number must be either non-negative and less than or equal to Int32.MaxValue or -1.");
        }
        return waitAll(waitHandles, (int) __timeout, exitContext);
    }

    /**
     * Waits for all of the wait handles in the array until they are signaled
     * or time-out occurs.
     *
     * @param waitHandles
     *         Array of wait handles.
     * @param millisecondsTimeout
     *         The time-out parameter in 32-bit signed integer format.
     * @param exitContext
     *         Not used in Java
     * @return True if all handles were signaled, otherwise False.
     * @exception ArgumentNullException2
     *                          Array of wait handles is <c>null</c>.
     */
    public static boolean waitAll(RecognitionMode[] waitHandles, int millisecondsTimeout, boolean exitContext)
    {
        if (waitHandles == null)
        {
            throw new ArgumentNullException2("waitHandles");
        }
        for (int i = 0; i < waitHandles.length; i++)
        {
            if (waitHandles[i] == null)
            {
                throw new ArgumentNullException2("waitHandle");
            }
        }
        if (!((-1 <= millisecondsTimeout && 0x7FFFFFFF >= millisecondsTimeout)))
        {
            throw new ArgumentOutOfRangeException2("timeout", "Number must be either non-negative and less than or equal to Int32.MaxValue or -1.");
        }
        // The shared latch counts down once for each handle. It reaches zero only when every
        // handle has been signaled.
        CountDownLatch latch = new CountDownLatch(waitHandles.length);
        for (int i = 0; i < waitHandles.length; i++)
        {
            // A handle that is still unsignaled joins the shared latch as it is.
            if (!waitHandles[i].isSignaled())
            {
                waitHandles[i].setLatch(latch);
            }
            else
            {
                // this handle already signaled so decrease signaled events count and change latch
                latch.countDown();
                waitHandles[i].setLatch(latch);
            }
        }
        try
        {
            // -1 waits indefinitely. 0 still calls await, with a one-nanosecond limit, so an
            // already complete latch is reported at once.
            if (millisecondsTimeout == -1)
            {
                latch.await();
            }
            else if (millisecondsTimeout == 0)
            {
                latch.await(1, TimeUnit.NANOSECONDS);
            }
            else
            {
                latch.await(millisecondsTimeout, TimeUnit.MILLISECONDS);
            }
        }
        catch (InterruptedException e)
        {
            // An interrupt while waiting surfaces as InvalidOperationException2 rather than
            // ThreadInterruptedException2.
            throw new InvalidOperationException2(e.getMessage());
        }
        // A non-zero count after the wait means the time-out expired before every handle was
        // signaled.
        boolean result = latch.getCount() == 0;
        if (result)
        {
            for (int i = 0; i < waitHandles.length; i++)
            {
                // A handle resets only when no thread is counted as waiting on it. Otherwise it
                // stays signaled for those threads.
                waitHandles[i].resetIfNoWaiters();
                // latch is already zero so new one must be automatically reset during handle resetting
            }
        }
        return result;
    }

    /**
     * Waits for any one of the wait handles in the array without a time-out.
     *
     * @param waitHandles
     *         Array of wait handles.
     * @return The index of the signaled handle, or {@link #WAIT_TIMEOUT}.
     * @exception ArgumentNullException2
     *                          Array of wait handles is <c>null</c>.
     */
    @PortingInfo(kind = 3, level = 1)
    public static int waitAny(RecognitionMode[] waitHandles)
    {
        return waitAny(waitHandles, -1, true);
    }

    /**
     * Waits for any one of the wait handles in the array until one is
     * signaled or time-out occurs.
     *
     * @param waitHandles
     *         Array of wait handles.
     * @param millisecondsTimeout
     *         The time-out parameter in 32-bit signed integer format.
     * @return The index of the signaled handle, or {@link #WAIT_TIMEOUT}.
     * @exception ArgumentNullException2
     *                          Array of wait handles is <c>null</c>.
     */
    @PortingInfo(kind = 3, level = 1)
    public static int waitAny(RecognitionMode[] waitHandles, int millisecondsTimeout)
    {
        return waitAny(waitHandles, millisecondsTimeout, true);
    }

    /**
     * Waits for any one of the wait handles in the array until one is
     * signaled or time-out occurs.
     *
     * @param waitHandles
     *         Array of wait handles.
     * @param timeout
     *         The time-out parameter of {@link TimeOfDay}.
     * @return The index of the signaled handle, or {@link #WAIT_TIMEOUT}.
     * @exception ArgumentNullException2
     *                          Array of wait handles is <c>null</c>.
     */
    @PortingInfo(kind = 3, level = 1)
    public static int waitAny(RecognitionMode[] waitHandles, TimeOfDay timeout)
    {
        return waitAny(waitHandles, timeout, true);
    }

    /**
     * Waits for any one of the wait handles in the array until one is
     * signaled or time-out occurs.
     *
     * @param waitHandles
     *         Array of wait handles.
     * @param timeout
     *         The time-out parameter of {@link TimeOfDay}.
     * @param exitContext
     *         Not used in Java
     * @return The index of the signaled handle, or {@link #WAIT_TIMEOUT}.
     * @exception ArgumentNullException2
     *                          Array of wait handles is <c>null</c>.
     */
    @PortingInfo(kind = 3, level = 1)
    public static int waitAny(RecognitionMode[] waitHandles, TimeOfDay timeout, boolean exitContext)
    {
        // Unlike the other TimeOfDay overloads, this one narrows to int without a range check.
        // Values outside the int range wrap before the range check below sees them.
        return waitAny(waitHandles, (int) (long) timeout.getTotalMilliseconds(), exitContext);
    }

    /**
     * Waits for any one of the wait handles in the array until one is
     * signaled or time-out occurs.
     *
     * @param waitHandles
     *         Array of wait handles.
     * @param millisecondsTimeout
     *         The time-out parameter in 32-bit signed integer format.
     * @param exitContext
     *         Not used in Java
     * @return The index of the signaled handle, or {@link #WAIT_TIMEOUT}.
     * @exception ArgumentNullException2
     *                          Array of wait handles is <c>null</c>.
     */
    @PortingInfo(kind = 3, level = 1)
    public static int waitAny(RecognitionMode[] waitHandles, int millisecondsTimeout, boolean exitContext)
    {
        if (waitHandles == null)
        {
            throw new ArgumentNullException2("waitHandles");
        }
        for (int i = 0; i < waitHandles.length; i++)
        {
            if (waitHandles[i] == null)
            {
                throw new ArgumentNullException2("waitHandle");
            }
        }
        if (!((-1 <= millisecondsTimeout && 0x7FFFFFFF >= millisecondsTimeout)))
        {
            throw new ArgumentOutOfRangeException2("timeout", "Number must be either non-negative and less than or equal to Int32.MaxValue or -1.");
        }

        // A count of one lets the first handle signaled after this point release the wait.
        CountDownLatch latch = new CountDownLatch(1);
        for (int i = 0; i < waitHandles.length; i++)
        {
            // Handles are checked in array order, so on a tie the lowest index wins and later
            // handles keep their previous latch.
            if (waitHandles[i].isSignaled()) // this handle already signaled
            {
                waitHandles[i].resetIfNoWaiters(); // latch is already zero so new one must be automatically reset during handle resetting
                return i; // return the first signaled handle
            }
            waitHandles[i].setLatch(latch);
        }
        try
        {
            if (millisecondsTimeout == -1)
            {
                latch.await();
            }
            else if (millisecondsTimeout == 0)
            {
                latch.await(1, TimeUnit.NANOSECONDS);
            }
            else
            {
                latch.await(millisecondsTimeout, TimeUnit.MILLISECONDS);
            }
        }
        catch (InterruptedException e)
        {
            throw new InvalidOperationException2(e.getMessage());
        }
        // After waking or timing out, the first handle found signaled under its monitor decides
        // the returned index.
        for (int i = 0; i < waitHandles.length; i++)
        {
            synchronized (waitHandles[i].monitor)
            {
                if (waitHandles[i].signaled)
                {
                    waitHandles[i].resetIfNoWaiters();
                    return i;
                }
            }
        }
        // Returned when no handle was signaled within the time-out. 0x102 cannot be mistaken for
        // an index unless the array has more than 258 handles.
        return WAIT_TIMEOUT;
    }

    /**
     * Waits for this handle for an indefinite period.
     *
     * @return True if the handle received the signal or False it didn't.
     */
    public boolean waitOne()
    {
        return waitOne(-1, false);
    }

    /**
     * Waits for this handle until it receives a signal or a time-out occurs.
     *
     * @param millisecondsTimeout
     *         The time-out parameter in 32-bit signed integer format.
     * @return True if the handle received the signal or False it didn't.
     */
    public boolean waitOne(int millisecondsTimeout)
    {
        return waitOne(millisecondsTimeout, false);
    }

    /**
     * Waits for this handle until it receives a signal or a time-out occurs.
     *
     * @param timeout
     *         The time-out parameter of {@link TimeOfDay}.
     * @return True if the handle received the signal or False it didn't.
     */
    public boolean waitOne(TimeOfDay timeout)
    {
        return waitOne(timeout, false);
    }

    /**
     * Waits for this handle until it receives a signal or a time-out occurs.
     *
     * @param timeout
     *         The time-out parameter of {@link TimeOfDay}.
     * @param exitContext
     *         Not used in Java
     * @return True if the handle received the signal or False it didn't.
     */
    public boolean waitOne(TimeOfDay timeout, boolean exitContext)
    {
        long __timeout = (long) timeout.getTotalMilliseconds();
        if (!((-1 <= __timeout && 0x7FFFFFFF >= __timeout)))
        {
            throw new ArgumentOutOfRangeException2("timeout", "Number must be either non-negative and less than or equal to Int32.MaxValue or -1.");
        }
        return waitOne((int) __timeout, exitContext);
    }

    /**
     * Waits for the signal until it is received or the time-out is reached.
     *
     * @param millisecondsTimeout
     *         The time-out parameter in 32-bit signed integer format.
     * @param exitContext
     *         Not used in Java
     * @return True if the handle received the signal or False it didn't.
     * @exception ThreadInterruptedException2
     *                          The waiting thread was interrupted.
     */
    public boolean waitOne(int millisecondsTimeout, boolean exitContext)
    {
        // -1 is the only negative value allowed. It means wait indefinitely.
        if (millisecondsTimeout < -1)
        {
            throw new ArgumentOutOfRangeException2("timeout");
        }
        synchronized (monitor)
        {
            if (!signaled)
            {
                try
                {
                    if (millisecondsTimeout == -1)
                    {
                        // With an infinite wait, waking is treated as signaled, even though
                        // Object.wait can return spuriously.
                        monitor.wait();
                        resetIfNoWaiters();
                        return true;
                    }
                    // A time-out of 0 is raised to 1 ms, because Object.wait(0) would block
                    // indefinitely.
                    monitor.wait((millisecondsTimeout == 0) ? 1 : millisecondsTimeout);
                    // The result is read before the reset, which would clear it.
                    boolean result = signaled;
                    resetIfNoWaiters();
                    return result;
                }
                catch (InterruptedException e)
                {
                    throw new ThreadInterruptedException2(e.getMessage());
                }
            }
            // Already signaled, so the call returns without blocking and consumes the signal if
            // nobody else is waiting.
            resetIfNoWaiters();
            return true;
        }
    }

    /**
     * Resets the signal state and the latch when no thread is waiting on this
     * handle.
     */
    private void resetIfNoWaiters()
    {
        synchronized (monitor)
        {
            // The latch is only replaced when the signal is actually consumed. This restores the
            // invariant that count 1 means unsignaled.
            if (waiters == 0 && signaled)
            {
                signaled = false;
                setLatch(new CountDownLatch(1));
            }
        }
    }

    private boolean isSignaled()
    {
        synchronized (monitor)
        {
            return signaled;
        }
    }

    private boolean disposed = false;
}
