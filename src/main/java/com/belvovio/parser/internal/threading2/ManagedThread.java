/*
 * Wraps a java.lang.Thread in a thread-style API. start, abort, interrupt, join and sleep turn
 * Java exceptions into the compat exception types and record activity as bit flags in threadState.
 * Threads built from a ThreadStart are named from the current thread group and a static counter.
 * getCurrent wraps whichever thread calls it and caches that wrapper in a ThreadLocal. Culture
 * lookups fall back from an explicitly set culture to CultureContext.current, and then to the JVM
 * default Locale.
 */
package com.belvovio.parser.internal.threading2;

import com.belvovio.parser.internal.compat.dotnet.runtime.internal.base.FinalizableObject;
import com.belvovio.parser.internal.globalization.calendar.CultureInfo2;
import com.belvovio.parser.internal.c.a.e.internal.util.ObjectHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.compat.dotnet.runtime.system.MulticastDelegate;
import com.belvovio.parser.internal.compat.dotnet.runtime.system.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.compat.dotnet.runtime.system.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.compat.dotnet.runtime.system.exceptions.NotSupportedException;
import com.belvovio.parser.internal.compat.dotnet.runtime.system.exceptions.ThreadAbortException;
import com.belvovio.parser.internal.compat.dotnet.runtime.system.exceptions.ThreadInterruptedException;
import com.belvovio.parser.internal.compat.dotnet.runtime.system.exceptions.ThreadStateException;

import java.util.Locale;

public final class ManagedThread extends FinalizableObject {
    private Thread thread;
    private CultureInfo2 culture;
    private CultureInfo2 uiCulture;
    private int priority = 2;
    private boolean started = false;
    private String name;
    /**
     * Bit field that starts at 8 and is replaced by 0 once start succeeds. The 0x20 bit is set
     * around blocking waits, 4 follows setBackground, and abort writes 0x80 and 256.
     */
    private int threadState = 8;
    private final Object lock = new Object();
    private Object localData = null;
    private boolean aborted = false;

    private static int count = 0; // total number of threads in this kind
    private static final ThreadLocal<ManagedThread> current = new ThreadLocal<>();
    private static final ThreadLocal<Object> currentData = new ThreadLocal<>();
    private Object data;
    private MulticastDelegate startDelegate;
    boolean cultureSet = false;

    /**
     * Called only by getCurrent to wrap a thread that is already running; no start delegate is
     * kept, and start on such a wrapper throws because its thread is alive.
     */
    private ManagedThread(Thread thread) {
        this.thread = thread;
        this.name = thread.getName();
    }

    public ManagedThread(ThreadStart start) {
        if (start == null) {
            throw new ArgumentNullException("Null ThreadStart");
        }

        final ThreadStart wrapper = new ThreadStart() {
            @Override
            public void run() {
                start.run();
            }
        };
        startDelegate = wrapper;

        thread = createThread(wrapper);
    }

    private Thread createThread(final ThreadStart start) {
        // The new thread joins the creating thread's group and takes the next counter-based name.
        return new Thread(getThreadGroup2(), new Runnable() {
            @Override
            public void run() {
                start.run();
            }
        }, nextName());
    }

    public static ManagedThread getCurrent() {
        // Threads started through the public constructor never store themselves here, so inside
        // them this builds a separate wrapper instead of returning the object that started them.
        ManagedThread self = current.get();
        if (self == null) {
            self = new ManagedThread(Thread.currentThread());
            current.set(self);
        }
        return self;
    }

    private ThreadGroup getThreadGroup2() {
        return Thread.currentThread().getThreadGroup();
    }

    private String nextName() {
        synchronized (lock) {
            count++;
        }
        // For example, the third name in the main group reads like
        // java.lang.ThreadGroup[name=main,maxpri=10]_3, because ThreadGroup.toString supplies the
        // first part.
        return StringHelper.format("{0}_{1}", new Object[] { getThreadGroup2(), count });
    }

    @SuppressWarnings("deprecation")
    public void abort() {
        try {
            // The 0x80 bit is set before the access check, so it stays set even if checkAccess
            // throws.
            threadState |= 0x80;
            thread.checkAccess();
            if (thread.isAlive()) {
                if ((threadState & 0x40) == 0x40) {
                    throw new ThreadStateException();
                }
                thread.stop();
                threadState = 256;

                // Only a thread that aborts itself gets ThreadAbortException after the stop; a
                // thread that was not alive is marked aborted without throwing.
                if (thread == Thread.currentThread()) {
                    throw new ThreadAbortException();
                }
                return;
            }
            // Marking a thread aborted while it is not yet alive makes any later start call throw
            // ThreadStateException.
            aborted = true;
        } catch (SecurityException e) {
            throw new com.belvovio.parser.internal.compat.dotnet.runtime.system.exceptions.SecurityException(e.getMessage());
        }
    }

