/*
 * Tracks completion of one asynchronous step and runs its completion handler at most once until
 * reset() is called. The static execute methods create an operation, pass it to a predicate that
 * starts the work, and complete it at once on the calling thread when the predicate returns false
 * or throws SystemException3; otherwise whoever finishes the work calls complete later.
 * markCompleted records the outcome and raises completed under lock, and dispatch then runs the
 * handler. The wait event is created only when b() is first called, seeded from completed.
 */
package com.belvovio.parser.internal.thirdparty.shared.platform.internal.http;

import com.belvovio.parser.internal.barcode.core.AsyncResult2;
import com.belvovio.parser.internal.thirdparty.shared.platform.internal.core.ByteTransform;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.SystemException3;
import com.belvovio.parser.internal.threading.ManualResetEvent2;
import com.belvovio.parser.internal.threading.WaitHandle2;

import java.util.concurrent.locks.ReentrantLock;

class AsyncOperation implements AsyncResult2 {
    private Object state;
    /**
     * Set on the first dispatch, so a later dispatch or dispatchIfIdle does nothing until reset()
     * clears it.
     */
    private boolean dispatched;
    private boolean completedSynchronously;
    private boolean completed;
    private SystemException3 error;
    /**
     * Guards completed and the lazy creation of event, so a completion cannot slip between b()
     * checking completed and building the event.
     */
    private final Object lock = new Object();
    private ManualResetEvent2 event;
    private ResultHandler handler;

    private AsyncOperation(ResultHandler handler) {
        this.handler = handler;
    }

    /**
     * A null action still installs a handler, so dispatch marks the operation dispatched but runs
     * nothing.
     */
    protected AsyncOperation(final ByteTransform action, Object state) {
        this.state = state;
        handler = new ResultHandler() {
            @Override
            public void handle(AsyncOperation op) {
                if (action != null) {
                    action.execute(AsyncOperation.this);
                }
            }
        };
    }

    /**
     * With a true result the operation stays pending, and the handler runs only when some other
     * code calls complete.
     */
    public static void execute(ResultPredicate predicate, ResultHandler handler) {
        AsyncOperation operation = new AsyncOperation(handler);
        try {
            if (!predicate.test(operation)) {
                operation.complete(true);
            }
        } catch (SystemException3 error) {
            operation.complete(true, error);
        }
    }

    /**
     * The caller must hold reentrantLock, and each path releases it once. Pending: unlocked after
     * the predicate, then re-locked around the handler on asynchronous completion. Synchronous
     * success: still held, handler runs, finally unlocks. Synchronous error: unlocked before the
     * handler. Asynchronous error: never re-taken.
     */
    public static void execute(final ReentrantLock reentrantLock, ResultPredicate predicate, final ResultHandler handler) {
        execute(new ResultPredicate() {
            @Override
            public boolean test(AsyncOperation operation) {
                boolean completedSync = predicate.test(operation);
                if (completedSync) {
                    reentrantLock.unlock();
                }
                return completedSync;
            }
        }, new ResultHandler() {
            @Override
            public void handle(AsyncOperation operation) {
                if (operation.hasError()) {
                    if (operation.c()) {
                        reentrantLock.unlock();
                    }
                    handler.handle(operation);
                    return;
                }

                try {
                    if (!operation.c()) {
                        reentrantLock.lock();
                    }
                    handler.handle(operation);
                } finally {
                    reentrantLock.unlock();
                }
            }
        });
    }

    /**
     * dispatched and error are cleared outside lock; only completed and the event are reset under
     * it.
     */
    protected void reset() {
        dispatched = false;
        error = null;
        synchronized (lock) {
            completed = false;
            if (event != null) {
                event.resetIfNoWaiters();
            }
        }
    }

    void complete(boolean completedSynchronously, SystemException3 error) {
        markCompleted(completedSynchronously, error);
        dispatch();
    }

    void complete(boolean completedSynchronously) {
        markCompleted(completedSynchronously);
        dispatch();
    }

    /**
     * The outcome fields are written before completed is raised, so code that sees d() true or is
     * woken by the event finds them already set.
     */
    protected void markCompleted(boolean completedSynchronously, SystemException3 error) {
        this.completedSynchronously = completedSynchronously;
        this.error = error;
        synchronized (lock) {
            completed = true;
            if (event != null) {
                event.set();
            }
        }
    }

    protected void markCompleted(boolean completedSynchronously) {
        this.completedSynchronously = completedSynchronously;
        this.error = null;
        synchronized (lock) {
            completed = true;
            if (event != null) {
                event.set();
            }
        }
    }

    /**
     * dispatched is set even when there is no handler, so a later dispatchIfIdle will not run one
     * either.
     */
    private void dispatch() {
        if (!dispatched) {
            dispatched = true;
            if (handler == null) {
                return;
            }
            handler.handle(this);
        }
    }

    /**
     * Unlike dispatch, this leaves dispatched false when there is no handler.
     */
    protected void dispatchIfIdle() {
        if (!dispatched && handler != null) {
            dispatched = true;
            handler.handle(this);
        }
    }

    /**
     * Checking d() first avoids creating an event for an operation that has already completed.
     */
    void await() {
        if (!d()) {
            b().waitForSignal();
        }
    }

    boolean waitOne(int timeout, boolean exitContext) {
        if (d()) {
            return true;
        }
        WaitHandle2 handle = b();
        return handle.waitOne(timeout, exitContext);
    }

    public Object a() {
        return state;
    }

    /**
     * The event starts in the current completed state, so a caller arriving after completion gets
     * an already-signalled handle and does not block.
     */
    public WaitHandle2 b() {
        synchronized (lock) {
            if (event == null) {
                event = new ManualResetEvent2(completed);
            }
        }
        return event;
    }

    public boolean c() {
        return completedSynchronously;
    }

    public boolean d() {
        synchronized (lock) {
            return completed;
        }
    }

    boolean hasError() {
        return error != null;
    }

    SystemException3 getError() {
        return error;
    }
}
