package com.belvovio.parser.internal.threading;

import com.belvovio.parser.internal.barcode.core.AbstractRunnable;
import com.belvovio.parser.internal.shared.platform.system.internal.core.DecoderFactoryBase;
import com.belvovio.parser.internal.barcode.core.FieldMarker;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.barcode.core.TimeOfDay;
import com.belvovio.parser.internal.barcode.core.TimeSpan2;
import com.belvovio.parser.internal.barcode.core.TypeHandle;
import com.belvovio.parser.internal.barcode.core.TypeUtils;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.InvalidOperationException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ThreadAbortException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ThreadInterruptedException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ThreadStateException2;
import com.belvovio.parser.internal.c.a.b.internal.globalization.CultureInfo2;
import com.belvovio.parser.internal.core.api.system.internal.interop.NativeInvoker;
import com.belvovio.parser.internal.core.api.system.internal.interop.Out;
import com.belvovio.parser.internal.shared.platform.system.internal.runtime.LineFilter;
import com.belvovio.parser.internal.shared.platform.system.internal.runtime.SegmentMode;
import com.belvovio.parser.internal.shared.platform.system.internal.security.SecurityException2;

import java.util.Locale;

/**
 * Wrapper over a Java thread that exposes a managed-thread style API.
 */
public final class ManagedThread extends SegmentMode implements NativeInvoker
{

    /**
     * Every instance wraps exactly one Java thread; all liveness, join and priority calls pass
     * through to it.
     */
    private Thread thread;
    private String name;
    private CultureInfo2 uiCulture;
    private CultureInfo2 culture;
    private int apartmentState = ApartmentState.UNKNOWN;
    private boolean nameSet = false;
    /**
     * State is a bit mask: 0x20 marks a wait, sleep or join, 0x40 suspended, 0x80 abort requested,
     * 4 background, 8 unstarted, 0x10 stopped. A new thread begins at 8, which getThreadState
     * relies on to tell "not started" apart from "finished".
     */
    private int state = 8;
    private final Object lock = new Object();
    private Object parameter = null;
    private boolean aborted = false;
    /**
     * This counter is static and shared by all instances, yet the lock that guards it is per
     * instance, so two separate instances can increment it concurrently.
     */
    private static int threadCount = 0;
    @FieldMarker
    private static final ThreadLocal<ManagedThread> current = new ThreadLocal<>();
    @FieldMarker
    private static final ThreadLocal<ExecutionContext> localStore = new ThreadLocal<>();
    private Object data;
    private AbstractRunnable threadStart;

    /**
     * Used only to wrap a thread that already exists; threadStart stays null, so start(Object) is
     * not rejected for such a wrapper.
     */
    private ManagedThread(Thread thread)
    {
        this.thread = thread;
        this.name = this.thread.getName();
    }

    public ManagedThread(final VoidAction voidAction)
    {
        if (voidAction == null)
        {
            throw new ArgumentNullException2("Null ThreadStart");
        }
        // Keeps the delegate as a VoidAction so that start(Object) can detect the no-parameter
        // kind and reject it.
        this.threadStart = new VoidAction()
        {

            @Override
            public void invoke()
            {
                voidAction.invoke();
            }
        };
        this.thread = createThread((VoidAction) this.threadStart);
    }

    public ManagedThread(final VoidAction start, int maxStackSize)
    {
        if (start == null)
        {
            throw new ArgumentNullException2("start");
        }
        this.threadStart = new VoidAction()
        {
            @Override
            public void invoke()
            {
                start.invoke();
            }
        };
        this.thread = createThread((VoidAction) this.threadStart, maxStackSize);
    }

    public ManagedThread(final ObjectAction objectAction)
    {
        if (objectAction == null)
        {
            throw new ArgumentNullException2("start");
        }
        this.threadStart = new ObjectAction()
        {

            @Override
            public void invoke(Object value)
            {                
                objectAction.invoke(value);
            }
        };
        this.thread = createThread((ObjectAction) this.threadStart);
    }

    public ManagedThread(final ObjectAction objectAction, int maxStackSize)
    {
        if (objectAction == null)
        {
            throw new ArgumentNullException2("start");
        }
        this.threadStart = new ObjectAction()
        {
            @Override
            public void invoke(Object value)
            {
                objectAction.invoke(value);
            }
        };
        this.thread = createThread((ObjectAction) this.threadStart, maxStackSize);
    }

