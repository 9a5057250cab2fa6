/*
 * Gives read access to cancellation state held by an optional CancellationTokenSource, and passes
 * a few package-level writes on to it. A token with no source, such as the shared getNone instance
 * or one from the public no-argument constructor, reports false for both queries and ignores every
 * write.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.system.threading.WaitHandle;

class CancellationToken {

    private CancellationTokenSource source;

    private static final CancellationToken none = new CancellationToken();

    public static CancellationToken getNone() {
        return none;
    }

    public final boolean isCancellationRequested() {
        return source != null && source.isCancelled();
    }

    public final boolean canBeCanceled() {
        return source != null && source.isCompleted();
    }

    final void setCancelledFlag(boolean value) {
        if (source != null) {
            source.setCompleted(value);
        }
    }

    final void setWaitHandle(WaitHandle waitHandle) {
        if (source != null) {
            source.setWaitHandle(waitHandle);
        }
    }

    /**
     * Checks run in this order: with no source it returns silently, a disposed source throws, and
     * then a null callback throws an argument-null exception. The source holds a single callback,
     * so a later registration replaces an earlier one.
     */
    final void register(CancellationCallback callback) {
        if (source == null) {
            return;
        }

        if (source.isDisposed()) {
            throw new ObjectDisposedException("Cancellation token source is disposed");
        }

        if (callback == null) {
            throw new AsposeArgumentNullException(ByteStringDecoder.decode(new byte[]{}));
        }
        source.setCallback(callback);
    }

    CancellationToken(CancellationTokenSource source) {
        this.source = source;
    }

    public CancellationToken() {
    }
}
