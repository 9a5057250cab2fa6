package com.belvovio.parser.internal.threading;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.SynchronizationLockException;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ThreadInterruptedException2;
import com.belvovio.parser.internal.barcode.core.TimeOfDay;

import java.util.Hashtable;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Provides a mechanism that synchronizes access to methods.
 *
 * <p>
 * This object ensures that all threads have mutually exclusive access to a
 * critical region of code.
 * </p>
 */
public class Monitor2
{
    /**
     * Maps each monitored object to its lock entry. Entries are created on first enter, wait or
     * tryLockFor, and removed when exit leaves the lock free. Every access is guarded by
     * synchronized(monitors).
     */
    private static final Hashtable<Object, LockEntry> monitors = new Hashtable<Object, LockEntry>(20);

    /**
     * Holds the lock and the pulse waiter of a monitored object.
     */
    private static class LockEntry
    {
        private ReentrantLock lock;

        private PulseWaiter waiter;

        /**
         * Number of threads blocked in wait on the monitored object. Guarded by
         * synchronized(monitors).
         */
        private int waiting;

        /**
         * Wait handle used to pulse threads waiting on the monitored object.
         */
        private class PulseWaiter extends EventWaitHandle2
        {
            /**
             * Initializes a new instance of the {@link PulseWaiter}.
             *
             * @param initialState
             *         <b>true</b> to set initial state signaled; <b>false</b> to it
             *         nonsignaled
             */
            PulseWaiter(boolean initialState)
            {
                // Manual reset mode is passed, but waitOne still clears the signal when no waiters
                // are counted.
                super(initialState, EventResetMode.manualReset);
            }

            /**
             * Signals the handle and wakes a single waiting thread.
             */
            @Override
            public boolean set()
            {
                synchronized (monitor)
                {
                    this.signaled = true;
                    this.monitor.notify();
                    // Counting down the latch also wakes any waitAll or waitAny call that includes
                    // this handle.
                    this.getLatch().countDown();
                }
                return true;
            }

            /**
             * Signals the handle and wakes all waiting threads.
             *
             * @return Always true.
             */
            public boolean pulseAll()
            {
                synchronized (monitor)
                {
                    this.signaled = true;
                    this.monitor.notifyAll();
                    this.getLatch().countDown();
                }
                return true;
            }
        }

        /**
         * Initializes a new instance of the {@link LockEntry}.
         *
         * @param lock
         *         {@link ReentrantLock} to set.
         */
        private LockEntry(ReentrantLock lock)
        {
            super();
            this.lock = lock;
            waiter = new PulseWaiter(false);
        }

        /**
         * Gets the lock.
         *
         * @return The lock.
         */
        public ReentrantLock getLock()
        {
            return lock;
        }

        /**
         * Gets the waiting handle.
         *
         * @return Waiting handle.
         */
        public PulseWaiter getWaiter()
        {
            return waiter;
        }

    }

    /**
     * Acquires an exclusive lock on the specified Object.
     *
     * @param obj
     *         object to lock
     * @throws ArgumentNullException2
     *             if <c>obj</c> is <c>null</c>.
     */
    public static void enter(Object obj)
    {
        if (obj == null)
        {
            throw new ArgumentNullException2("obj");
        }
        try
        {
            acquire(obj, -1);
        }
        catch (IllegalMonitorStateException ex)
        {
            throwUnsynchronized();
        }
        catch (InterruptedException ex)
        {
            // Not reached: an indefinite acquire uses lock(), which does not throw it.
            throw new ThreadInterruptedException2(ex.getMessage());
        }
    }