    private Thread createThread(final VoidAction voidAction)
    {
        return new Thread(currentThreadGroup(), new Runnable()
        {
            public void run()
            {
                voidAction.invoke();
            }
        }, nextThreadName());
    }
    
        /**
         * Creates the wrapper the first time it is asked for on a thread and caches it; every
         * later call on that thread returns the same instance.
         */
        public static ManagedThread current()
        {
        ManagedThread managedThread = current.get();
        if (managedThread == null)
        {
            managedThread = new ManagedThread(Thread.currentThread());
            current.set(managedThread);
        }
        return managedThread;
        }

    private Thread createThread(final ObjectAction objectAction)
    {
        return new Thread(currentThreadGroup(), new Runnable()
        {
            public void run()
            {
                // Reads the parameter field when the thread runs, not when it is created, so it
                // sees the value stored by start(Object).
                objectAction.invoke(parameter);
            }
        }, nextThreadName());
    }

    private Thread createThread(final ObjectAction objectAction, int maxStackSize)
    {
        return new Thread(currentThreadGroup(), new Runnable()
        {
            public void run()
            {
                objectAction.invoke(parameter);
            }
        }, nextThreadName(), maxStackSize);
    }

    private Thread createThread(final VoidAction voidAction, int maxStackSize)
    {
        return new Thread(currentThreadGroup(), new Runnable()
        {
            public void run()
            {
                voidAction.invoke();
            }
        }, nextThreadName(), maxStackSize);
    }

    /**
     * Each new thread joins the group of the thread that constructs it, not the group of the
     * thread that later starts it.
     */
    private ThreadGroup currentThreadGroup()
    {
        return Thread.currentThread().getThreadGroup();
    }

    private String nextThreadName()
    {
        synchronized (lock)
        {
            threadCount++;
        }
        // The name is the group's string form followed by the count, for example
        // "java.lang.ThreadGroup[name=main,maxpri=10]_3". The count is read again after the lock
        // is released, so two threads can end up with the same suffix.
        return StringUtils.format("{0}_{1}", new Object[]{currentThreadGroup(), threadCount});
    }

    /**
     * Terminates the thread; Getting Aborting state.
     */
    public void abort()
    {
        try
        {
            // The abort-requested bit is set before the access check, so it stays set even when
            // checkAccess throws.
            this.state |= 0x80;
            this.thread.checkAccess();
            if (this.thread.isAlive())
            {
                if ((this.state & 0x40) == 0x40)
                    throw new ThreadStateException2();
                thread.stop();
                // After a stop the state is replaced entirely with 0x100, and a thread that aborts
                // itself then gets ThreadAbortException2. A thread that is not alive is only marked
                // aborted, and start() will then refuse to run it.
                state = 0x100;
                if (this.thread == Thread.currentThread())
                    throw new ThreadAbortException2();
                return;
            }
            this.aborted = true;
        }
        catch (java.lang.SecurityException e)
        {
            throw new SecurityException2(e.getMessage());
        }
    }

    /**
     * Terminates the thread; Getting Aborting state.
     *
     * @param value An object that contains application-specific information.
     */
    public void abort(Object value)
    {
        setData(value);
        abort();
    }

    /**
     * Gets or sets an object that contains application-specific information.
     *
     * @return An object that contains application-specific information.
     */
    public Object getData()
    {
        return this.data;
    }

    /**
     * Gets or sets an object that contains application-specific information.
     *
     * @param value An object that contains application-specific information.
     */
    public void setData(Object value)
    {
        this.data = value;
    }

    @Override
    public void finalize() throws Throwable
    {
        super.finalize();
    }

    /**
     * Interrupts a thread that is in the WaitSleepJoin thread state.
     */
    public void interrupt()
    {
        try
        {
            this.state &= ~0x20;
            this.thread.interrupt();
        }
        catch (java.lang.SecurityException e)
        {
            throw new SecurityException2(e.getMessage());
        }
    }

    /**
     * Blocks the calling thread until a thread terminates.
     */
    public void join()
    {
        try
        {
            this.state |= 0x20;
            this.thread.join();
        }
        catch (InterruptedException e)
        {
            throw new ThreadInterruptedException2();
        }
    }

