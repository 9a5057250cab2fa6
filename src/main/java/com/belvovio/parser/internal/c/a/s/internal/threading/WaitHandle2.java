/*
 * Base class for wait handles built on a plain Java monitor. It holds a signaled flag guarded by
 * monitor and a CountDownLatch that subclasses count down. waitTimeout blocks on monitor until
 * notified or timed out. A successful wait clears the signal and installs a fresh latch when
 * waitCount is zero, which gives auto-reset behaviour.
 */
package com.belvovio.parser.internal.c.a.s.internal.threading;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.s.ms.System.DataBuffer2;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;

import java.util.concurrent.CountDownLatch;

public abstract class WaitHandle2 implements IDisposable {
    protected final Object monitor = new Object();
    protected boolean signaled = false;
    protected int waitCount = 0;

    private CountDownLatch latch = null;

    protected static final DataBuffer2 infinite = new DataBuffer2(-1L);

    private boolean disposed = false;

    protected WaitHandle2() {
        this.latch = new CountDownLatch(1);
    }

    CountDownLatch getLatch() {
        return latch;
    }

    void setLatch(CountDownLatch latch) {
        this.latch = latch;
    }

    public void close() {
        dispose();
    }

    @Override
    public void dispose() {
        disposed = true;
    }

    public boolean waitOne() {
        return waitTimeout(-1, false);
    }

    public boolean waitTimeout(int timeout, boolean managedContext) {
        if (timeout < -1)
            throw new ArgumentOutOfRangeException("timeout");

        synchronized (monitor) {

            if (signaled == false) {
                try {
                    if (timeout == -1) {
                        monitor.wait();

                        reset();

                        return true;
                    }
                    else {
                        // Object.wait(0) would block without limit, so a zero timeout becomes a 1
                        // ms wait; the result is whether signaled was set when the wait ended.
                        monitor.wait(timeout == 0 ? 1 : timeout);

                        boolean timedOut = !signaled;

                        reset();

                        return !timedOut;
                    }
                }
                catch (InterruptedException ex) {
                    throw new ValueBuffer(ex.getMessage());
                }
            }

            // A handle that is already signaled returns at once, and this wait consumes the
            // signal.
            reset();

            return true;
        }
    }

    private void reset() {
        synchronized (monitor) {
            if (waitCount == 0) {
                if (signaled) {
                    signaled = false;
                    // A CountDownLatch cannot be re-armed, so clearing the signal needs a new
                    // latch with count 1.
                    setLatch(new CountDownLatch(1));
                }
            }
        }
    }

}
