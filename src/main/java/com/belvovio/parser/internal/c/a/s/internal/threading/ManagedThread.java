package com.belvovio.parser.internal.c.a.s.internal.threading;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.s.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.c.a.s.exceptions.NotSupportedException;
import com.belvovio.parser.internal.c.a.s.internal.globalization.InvariantCulture;
import com.belvovio.parser.internal.c.a.s.internal.runtime.FinalizableObject;
import com.belvovio.parser.internal.c.a.s.ms.System.DelegateBase;
import com.belvovio.parser.internal.c.a.s.ms.System.LocaleHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

import java.util.Locale;

/**
 * Creates and controls a thread and gets its status.
 */
public final class ManagedThread extends FinalizableObject {

    /**
     * The thread
     */
    private Thread thread;

    /**
     * The culture
     */
    private InvariantCulture culture;

    /**
     * The cached culture
     */
    private InvariantCulture cachedCulture;

    /**
     * The priority
     */
    private int priority = 2;

    /**
     * The name set
     */
    private boolean nameSet = false;

    /**
     * The name
     */
    private String name;

    /**
     * The state
     */
    private int state = 8;

    /**
     * Lock guarding the thread counter
     */
    private final Object stateLock = new Object();

    /**
     * The thread parameter
     */
    private Object threadParameter = null;

    /**
     * The thread was aborted
     */
    private boolean aborted = false;

    /**
     * The next thread id
     */
    private static int nextThreadId = 0;

    /**
     * The wrapper of the current thread.
     */
    private static final ThreadLocal<ManagedThread> currentThread
            = new ThreadLocal<ManagedThread>();
    private static final ThreadLocal<Object> currentParameter
            = new ThreadLocal<Object>();
    /**
     * The handler.
     */
    private DelegateBase startDelegate;

    /**
     * Private constructor
     *
     * @param t The thread
     */
    private ManagedThread(Thread t) {
        // Wraps an existing thread; startDelegate stays null, so startWithParameter does not
        // reject this instance.
        thread = t;
        name = t.getName();
    }

    /**
     * Initializes a new instance of the ManagedThread class
     *
     * @param start The start
     */
    public ManagedThread(ThreadStart start) {
        if (start == null) {
            throw new ArgumentNullException("Null ThreadStart");
        }
        {
            ThreadStart ts = new ThreadStart() {
                @Override
                public void invoke() {
                    start.invoke();

                }
            };
            // Kept so that startWithParameter can refuse a parameter for this delegate kind.
            this.startDelegate = ts;
            thread = createThread(ts);
        }
    }

    /**
     * Initializes a new instance of the ManagedThread class
     *
     * @param start the method to call.
     */
    public ManagedThread(ParameterizedThreadStart start) {
        if (start == null) {
            throw new ArgumentNullException("start");
        }
        ParameterizedThreadStart ts = new ParameterizedThreadStart() {
            @Override
            public void invoke(Object parameter) {
                start.invoke(parameter);
            }
        };
        // Stored as a ParameterizedThreadStart, which lets startWithParameter pass its instanceof
        // check.
        this.startDelegate = ts;
        thread = createThread(ts);
    }

    /**
     * Creates the underlying thread that runs the delegate
     *
     * @param start The start
     * @return Return the thread
     */
    private Thread createThread(
            final ThreadStart start) {
        // The new thread joins the thread group of the thread that constructs this object.
        return new Thread(getThreadGroup3(),
                new Runnable() {

                    @Override
                    public void run() {
                        start.invoke();
                    }
                },
                createThreadName());
    }

    /**
     * Creates one wrapper per calling thread on first use and returns that same instance on later
     * calls from that thread.
     */
    public static ManagedThread getCurrent() {
        ManagedThread result = currentThread.get();
        if (result == null) {
            result = new ManagedThread(Thread.currentThread());
            currentThread.set(result);
        }
        return result;
    }

    /**
     * Creates the underlying thread that runs the delegate with the thread
     * parameter
     *
     * @param start The start
     * @return Return the thread
     */
    private Thread createThread(
            final ParameterizedThreadStart start) {
        return new Thread(getThreadGroup3(),
                new Runnable() {

                    @Override
                    public void run() {
                        // threadParameter is read only when the thread runs, so it must be set
                        // before start.
                        start.invoke(threadParameter);
                    }
                },
                createThreadName());
    }

