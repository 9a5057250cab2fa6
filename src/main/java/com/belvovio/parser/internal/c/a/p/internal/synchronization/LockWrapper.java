/*
 * Exposes a ReentrantLock to the dynamic member system of ObjectBase: scripts read or replace the
 * lock through the "lock" member and call "acquire" and "release", which invokeMember maps to
 * lock() and unlock(). The no-argument constructor creates the lock through init, while the
 * Context constructor does not.
 */
package com.belvovio.parser.internal.c.a.p.internal.synchronization;

import com.belvovio.parser.internal.c.a.p.internal.collections.ItemList;
import com.belvovio.parser.internal.c.a.p.internal.dynamic.Context;
import com.belvovio.parser.internal.c.a.p.internal.dynamic.DynamicMember;
import com.belvovio.parser.internal.c.a.p.internal.dynamic.ObjectBase;

import java.util.concurrent.locks.ReentrantLock;

public class LockWrapper extends ObjectBase {
    public ReentrantLock reentrantLock;

    /**
     * Leaves reentrantLock null, so lock() and unlock() need it assigned first, through init or
     * setMember with "lock".
     */
    public LockWrapper(Context context) {
    }

    public LockWrapper() {
        init(this);
    }

    protected static void init(LockWrapper instance) {
        instance.reentrantLock = new ReentrantLock();
    }

    public void lock() {
        this.reentrantLock.lock();
    }

    /**
     * The lock is reentrant, so each lock() needs a matching unlock() by the same thread;
     * ReentrantLock throws IllegalMonitorStateException if the caller does not hold it.
     */
    public void unlock() {

        this.reentrantLock.unlock();
    }

    @Override
    public Object setMember(String name, Object value, boolean flag) {
        if (name != null) {
            switch (name) {
                case "lock":
                    // A value that is not a ReentrantLock fails this cast with ClassCastException.
                    reentrantLock = (ReentrantLock) value;
                    return value;
            }
        }
        return super.setMember(name, value, flag);
    }

    @Override
    public Object getMember(String name, boolean firstFlag, boolean secondFlag, boolean thirdFlag) {
        if (name != null) {
            switch (name) {
                case "acquire":
                    return new DynamicMember(this, "acquire");
                case "lock":
                    return reentrantLock;
                case "release":
                    return new DynamicMember(this, "release");
            }
        }
        return super.getMember(name, firstFlag, secondFlag, thirdFlag);
    }

    @Override
    public Object invokeMember(String name, Object parameters[]) {
        if (name != null) {
            switch (name) {
                case "acquire":
                    lock();
                    return null;
                case "release":
                    unlock();
                    return null;
            }
        }
        return super.invokeMember(name, parameters);
    }

    @Override
    public void enumerateMembers(ItemList<String> result) {
        // Only the field is listed; acquire and release are reachable by name but not enumerated.
        result.add("lock");
        super.enumerateMembers(result);
    }
}