    /**
     * Releases the lock on the given object.
     *
     * <p>
     * Throws {@link SynchronizationLockException} if the object has not been
     * locked by the current thread.
     * </p>
     *
     * @param obj
     *         object on which to release the lock.
     * @exception ArgumentNullException2
     *                          if <c>obj</c> is <c>null</c>.
     */
    public static void exit(Object obj)
    {
        if (obj == null)
        {
            throw new ArgumentNullException2("obj");
        }
        try
        {
            synchronized (monitors)
            {
                if (monitors.containsKey(obj))
                {
                    LockEntry _entry = monitors.get(obj);
                    ReentrantLock _lock = _entry.getLock();
                    if (_lock.isHeldByCurrentThread())
                    {
                        _lock.unlock();
                        // The entry is removed only when no thread holds, is queued for or waits
                        // on the lock. Its pulse waiter is discarded along with it.
                        if (!_lock.hasQueuedThreads() && !_lock.isLocked() && _entry.waiting == 0)
                        {
                            monitors.remove(obj);
                        }
                    }
                    else
                    {
                        throwUnsynchronized();
                    }
                }
                else
                {
                    throwUnsynchronized();
                }
            }
        }
        catch (IllegalMonitorStateException ex)
        {
            throwUnsynchronized();
        }
    }

    /**
     * Throws the unsynchronized exception.
     */
    private static void throwUnsynchronized()
    {
        throw new SynchronizationLockException("Object synchronization method was called from an unsynchronized block of code.");
    }

    /**
     * Acquires the lock of the entry for <e>obj</e>. The lock is taken outside
     * synchronized(monitors) and then checked to still be the one in the table; if the entry was
     * dropped meanwhile, it is released and the acquire is retried.
     *
     * @param obj
     *         Object to be locked.
     * @param milisecondsTimeout
     *         Time to wait for the lock; -1 waits indefinitely.
     * @return <b>true</b> if the lock was acquired; otherwise, <b>false</b>.
     */
    private static boolean acquire(Object obj, int milisecondsTimeout) throws InterruptedException
    {
        while (true)
        {
            LockEntry _entry;
            synchronized (monitors)
            {
                _entry = monitors.get(obj);
                if (_entry == null)
                {
                    // First use of obj creates its entry already locked by the caller.
                    ReentrantLock _lock = new ReentrantLock();
                    _lock.lock();
                    monitors.put(obj, new LockEntry(_lock));
                    return true;
                }
            }
            ReentrantLock _lock = _entry.getLock();
            if (milisecondsTimeout == -1)
            {
                _lock.lock();
            }
            // ReentrantLock.tryLock succeeds immediately when the current thread already
            // holds the lock, which raises its hold count.
            else if (!_lock.tryLock(milisecondsTimeout, TimeUnit.MILLISECONDS))
            {
                return false;
            }
            synchronized (monitors)
            {
                if (monitors.get(obj) == _entry)
                {
                    return true;
                }
            }
            _lock.unlock();
        }
    }

    /**
     * Notifies a waiting thread of a change in the state of the given
     * <e>obj</e>.
     *
     * @param obj
     *         The pulsing object.
     * @exception ArgumentNullException2
     *                              if <c>obj</c> is <c>null</c>.
     * @exception SynchronizationLockException
     *                              if <e>obj</e> is not locked by the current thread.
     */
    public static void pulse(Object obj)
    {
        if (obj == null)
        {
            throw new ArgumentNullException2("obj");
        }
        try
        {
            synchronized (monitors)
            {
                if (monitors.containsKey(obj))
                {
                    LockEntry _entry = monitors.get(obj);
                    ReentrantLock _lock = _entry.getLock();
                    if (_lock.isHeldByCurrentThread())
                    {
                        // Works only while the caller holds the lock. It wakes at most one thread
                        // blocked in wait on obj.
                        _entry.getWaiter().set();
                    }
                    else
                    {
                        throwUnsynchronized();
                    }
                }
                else
                {
                    throwUnsynchronized();
                }
            }
        }
        catch (IllegalMonitorStateException ex)
        {
            throw new SynchronizationLockException(ex.getMessage());
        }
    }

    /**
     * Notifies all waiting threads of an object state change.
     *
     * @param obj
     *         The pulsing object.
     * @exception ArgumentNullException2
     *                          if <c>obj</c> is <c>null</c>.
     * @exception SynchronizationLockException
     *                          if <e>obj</e> is not locked by the current thread.
     */
    public static void pulseAll(Object obj)
    {
        if (obj == null)
        {
            throw new ArgumentNullException2("obj");
        }
        try
        {
            synchronized (monitors)
            {
                if (monitors.containsKey(obj))
                {
                    LockEntry _entry = monitors.get(obj);
                    ReentrantLock _lock = _entry.getLock();
                    if (_lock.isHeldByCurrentThread())
                    {
                        _entry.getWaiter().pulseAll();
                    }
                    else
                    {
                        throwUnsynchronized();
                    }
                }
                else
                {
                    throwUnsynchronized();
                }
            }
        }
        catch (IllegalMonitorStateException ex)
        {
            throw new SynchronizationLockException(ex.getMessage());
        }
    }

