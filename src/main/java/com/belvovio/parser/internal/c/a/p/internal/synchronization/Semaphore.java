/*
 * Implements a counting semaphore for the dynamic member system, guarded by the object's own
 * monitor. releasedCount holds the free permits; tryAcquire takes one and, when none is left,
 * waits on the monitor until release adds one back and calls notify, or until a timeout runs out.
 * Scripts reach both operations as "wait" and "release" through invokeMember.
 */
package com.belvovio.parser.internal.c.a.p.internal.synchronization;

import com.belvovio.parser.internal.c.a.p.internal.collections.ItemList;
import com.belvovio.parser.internal.c.a.p.internal.dynamic.Context;
import com.belvovio.parser.internal.c.a.p.internal.dynamic.Convert2;
import com.belvovio.parser.internal.c.a.p.internal.dynamic.DynamicMember;
import com.belvovio.parser.internal.c.a.p.internal.dynamic.ObjectBase;

public class Semaphore extends ObjectBase {
    public volatile int releasedCount;

    public Semaphore(Context context) {
    }

    public Semaphore() {
        init(this);
    }

    protected static void init(Semaphore instance) {
        instance.releasedCount = 0;
    }

    // a null timeout waits without limit; otherwise the timeout is in seconds
    public boolean tryAcquire(Object timeout) {
        synchronized (this) {
            // The permit is taken first; a negative count means this caller owes one and must wait
            // for a release to bring the count back to zero or above.
            if (--releasedCount < 0) {
                if (Convert2.areEqual(timeout, null)) {
                    // The loop rechecks after every wake-up, so spurious wake-ups and swallowed
                    // interrupts only resume waiting.
                    while (releasedCount < 0) {
                        try {
                            wait();
                        } catch (InterruptedException ex) {
                        }
                    }
                } else {
                    // Seconds become milliseconds, so 0.5 gives 500; a zero or negative timeout
                    // skips the loop below and fails at once when no permit is free.
                    long convertedTime = (long) (Convert2.toDouble(timeout) * 1000);
                    long startTime = System.currentTimeMillis();
                    long endTime = startTime + convertedTime;
                    while (releasedCount < 0 && startTime < endTime) {
                        try {
                            // The loop condition keeps this argument positive, so wait(0), which
                            // would wait without limit, is never called here.
                            wait(endTime - startTime);
                            startTime = System.currentTimeMillis();
                        } catch (InterruptedException ex) {

                        }
                    }
                }
            }

            boolean result = releasedCount >= 0;
            // On failure the decrement is undone: from 0, tryAcquire(0.5) goes to -1, waits 500 ms
            // without a release and puts the count back to 0.
            if (!result) {
                releasedCount++;
            }

            return result;
        }
    }

    public void release() {
        synchronized (this) {
            // From -1, with one waiter, release brings the count to 0 and wakes that waiter, whose
            // loop then sees a non-negative count.
            if (++releasedCount >= 0) {
                notify();
            }
        }
    }

    @Override
    public double setMember(String name, double value, boolean flag) {
        if (name != null) {
            switch (name) {
                case "releasedCount":
                    // Assignments here bypass the monitor and call no notify, so a waiter sees the
                    // new count only after its next wake-up or timeout.
                    releasedCount = (int) value;
                    return value;
            }
        }
        return super.setMember(name, value, flag);
    }

    @Override
    public Object setMember(String name, Object value, boolean flag) {
        if (name != null) {
            switch (name) {
                case "releasedCount":
                    releasedCount = Convert2.toInt(value);
                    return value;
            }
        }
        return super.setMember(name, value, flag);
    }

    @Override
    public Object getMember(String name, boolean firstFlag, boolean secondFlag, boolean thirdFlag) {
        if (name != null) {
            switch (name) {
                case "releasedCount":
                    return releasedCount;
                case "wait":
                    return new DynamicMember(this, "wait");
                case "release":
                    return new DynamicMember(this, "release");
            }
        }
        return super.getMember(name, firstFlag, secondFlag, thirdFlag);
    }

    @Override
    public double getMember(String name, boolean firstFlag, boolean secondFlag) {
        if (name != null) {
            switch (name) {
                case "releasedCount":
                    return releasedCount;
            }
        }
        return super.getMember(name, firstFlag, secondFlag);
    }

    @Override
    public Object invokeMember(String name, Object parameters[]) {
        if (name != null) {
            switch (name) {
                case "wait":
                    // With no argument the timeout is null and the wait is unbounded; the Boolean
                    // result tells whether a permit was taken.
                    return this.tryAcquire((parameters.length > 0) ? parameters[0] : null);
                case "release":
                    release();
                    return null;
            }
        }
        return super.invokeMember(name, parameters);
    }

    @Override
    public void enumerateMembers(ItemList<String> result) {
        result.add("releasedCount");
        super.enumerateMembers(result);
    }
}