    public Object getData() {
        return this.data;
    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();
    }

    public void interrupt() {
        try {
            threadState &= ~0x20;
            thread.interrupt();
        } catch (SecurityException e) {
            throw new com.belvovio.parser.internal.compat.dotnet.runtime.system.exceptions.SecurityException(e.getMessage());
        }
    }

    public void join() {
        try {
            threadState |= 0x20;
            thread.join();
        } catch (InterruptedException e) {
            throw new ThreadInterruptedException();
        }
    }

    public boolean waitFor(int timeout) {
        if (timeout < -1) {
            throw new ArgumentOutOfRangeException("timeout");
        }
        try {
            // Thread.join treats 0 as wait forever, so -1 maps to 0 and a requested 0 becomes a 1
            // ms wait; waitFor(0) on a running thread therefore returns false almost at once.
            if (timeout == -1) {
                timeout  = 0;
            } else if (timeout == 0) {
                timeout = 1;
            }
            threadState |= 0x20;
            thread.join(timeout);
        } catch (InterruptedException e) {
            throw new ThreadInterruptedException();
        }
        // True when the thread has finished within the timeout.
        return !thread.isAlive();
    }

    public static void sleep(int timeout) {
        if (timeout < -1) {
            throw new ArgumentOutOfRangeException("timeout");
        }
        try {
            getCurrent().threadState |= 0x20;
            if (timeout == -1) {
                // -1 means sleep without a limit, approximated by Long.MAX_VALUE milliseconds.
                Thread.sleep(Long.MAX_VALUE);
            } else {
                Thread.sleep(timeout);
            }
            // XOR toggles off the 0x20 bit set before sleeping.
            getCurrent().threadState ^= 0x20;
        } catch (SecurityException e) {
            throw new com.belvovio.parser.internal.compat.dotnet.runtime.system.exceptions.SecurityException(e.getMessage());
        } catch (InterruptedException e) {
            throw new ThreadInterruptedException(e.getMessage());
        }
    }

    public void start() {
        try {
            // An abort issued before start blocks starting for good.
            if(aborted) {
                throw new ThreadStateException("Thread was aborted");
            }
            if (thread.isAlive()) {
                throw new ThreadStateException();
            }
            thread.checkAccess();
            thread.start();
            threadState = 0;
        } catch (IllegalThreadStateException e) {
            throw new ThreadStateException(e.getMessage());
        }
    }

    public void setCulture(CultureInfo2 culture) {
        if (culture == null) {
            throw new ArgumentNullException("value");
        }
        if (culture.isNeutral()) {
            throw new NotSupportedException("Neutral cultures cannot be used in formatting and parsing and therefore cannot be set as the thread's current culture");
        }
        this.culture = culture;
        this.cultureSet = true;
    }

    public CultureInfo2 getCulture() {
        // Lookup order: an explicitly set culture, then CultureContext.current, then one built
        // from Locale.getDefault().
        if(!this.cultureSet && CultureContext.current != null) {
            return CultureContext.current;
        }
        // Without an explicit culture, the cached culture is rebuilt whenever the default Locale
        // changes; after Locale.setDefault switches en_US to de_DE, the next call returns a de_DE
        // culture.
        if(this.culture == null || !this.cultureSet && !ObjectHelper.areEqual(CultureInfo2.toLocale(this.culture), Locale.getDefault())) {
            this.culture = CultureInfo2.fromLocale(Locale.getDefault());
        }
        return culture;
    }

    public CultureInfo2 getUICulture() {
        if(uiCulture == null) {
            uiCulture = CultureInfo2.getDefaultUICulture();
        }
        return uiCulture;
    }

    public boolean isAlive() {
        // An alive thread whose interrupt flag is set counts as not alive here.
        return thread.isAlive() && !thread.isInterrupted();
    }

    public void setBackground(boolean background) {
        try {
            // Thread.setDaemon throws IllegalThreadStateException once the thread has started, so
            // this must be called before start.
            thread.setDaemon(background);
            if(background) {
                threadState |= 4;
            } else if((threadState & 4) == 4) {
                threadState ^= 4;
            }
        } catch (SecurityException e) {
            throw new com.belvovio.parser.internal.compat.dotnet.runtime.system.exceptions.SecurityException(e.getMessage());
        } catch(IllegalThreadStateException e) {
            throw new ThreadStateException(e.getMessage());
        }
    }
}