    /**
     * Releases the lock on the given <e>obj</e> and blocks the calling thread
     * until the lock is reacquired.
     *
     * @param obj
     *         The waitig object.
     * @return <b>true</b> if the call receives notification or <b>false</b> if
     * it does not.
     * @exception ArgumentNullException2
     *                              if <c>obj</c> is <c>null</c>.
     * @exception ThreadInterruptedException2
     *                              if the waiting thread is interrupted.
     */
    public static boolean wait(Object obj)
    {
        return wait(obj, -1, false);
    }

    /**
     * Releases the lock on the given <e>obj</e> and blocks the calling thread
     * until the lock is reacquired.
     *
     * @param obj
     *         The waitig object.
     * @param millisecondsTimeout
     *         Time in 32-bit signed integer format to wait for the lock.
     * @return <b>true</b> if the call receives notification or <b>false</b> if
     * it does not.
     * @exception ArgumentNullException2
     *                              if <c>obj</c> is <c>null</c>.
     * @exception ArgumentOutOfRangeException2
     *                              if the time-out is less than -1.
     * @exception ThreadInterruptedException2
     *                              if the waiting thread is interrupted.
     */
    public static boolean wait(Object obj, int millisecondsTimeout)
    {
        return wait(obj, millisecondsTimeout, false);
    }

    /**
     * Releases the lock on the given <e>obj</e> and blocks the calling thread
     * until the lock is reacquired.
     *
     * @param obj
     *         The waitig object.
     * @param timeout
     *         Time span to wait for the lock.
     * @return <b>true</b> if the call receives notification or <b>false</b> if
     * it does not.
     * @exception ArgumentNullException2
     *                              if <c>obj</c> is <c>null</c>.
     * @exception ArgumentOutOfRangeException2
     *                              if the time-out is out of range.
     * @exception ThreadInterruptedException2
     *                              if the waiting thread is interrupted.
     */
    public static boolean wait(Object obj, TimeOfDay timeout)
    {
        long __timeout = (long) timeout.getTotalMilliseconds();
        if (!((-1 <= __timeout && 0x7FFFFFFF >= __timeout)))
        {
            throw new ArgumentOutOfRangeException2("timeout");
        }
        return wait(obj, (int) __timeout, false);
    }

    /**
     * Releases the lock on the given <e>obj</e> and blocks the calling thread
     * until the lock is reacquired.
     *
     * @param obj
     *         The waitig object.
     * @param millisecondsTimeout
     *         Time span to wait for the lock, presented in 32-bit signed integer
     *         format.
     * @param exitContext
     *         Not used in Java
     * @return <b>true</b> if the call receives notification or <b>false</b> if
     * it does not.
     * @exception ArgumentNullException2
     *                              if <c>obj</c> is <c>null</c>.
     * @exception ArgumentOutOfRangeException2
     *                              if the time-out is less than -1.
     * @exception ThreadInterruptedException2
     *                              if the waiting thread is interrupted.
     */
    public static boolean wait(Object obj, int millisecondsTimeout, boolean exitContext)
    {
        if (obj == null)
        {
            throw new ArgumentNullException2("obj");
        }
        if (millisecondsTimeout < -1)
        {
            throw new ArgumentOutOfRangeException2("timeout");
        }
        // Stays true when obj had no entry. In that case the call only creates and takes the lock,
        // with no waiting.
        boolean _result = true;
        LockEntry _waitEntry = null;
        try
        {
            synchronized (monitors)
            {
                if (monitors.containsKey(obj))
                {
                    LockEntry _entry = monitors.get(obj);
                    ReentrantLock _lock = _entry.getLock();
                    if (_lock.isHeldByCurrentThread())
                    {
                        // The lock must be released before blocking so that a pulsing thread can
                        // acquire it. The caller reacquires it afterwards, as a monitor wait does.
                        _entry.waiting++;
                        _lock.unlock();
                        _waitEntry = _entry;
                    }
                    else
                    {
                        throwUnsynchronized();
                    }
                }
                else
                {
                    ReentrantLock _lock = new ReentrantLock();
                    _lock.lock();
                    monitors.put(obj, new LockEntry(_lock));
                }
            }
            if (_waitEntry != null)
            {
                try
                {
                    _result = _waitEntry.getWaiter().waitOne(millisecondsTimeout);
                }
                finally
                {
                    _waitEntry.getLock().lock();
                    synchronized (monitors)
                    {
                        _waitEntry.waiting--;
                    }
                }
            }
        }
        catch (IllegalMonitorStateException ex)
        {
            throw new SynchronizationLockException(ex.getMessage());
        }
        return _result;
    }