    /**
     * Blocks the calling thread until a thread terminates or the specified
     * time elapses.
     *
     * @param millisecondsTimeout The number of milliseconds to wait for the
     * thread to terminate.
     * @return true if the thread has terminated; false if the thread has not
     * terminated after the amount of time specified by the millisecondsTimeout
     * parameter has elapsed.
     */
    public boolean join(int millisecondsTimeout)
    {
        // -1 means wait forever, and any value below it is rejected. Java's join(0) waits forever,
        // so -1 is mapped to 0 and 0 to 1 ms, to keep a zero timeout from blocking.
        if (millisecondsTimeout < -1)
        {
            throw new ArgumentOutOfRangeException2("timeout");
        }
        try
        {
            if (millisecondsTimeout == -1)
            {
                millisecondsTimeout = 0;
            }
            else if (millisecondsTimeout == 0)
            {
                millisecondsTimeout = 1;
            }
            this.state |= 0x20;
            this.thread.join(millisecondsTimeout);
        }
        catch (InterruptedException e)
        {
            throw new ThreadInterruptedException2();
        }
        return !this.thread.isAlive();
    }

    /**
     * Blocks the calling thread until a thread terminates or the specified
     * time elapses.
     *
     * @param timeout The time to wait for the thread to terminate.
     * @return true if the thread has terminated; false if the thread has not
     * terminated after the amount of time specified by the timeout
     * parameter has elapsed.
     */
    public boolean join(TimeOfDay timeout)
    {
        try
        {
            // The range check accepts values up to Integer.MAX_VALUE, which gives the same limit
            // as the int overload.
            long milliseconds = (long) timeout.getMilliseconds();
            if (milliseconds < 0 || milliseconds > Integer.MAX_VALUE)
            {
                throw new ArgumentOutOfRangeException2("timeout", "timeout out of range");
            }
            this.state |= 0x20;
            this.thread.join(Math.max(milliseconds, 1));
        }
        catch (InterruptedException e)
        {
            throw new ThreadInterruptedException2();
        }
        return !this.thread.isAlive();
    }

    /**
     * Resumes a thread that has been suspended. This method is obsolete.
     */
    @Deprecated
    public void resume()
    {
        try
        {
            // Resuming is allowed only when the thread is alive and its suspended bit is set. The
            // bit is then cleared with XOR, and only if the thread is still alive.
            if (!this.thread.isAlive() || (this.state & 0x40) != 0x40)
            {
                throw new ThreadStateException2(
                    "The thread has not been started, is dead, or is not in the suspended state.");
            }
            this.thread.resume();
            if (this.thread.isAlive())
                this.state ^= 0x40;
        }
        catch (java.lang.SecurityException e)
        {
            throw new SecurityException2(e.getMessage());
        }
    }

    /**
     * Causes the calling thread to sleep for the specified number of
     * milliseconds.
     *
     * @param millisecondsTimeout The number of milliseconds for which the
     * thread is blocked.
     */
    public static void sleep(int millisecondsTimeout)
    {
        if (millisecondsTimeout < -1)
        {
            throw new ArgumentOutOfRangeException2("timeout");
        }

        try
        {
            // Sets the waiting bit on the calling thread's wrapper and clears it with XOR
            // afterwards. If the sleep is interrupted the bit is never cleared, because the
            // exception skips that line.
            current().state |= 0x20;
            if (millisecondsTimeout == -1)
            {
                // -1 means sleep forever, which Java approximates with the longest possible sleep.
                Thread.sleep(Long.MAX_VALUE);
            }
            else
            {
                Thread.sleep(millisecondsTimeout);
            }
            current().state ^= 0x20;
        }
        catch (java.lang.SecurityException e)
        {
            throw new SecurityException2(e.getMessage());
        }
        catch (InterruptedException ex)
        {
            throw new ThreadInterruptedException2(ex.getMessage());
        }
    }

    /**
     * Causes the calling thread to sleep for the specified time.
     *
     * @param timeout The time for which the thread is blocked.
     */
    public static void sleep(TimeOfDay timeout)
    {
        try
        {
            long milliseconds = (long) timeout.getMilliseconds();
            if (milliseconds < 0 || milliseconds > Integer.MAX_VALUE)
            {
                throw new ArgumentOutOfRangeException2("timeout", "timeout out of range");
            }
            current().state |= 0x20;
            Thread.sleep(milliseconds);
            current().state ^= 0x20;
        }
        catch (java.lang.SecurityException e)
        {
            throw new SecurityException2(e.getMessage());
        }
        catch (InterruptedException ex)
        {
            throw new ThreadInterruptedException2(ex.getMessage());
        }
    }

