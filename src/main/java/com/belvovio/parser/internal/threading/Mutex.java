/*
 * A reentrant, optionally named mutex built on one stateLock monitor. Each thread's hold count
 * lives in holdCounts, and owned and owner record the current holder. waitOne adds to the caller's
 * count and blocks on stateLock while another thread owns it. release decrements the count and,
 * once it reaches zero, clears owned and notifies one waiter. Named instances are shared through a
 * static name-to-mutex table that create fills and openExisting reads.
 */
package com.belvovio.parser.internal.threading;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.ApplicationException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.MissingHandleException;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ThreadInterruptedException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.barcode.core.StringUtils;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class Mutex extends RecognitionMode {
    private boolean initiallyOwned = false;
    private String name = null;
    private Thread owner;
    /**
     * Shared by all instances; it is read and written only inside the two static synchronized
     * helpers.
     */
    private static HashMap<String, Mutex> namedMutexes = new HashMap<String, Mutex>();
    private boolean owned = false;
    private Object stateLock = new Object();
    /**
     * Guarded by stateLock; a thread has an entry only between its first waitOne and its matching
     * final release.
     */
    private HashMap<Thread, AtomicInteger> holdCounts = new HashMap<Thread, AtomicInteger>();

    public Mutex() {
        this(false);
    }

    public Mutex(boolean initiallyOwned) {
        this.initiallyOwned = initiallyOwned;
        this.owner = Thread.currentThread();
    }

    public static Mutex create(boolean initiallyOwned, String name) {
        return create(initiallyOwned, name, new boolean[1]);
    }

    /**
     * createdNew must have at least one element; slot 0 is set to false only when an existing
     * named mutex is returned.
     */
    public static Mutex create(boolean initiallyOwned, String name, boolean[] createdNew) {
        Mutex mutex = null;
        if (name != null && name.length() > 260)
        {
            throw new ArgumentException2("Name is longer than 260 characters.");
        }
        // A null or empty name skips the registry, so each such call yields a new, unshared mutex.
        if (!StringUtils.isNullOrEmpty(name))
        {
            mutex = findByName(name);
            if (mutex != null)
            {
                createdNew[0] = false;
            }
            else
            {
                mutex = new Mutex(initiallyOwned);
                mutex.name = name;
                registerName(mutex);
                createdNew[0] = true;
            }
        } else
        {
            mutex = new Mutex(initiallyOwned);
            createdNew[0] = true;
        }
        return mutex;
    }

    private static synchronized void registerName(Mutex mutex)
    {
        if (mutex != null
                && !StringUtils.isNullOrEmpty(mutex.name)
                && !namedMutexes.containsKey(mutex.name))
        {
            namedMutexes.put(mutex.name, mutex);
        }
    }

    private static synchronized Mutex findByName(String name)
    {
        return (!StringUtils.isNullOrEmpty(name)) ? namedMutexes.get(name) : null;
    }

    public void release() {
        synchronized (stateLock) {

            Thread crt = Thread.currentThread();
            // A thread that never called waitOne, or has already released every hold, cannot
            // release.
            if (!holdCounts.containsKey(crt)) {
                throw new ApplicationException2();
            }
            AtomicInteger cnt = holdCounts.get(crt);

            if (owned)
            {
                if (cnt.get() > 0)
                {
                    cnt.decrementAndGet();
                    if (cnt.get() == 0) {
                        holdCounts.remove(crt);
                    }

                    // For example, after two waitOne calls the count is 2: the first release
                    // leaves 1 and the mutex stays owned, and the second drops the entry and
                    // clears owned.
                    owned = cnt.get() > 0;
                    if (!owned) {
                        // This wakes a thread blocked in stateLock.wait inside waitOne; that wait
                        // gave up the monitor, so this method could enter it.
                        stateLock.notify();
                    }
                } else {
                    throw new ApplicationException2();
                }
            }
            else
            {
                throw new ApplicationException2();
            }

        }
    }

    public static Mutex openExisting(String name)
    {
        if (name == null)
        {
            throw new ArgumentNullException2("name");
        }
        else if (name.length() == 0 || name.length() > 260)
        {
            throw new ArgumentException2("name");
        }
        // Lookup only: unlike create, an unknown name throws MissingHandleException and nothing is
        // registered.
        Mutex nnamedMutex = findByName(name);
        if (nnamedMutex == null)
        {
            throw new MissingHandleException();
        }
        return nnamedMutex;
    }

    public boolean isOwned() {
        synchronized (stateLock) {
            return owned;
        }
    }

    @Override
    public boolean waitOne() {
        synchronized (stateLock) {

            Thread crt = Thread.currentThread();
            // A reentrant call raises this thread's count before checking ownership, so every
            // waitOne needs its own release.
            if (holdCounts.containsKey(crt)) {
                holdCounts.get(crt).incrementAndGet();
                if (owned) {
                    if (owner != crt) {
                        try {
                            stateLock.wait();
                            owned = true;
                            owner = crt;
                        } catch (InterruptedException e) {
                            throw new ThreadInterruptedException2(e.getMessage());
                        }
                    }
                } else {
                    owned = true;
                    owner = crt;
                }

            } else {
                holdCounts.put(crt, new AtomicInteger(1));
                if (owned) {
                    try {
                        // The loop re-checks owned after each wakeup, so the thread takes
                        // ownership only once the mutex is free.
                        while (owned) {
                            stateLock.wait();
                        }
                        owned = true;
                        owner = crt;
                    } catch (InterruptedException e) {
                        // Drops the count added above, so an interrupted thread is not left
                        // registered as a holder.
                        holdCounts.remove(crt);
                        throw new ThreadInterruptedException2(e.getMessage());
                    }

                } else {
                    owned = true;
                    owner = crt;
                }
            }
        }

        // Each path either takes ownership and returns true or throws, so no timeout result is
        // possible here.
        return true;
    }
}