    /**
     * The thread group of the calling thread
     *
     * @return Return the thread group
     */
    private ThreadGroup getThreadGroup3() {
        return Thread.currentThread().getThreadGroup();
    }

    /**
     * Creates the thread name
     *
     * @return Return the name
     */
    private String createThreadName() {
        synchronized (stateLock) {
            nextThreadId += 1;
        }
        // The name is the group's string form, then "_", then the counter; for example, the third
        // thread created gets a name ending in "_3".
        return StringHelper.format("{0}_{1}", new Object[]{getThreadGroup3(), nextThreadId});
    }

    /**
     * Stops the thread and throws a ThreadAbortException if the thread is
     * alive; otherwise marks the thread as aborted.
     */
    @SuppressWarnings("deprecation")
    public void abort() {
        try {
            // Bit 128 is set before checkAccess, so it stays set even if access is denied.
            state |= 128;
            thread.checkAccess();

            if (thread.isAlive()) {
                if ((state & 64) == 64) {
                    throw new ThreadStateException();
                }
                thread.stop();

                state = 256;
                // A live thread is stopped and this call then always throws, so callers see an
                // exception even when the stop went through.
                throw new ThreadAbortException();
            } else {
                // For a thread that is not alive, nothing is stopped; the flag makes a later start
                // throw and startWithParameter return without starting.
                aborted = true;
            }
        } catch (SecurityException e) {
            throw new com.belvovio.parser.internal.c.a.s.exceptions
                    .SecurityException(e.getMessage());
        }
    }

    @Override
    public void finalize()
            throws Throwable {
        super.finalize();
    }

    /**
     * Interrupts a thread that is in the WaitSleepJoin thread state
     */
    public void interrupt() {
        try {
            // The whole state is overwritten with 16, dropping any other bits.
            state = 16;
            thread.interrupt();
        } catch (SecurityException e) {
            throw new com.belvovio.parser.internal.c.a.s.exceptions
                    .SecurityException(e.getMessage());
        }
    }

    /**
     * Blocks the calling thread until a thread terminates
     */
    public void join() {
        try {
            // Bit 32 is set here and not cleared after the join returns.
            state |= 32;
            thread.join();
        } catch (InterruptedException e) {
            throw new ThreadInterruptedException();
        }
    }

    /**
     * Blocks the calling thread until a thread terminates or the specified
     * time elapses
     *
     * @param timeout The timeout specified in milliseconds or Timeout.Infinite
     * to wait indefinitely.
     * @return Return true if the joined thread has terminated; false if the
     * joined thread has not terminated after the amount of time specified by
     * the timeout parameter has elapsed.
     */
    public boolean joinWithTimeout(int timeout) {
        if (timeout < -1) {
            throw new ArgumentOutOfRangeException("timeout");
        }

        try {
            // Thread.join(0) waits forever, so -1 maps to 0, and 0 maps to 1 to avoid an unbounded
            // wait.
            if (timeout == -1) {
                timeout = 0;
            } else if (timeout == 0) {
                timeout = 1;
            }

            state |= 32;
            thread.join(timeout);
        } catch (InterruptedException e) {
            throw new ThreadInterruptedException();
        }
        // A thread that was never started is not alive, so this returns true for it too.
        return !thread.isAlive();
    }

    /**
     * Suspends the current thread for the specified number of milliseconds
     *
     * @param timeout The timeout specified in milliseconds or Timeout.Infinite
     * to suspend the thread indefinitely.
     */
    public static void sleep(int timeout) {
        if (timeout < -1) {
            throw new ArgumentOutOfRangeException("timeout");
        }

        try {
            getCurrent().state |= 32;

            if (timeout == -1) {
                // Long.MAX_VALUE milliseconds stands in for an unbounded sleep.
                Thread.sleep(Long.MAX_VALUE);
            } else {
                Thread.sleep(timeout);
            }
            // XOR clears the bit set above; if the sleep is interrupted this line is skipped and
            // bit 32 stays set.
            getCurrent().state ^= 32;
        } catch (SecurityException e) {
            throw new com.belvovio.parser.internal.c.a.s.exceptions
                    .SecurityException(e.getMessage());
        } catch (InterruptedException e) {
            throw new ThreadInterruptedException(e.getMessage());
        }
    }