    /**
     * Causes a thread to be scheduled for execution.
     */
    public void start()
    {
        try
        {
            // A thread that was aborted before it started is refused. Restarting a finished thread
            // makes Thread.start throw, which is rethrown as ThreadStateException2.
            if (this.aborted)
                throw new ThreadStateException2("Thread was aborted");
            if (this.thread.isAlive())
            {
                throw new ThreadStateException2();
            }
            this.thread.checkAccess();
            this.thread.start();
            // Setting state to 0 clears the unstarted bit 8, so afterwards getThreadState reports
            // a dead thread as stopped (16).
            this.state = 0;
        }
        catch (java.lang.IllegalThreadStateException e)
        {
            throw new ThreadStateException2(e.getMessage());
        }
    }

    /**
     * Causes a thread to be scheduled for execution.
     *
     * @param parameter An object that contains data to be used by the thread
     * being started.
     */
    public void start(Object parameter)
    {
        // A thread built from a VoidAction cannot take a parameter. If the thread was aborted,
        // this call silently does nothing, whereas start() throws.
        if (this.threadStart instanceof VoidAction)
        {
            throw new InvalidOperationException2(
                "The thread was created with a ThreadStart delegate that does not accept a parameter.");
        }
        this.parameter = parameter;
        try
        {
            if (!this.aborted)
            {
                if (this.thread.isAlive())
                {
                    throw new ThreadStateException2();
                }
                this.thread.checkAccess();
                this.thread.start();
                this.state = 0;
            }
        }
        catch (java.lang.IllegalThreadStateException e)
        {
            throw new ThreadStateException2(e.getMessage());
        }
    }

    /**
     * Suspends the thread; Getting SuspendRequested state. This method is
     * obsolete.
     */
    @Deprecated
    public void suspend()
    {
        try
        {
            // The state is 2 while the suspend request is in progress and becomes 64, the
            // suspended bit that resume() checks, once the call returns.
            this.state = 2;
            this.thread.suspend();
            this.state = 64;
        }
        catch (java.lang.SecurityException e)
        {
            throw new SecurityException2(e.getMessage());
        }
    }

    /**
     * Sets the culture information for resource lookup of the current thread.
     *
     * @param value culture information for resource lookup of the current
     * thread.
     */
    public void setUiCulture(CultureInfo2 value)
    {
        if (value == null)
        {
            throw new ArgumentNullException2("value");
        }

        this.uiCulture = value;
        // This also changes the JVM-wide default Locale, not just this thread.
        Locale.setDefault(CultureInfo2.toLocale(value));
    }

    /**
     * Gets the culture information for resource lookup of the current thread.
     *
     * @return uiCulture culture information for resource lookup of the current
     * thread.
     */
    public CultureInfo2 getUiCulture()
    {
        // The cached value is replaced whenever its locale no longer matches the
        // DecoderFactoryBase locale, so that locale always wins over an earlier set.
        if (this.uiCulture == null
            || !TypeUtils.equalsOrBothNull(CultureInfo2.toLocale(this.uiCulture), DecoderFactoryBase.getLocale()))
        {
            this.uiCulture = CultureInfo2.fromLocale(DecoderFactoryBase.getLocale());
        }

        return this.uiCulture;
    }

    /**
     * Sets the culture of the current thread.
     *
     * @param value a Value of CultureInfo2.
     */
    public void setCulture(CultureInfo2 value)
    {
        if (value == null)
        {
            throw new ArgumentNullException2("value");
        }
        this.culture = value;

    }

    /**
     * Gets the culture of the current thread.
     *
     * @return The culture of the current thread.
     */
    public CultureInfo2 getCulture()
    {
        if (this.culture == null)
        {
            // Filled in lazily from the default culture the first time it is read.
            this.culture = CultureInfo2.getDefault();
        }
        return this.culture;
    }

    @LineFilter(a = 1, b = 3)
    public ExecutionContext getLocalStore()
    {
        ExecutionContext store = localStore.get();
        if (store == null)
        {
            store = new ExecutionContext();
            localStore.set(store);
        }
        return store;
    }

    @Deprecated
    public CompressedStack getCompressedStack()
    {
        CompressedStack compressedStack = this.getLocalStore().getStore().getStack();
        // An empty stack is returned as null. A stack that is not empty is returned as a copy, so
        // callers cannot change the stored frames through it.
        return compressedStack == null || compressedStack.isEmpty() ? null 
            : compressedStack.copy();
    }

