/*
 * Holds the cancelled, completed and disposed flags and a single callback behind a
 * CancellationToken that it creates once and hands out through getToken. The cancelled flag,
 * completed flag, wait handle and callback each have their own lock, so using one never blocks on
 * another. cancel sets the cancelled flag and runs the callback; dispose cancels first and then
 * marks the source disposed, after which the token's register throws.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.system.IDisposable;
import com.belvovio.parser.internal.c.a.e.system.threading.WaitHandle;

final class CancellationTokenSource implements IDisposable {

    private final Object stateLock = new Object();
    private boolean cancelled;

    private final Object completionLock = new Object();
    private boolean completed;

    private final Object waitLock = new Object();
    private WaitHandle waitHandle;

    private boolean disposed;

    private final Object callbackLock = new Object();
    private CancellationCallback callback;

    void setCallback(CancellationCallback callback) {
        synchronized (this.callbackLock) {
            this.callback = callback;
        }
    }

    /**
     * The callback runs while callbackLock is still held, so a setCallback from another thread
     * waits until the callback returns.
     */
    private void invokeCallback() {
        synchronized (callbackLock) {
            if (callback != null) {
                callback.invoke();
            }
        }
    }

    public CancellationTokenSource() {
        token = new CancellationToken(this);
    }

    public final boolean isCancelled() {
        synchronized (stateLock) {
            return cancelled;
        }
    }

    public final void setCancelled(boolean value) {
        synchronized (stateLock) {
            cancelled = value;
        }
    }

    public final boolean isCompleted() {
        synchronized (completionLock) {
            return completed;
        }
    }

    final void setCompleted(boolean value) {
        synchronized (completionLock) {
            completed = value;
        }
    }

    final void setWaitHandle(WaitHandle value) {
        synchronized (waitLock) {
            waitHandle = value;
        }
    }

    private final CancellationToken token;

    public final CancellationToken getToken() {
        return token;
    }

    /**
     * Returns early when the source is already cancelled, so the callback runs again only after
     * setCancelled(false) has cleared the flag.
     */
    public final void cancel() {
        if (isCancelled()) {
            return;
        }

        setCancelled(true);

        invokeCallback();
    }

    final boolean isDisposed() {
        return disposed;
    }

    @Override
    public final void dispose() {
        cancel();
        disposed = true;
    }
}