    /**
     * Causes the operating system to change the state of the current instance
     * to Running.
     */
    public void start() {
        try {
            if (aborted) {
                throw new ThreadStateException("Thread was aborted");
            }
            if (thread.isAlive()) {
                throw new ThreadStateException();
            }

            thread.checkAccess();
            // Thread.start throws IllegalThreadStateException for a second start, even after the
            // thread has finished; it is rethrown below as ThreadStateException.
            thread.start();

            // Resetting to 0 clears every bit, including 128 from an earlier abort request.
            state = 0;
        } catch (IllegalThreadStateException e) {
            throw new ThreadStateException(e.getMessage());
        }
    }

    /**
     * Starts the Thread with specifying an object containing data for the
     * thread procedure.
     */
    public void startWithParameter(Object parameter) {

        if (startDelegate instanceof ThreadStart) {
            throw new InvalidOperationException("The thread was created with a ThreadStart delegate that does not accept a parameter.");
        }
        // The parameter is stored before the aborted check, so it is kept even when this call then
        // returns.
        this.threadParameter = parameter;

        try {
            if (aborted) {
                return;
            }
            if (thread.isAlive()) {
                throw new ThreadStateException();
            }

            thread.checkAccess();
            thread.start();

            state = 0;
        } catch (IllegalThreadStateException e) {
            throw new ThreadStateException(e.getMessage());
        }
    }

    /**
     * Sets the culture
     *
     * @param value The value
     */
    public void setCulture(InvariantCulture value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        } else if (value.isNeutralCulture()) {
            throw new NotSupportedException(
                    "Neutral cultures cannot be used in "
                    + "formatting and parsing and therefore cannot be set "
                    + "as the thread's current culture");
        } else {
            this.culture = value;
            // This also changes the JVM-wide default Locale, which every thread sees.
            Locale.setDefault(InvariantCulture.toLocale(value));
        }
    }

    /**
     * Gets the culture
     *
     * @return Return the culture
     */
    public InvariantCulture getCulture() {
        // The culture is rebuilt whenever its locale no longer matches the current locale.
        if (this.culture == null
                || !ObjectUtils.referenceOrEquals(InvariantCulture.toLocale(culture),
                        LocaleHelper.getCurrentLocale())) {

            this.culture = InvariantCulture.fromLocale(
                    LocaleHelper.getCurrentLocale());

        }
        return this.culture;
    }

    /**
     * Gets the cached culture, creating it on first use
     * 
     * @return The cached culture
     */
    public InvariantCulture getCachedCulture() {
        if (this.cachedCulture == null) {
            // Set on first call and not refreshed afterwards, unlike getCulture.
            this.cachedCulture = InvariantCulture.getDefault();

        }
        return this.cachedCulture;
    }

    /**
     * Gets the managed thread id
     *
     * @return Return the id
     */
    public long getId() {
        return thread.getId();
    }

    /**
     * Sets the ManagedThread name; it can be set only once
     *
     * @param value The name
     */
    public void setName(String value) {
        if (nameSet) {
            throw new InvalidOperationException("This property has already been set and cannot be modified.");
        }

        // A null name still counts as set: the field becomes null and the underlying thread keeps
        // its old name.
        if (value != null) {
            thread.setName(value);
        }
        name = value;
        nameSet = true;
    }

    /**
     * Gets the state of the thread
     *
     * @return Return the state
     */
    public int getState() {
        // If the thread is not alive, 16 is returned when it is interrupted or bit 8 is clear.
        // Example: before start, state 8 is returned as 8; after a started thread ends, state 0
        // gives 16.
        if (!thread.isAlive()) {
            if (thread.isInterrupted()) {
                return 16;
            } else if ((state & 8) != 8) {
                return 16;
            }
        }
        return state;
    }
}
