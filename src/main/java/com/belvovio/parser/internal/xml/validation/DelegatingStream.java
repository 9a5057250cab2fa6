/*
 * Wraps another AbstractStream and forwards every read, write, seek, length and capability call to
 * it unchanged. Besides forwarding, it ties the wrapped stream to a cache entry of a
 * ReaderFactory: when the wrapper is disposed or finalized, the entry named by lockName is
 * released. After release the inner field is null, so forwarding calls must not be made on a
 * released wrapper.
 */
package com.belvovio.parser.internal.xml.validation;

import com.belvovio.parser.internal.barcode.core.ActionTask;
import com.belvovio.parser.internal.barcode.core.AsyncResult2;
import com.belvovio.parser.internal.barcode.core.MemoryHelper;
import com.belvovio.parser.internal.io.streams.AbstractStream;

/// <summary>
/// A stream that delegates all operations to another stream.
/// </summary>
/// <remarks>Default implementation just delegates all calls to the inner stream.</remarks>
public class DelegatingStream extends AbstractStream {
    protected AbstractStream inner;
    /**
     * Null when no cache entry is held; cleared after the disposing release, so neither a second
     * release nor the finalizer releases the entry again.
     */
    private ReaderFactory releaser;
    /**
     * Key passed to releaseCacheEntry to identify the cache entry this stream holds.
     */
    private String lockName;

    public DelegatingStream(AbstractStream inner, ReaderFactory factory, String lock) {
        this.inner = inner;
        releaser = factory;
        lockName = lock;
    }

    @Override
    protected void finalize() throws Throwable {
        // Finalizer path: releases the cache entry but does not dispose the inner stream, only
        // dropping the reference.
        try {
            if (releaser != null) {
                releaser.releaseCacheEntry(lockName);
            }

            inner = null;
        } finally {
            super.finalize();
        }
    }

    @Override
    protected void releaseResources(boolean disposing) {
        try {
            // The inner != null test makes a second dispose a no-op, because inner is cleared
            // below on every call.
            if (disposing && inner != null) {
                if (releaser != null) {
                    releaser.releaseCacheEntry(lockName);
                    releaser = null;
                }

                inner.dispose();
            }

            // Also cleared when disposing is false; in that case the cache entry is kept and the
            // inner stream is not disposed.
            inner = null;

            MemoryHelper.suppressFinalize(this);
        } finally {
            // The base class release runs even if releasing the entry or disposing the inner
            // stream throws.
            super.releaseResources(disposing);
        }
    }

    @Override
    public AsyncResult2 beginRead(byte[] data, int offset, int count, ActionTask callback, Object state) {
        return inner.beginRead(data, offset, count, callback, state);
    }

    @Override
    public AsyncResult2 beginWrite(byte[] data, int offset, int count, ActionTask callback, Object state) {
        return inner.beginWrite(data, offset, count, callback, state);
    }

    @Override
    public boolean canRead() {
        return inner.canRead();
    }

    @Override
    public boolean canSeek() {
        return inner.canSeek();
    }

    @Override
    public boolean canWrite() {
        return inner.canWrite();
    }

    @Override
    public int endRead(AsyncResult2 result) {
        return inner.endRead(result);
    }

    @Override
    public void endWrite(AsyncResult2 result) {
        inner.endWrite(result);
    }

    @Override
    public void flush() {
        inner.flush();
    }

    @Override
    public long getLength() {
        return inner.getLength();
    }

    @Override
    public long getPosition() {
        return inner.getPosition();
    }

    @Override
    public void setPosition(long value) {
        inner.setPosition(value);
    }

    @Override
    public int read(byte[] data, int offset, int count) {
        return inner.read(data, offset, count);
    }

    @Override
    public int readByte() {
        return inner.readByte();
    }

    @Override
    public long seek(long offset, int origin) {
        return inner.seek(offset, origin);
    }

    @Override
    public void setLength(long value) {
        inner.setLength(value);
    }

    @Override
    public void write(byte[] arr, int offset, int count) {
        inner.write(arr, offset, count);
    }

    @Override
    public void writeByte(byte value) {
        inner.writeByte(value);
    }
}