    /**
     * Releases the lock on the given <e>obj</e> and blocks the calling thread
     * until the lock is reacquired.
     *
     * @param obj
     *         The waitig object.
     * @param timeout
     *         Time span to wait for the lock.
     * @param exitContext
     *         Not used in Java
     * @return <b>true</b> if the call receives notification or <b>false</b> if
     * it does not.
     * @exception ArgumentNullException2
     *                              if <c>obj</c> is <c>null</c>.
     * @exception ArgumentOutOfRangeException2
     *                              if the time-out is out of range.
     * @exception ThreadInterruptedException2
     *                              if the waiting thread is interrupted.
     */
    public static boolean wait(Object obj, TimeOfDay timeout, boolean exitContext)
    {
        long __timeout = (long) timeout.getTotalMilliseconds();
        if (!((-1 <= __timeout && 0x7FFFFFFF >= __timeout)))
        {
            throw new ArgumentOutOfRangeException2("timeout");
        }
        return wait(obj, (int) __timeout, exitContext);
    }

    /**
     * Tries to acquire an exclusive lock on the specified <e>obj</e>.
     *
     * @param obj
     *         The locking object.
     * @return <b>true</b> if <e>obj</e> was locked. otherwise, <b>false</b>.
     */
    public static boolean tryLock2(Object obj)
    {
        // A zero time-out makes this a single non-blocking attempt.
        return tryLockFor(obj, 0);
    }

    /**
     * Attempts to acquire an exclusive lock on the specified <e>obj</e>.
     *
     * @param obj
     *         Object to be locked.
     * @param timeout
     *         Time span to wait for the lock.
     * @return <b>true</b> if <e>obj</e> was locked. otherwise, <b>false</b>.
     */
    public static boolean tryLockFor(Object obj, TimeOfDay timeout)
    {
        long __timeout = (long) timeout.getTotalMilliseconds();
        if (!((-1 <= __timeout && 0x7FFFFFFF >= __timeout)))
        {
            throw new ArgumentOutOfRangeException2("timeout");
        }
        return tryLockFor(obj, (int) __timeout);
    }

    /**
     * Tries to acquire an exclusive lock on the specified <e>obj</e> within
     * the given time-out interval.
     *
     * @param obj
     *         Object to be locked.
     * @param milisecondsTimeout
     *         Time in 32-bit signed integer format to wait for the lock.
     * @return <b>true</b> if the current thread acquires the lock otherwise,
     * <b>false</b>.
     * @exception ArgumentNullException2
     *                              if <c>obj</c> is <c>null</c>.
     * @exception ArgumentOutOfRangeException2
     *                              if the time-out is less than -1.
     */
    public static boolean tryLockFor(Object obj, int milisecondsTimeout)
    {
        if (obj == null)
        {
            throw new ArgumentNullException2("obj");
        }
        if (milisecondsTimeout < -1)
        {
            throw new ArgumentOutOfRangeException2("timeout");
        }
        boolean _result = true;
        try
        {
            _result = acquire(obj, milisecondsTimeout);
        }
        catch (IllegalMonitorStateException ex)
        {
            throw new SynchronizationLockException(ex.getMessage());
        }
        catch (InterruptedException ex)
        {
            throw new ThreadInterruptedException2(ex.getMessage());
        }
        return _result;
    }
}