    @Deprecated
    public void setCompressedStack(CompressedStack compressedStack)
    {
        this.getLocalStore().getStore().setStack(compressedStack);
    }

    @Deprecated
    public int getApartmentState()
    {
        return apartmentState;
    }

    @Deprecated
    public void setApartmentState(int value)
    {
        // Only STA (0), MTA (1) and UNKNOWN (2) are accepted.
        if (value < ApartmentState.STA || value > ApartmentState.UNKNOWN)
        {
            throw new ArgumentException2("value");
        }
        else
        {
            this.apartmentState = value;
        }
    }

    public boolean isAlive()
    {
        // An interrupted thread counts as not alive, even while it is still running.
        return this.thread.isAlive() && !this.thread.isInterrupted();
    }

    public boolean isDaemon()
    {
        // Throws when the state reports stopped (the 0x10 bit), which includes any finished
        // thread.
        if ((this.getThreadState() & 0x10) != 0x10)
        {
            return this.thread.isDaemon();
        }
        else
        {
            throw new ThreadStateException2();
        }
    }

    /**
     * Sets whether a thread is a background thread.
     * @param daemon true if a thread is a background thread; otherwise, false.
     */
    public void setDaemon(boolean daemon)
    {
        try
        {
            // The Java flag is set first, so if it throws (for example on a thread that has
            // started) the background bit 4 stays as it was.
            this.thread.setDaemon(daemon);
            if (daemon)
            {
                state |= 4;
            }
            else if ((state & 4) == 4)
            {
                state ^= 4;
            }
        }
        catch (java.lang.SecurityException e)
        {
            throw new SecurityException2(e.getMessage());
        }
        catch (java.lang.IllegalThreadStateException e)
        {
            throw new ThreadStateException2(e.getMessage());
        }
    }

    public boolean isThreadPoolThread()
    {
        return false;
    }

    public long getManagedThreadId()
    {
        return this.thread.getId();
    }

    /**
     * Gets or sets the name of the thread
     */
    public String getName()
    {
        return this.name;
    }

    public void setName(String value)
    {
        // The name can be set only once, even to null. A null name is recorded here but leaves the
        // Java thread's own name unchanged.
        if (this.nameSet)
        {
            throw new InvalidOperationException2("This property has already been set and cannot be modified.");
        }

        if (value != null)
        {
            this.thread.setName(value);
        }
        this.name = value;
        this.nameSet = true;
    }

    public int getPriority()
    {
        // Maps Java priorities 1–10 onto five levels, 0–4: 1–2 → 0, 3–4 → 1, 5–6 → 2, 7–8 → 3,
        // 9–10 → 4.
        switch (this.thread.getPriority())
        {
            case Thread.MIN_PRIORITY:
            case 2:
                return 0;
            case 3:
            case 4:
                return 1;
            case 7:
            case 8:
                return 3;
            case 9:
            case Thread.MAX_PRIORITY:
                return 4;
            default:
                return 2;
        }
    }

    public void setPriority(int value)
    {
        if (value < 0 || value > 4)
        {
            throw new ArgumentException2("value");
        }
        else
        {
            // Level v becomes the Java priority 2v+2, so 0 → 2, 2 → 6 and 4 → 10. Reading one back
            // with getPriority gives the same level again.
            this.thread.setPriority(2 * value + 2);
        }
    }

    public int getThreadState()
    {
        // A dead thread counts as stopped (16) if it was interrupted or has been started (bit 8
        // cleared). A thread that was never started keeps reporting its stored state.
        if (!this.thread.isAlive())
        {
            if (this.thread.isInterrupted())
            {
                return 16;
            }
            else if ((this.state & 8) != 8)
            {
                return 16;
            }
        }

        return this.state;
    }

    @Override
    public void invoke(long _handle, @Out TypeHandle[] pptr, long dwSize, short dwFlags,
        TimeSpan2 dwMajorVersion, TimeSpan2 dwMinorVersion, TimeSpan2 dwBuildNumber, TimeSpan2 dwPlatformId)
    {
    }

    @Override
    public void invoke(long _handle, long dwSize, TimeSpan2 dwFlags)
    {
    }

    @Override
    public void invoke(long[] handles)
    {
    }

    @Override
    public void invoke(@Out TypeHandle[] hProcess, TimeSpan2 dwIgnore,
        long dwQuotaLimits, long dwMinimumWorkingSetSize, TimeSpan2 dwMaximumWorkingSetSize)
    {
    }

}
