/*
 * Emulates per-object monitor enter and exit with a ReentrantLock kept in a shared table keyed by
 * the object. enter creates and locks an entry when none exists and otherwise waits on the
 * existing lock. exit unlocks the lock and removes the entry once no thread holds or waits for it,
 * so the table keeps only objects in use. Each enter needs a matching exit from the same thread,
 * and misuse surfaces as SynchronizationLockException. Hashtable keys compare with equals and
 * hashCode, so equal objects share one lock.
 */
package com.belvovio.parser.internal.c.a.s.internal.threading;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;

import java.util.Hashtable;
import java.util.concurrent.locks.ReentrantLock;

public class Monitor2 {

    private final static Hashtable<Object, LockEntry> lockTable = new Hashtable<Object, LockEntry>(20);

    public static void enter(Object obj) {
        if (obj == null)
            throw new ArgumentNullException("obj");

        try {
            // The object's lock is taken outside the table lock, then checked to still be the one
            // in the table; if the entry was dropped meanwhile, it is released and entry is retried.
            while (true) {
                ReentrantLock existing;
                synchronized (lockTable) {
                    if (lockTable.containsKey(obj)) {
                        existing = lockTable.get(obj).getLock();
                    }
                    else {
                        ReentrantLock lock = new ReentrantLock();
                        lock.lock();
                        lockTable.put(obj, new LockEntry(lock));
                        return;
                    }
                }
                // Locking outside the table lock lets other threads enter or exit while this one
                // blocks. A thread that has not yet reached lock() is not queued, so exit may
                // remove the entry in the meantime, which the recheck below detects.
                existing.lock();
                synchronized (lockTable) {
                    LockEntry current = lockTable.get(obj);
                    if (current != null && current.getLock() == existing) {
                        return;
                    }
                }
                existing.unlock();
            }
        }
        catch (IllegalMonitorStateException ex) {
            throwNotLocked();
        }
    }

    public static void exit(Object obj) {
        if (obj == null)
            throw new ArgumentNullException("obj");

        try {
            synchronized (lockTable) {
                if (lockTable.containsKey(obj)) {
                    ReentrantLock lock = lockTable.get(obj).getLock();

                    if (lock.isHeldByCurrentThread()) {
                        lock.unlock();

                        // A reentrant hold leaves isLocked true, so the entry survives until the
                        // outermost exit; e.g. two enters by one thread need two exits before the
                        // entry is removed.
                        if (lock.hasQueuedThreads() == false &&
                                lock.isLocked() == false) {
                            lockTable.remove(obj);
                        }
                    }
                    else {
                        throwNotLocked();
                    }
                }
                else {
                    throwNotLocked();
                }
            }
        }
        catch (IllegalMonitorStateException ex) {
            // ReentrantLock reports unlocking a lock it does not hold with
            // IllegalMonitorStateException, which is turned into the same
            // SynchronizationLockException as the explicit checks.
            throwNotLocked();
        }
    }

    private static void throwNotLocked() {
        throw new SynchronizationLockException("Object synchronization method was called from an unsynchronized block of code."
        );
    }

    private static class LockEntry {
        private ReentrantLock lock;
        private SignalWaiter waiter;

        private LockEntry(ReentrantLock lock) {
            this.lock = lock;
            this.waiter = new SignalWaiter(false);
        }

        public ReentrantLock getLock() {
            return lock;
        }

        private class SignalWaiter extends EventWaitHandle {
            SignalWaiter(boolean manualReset) {
                super(manualReset, 1);
            }

            @Override
            public boolean signal() {
                synchronized (monitor) {
                    signaled = true;

                    monitor.notify();
                    getLatch().countDown();
                }

                return true;
            }
        }
    }
}
