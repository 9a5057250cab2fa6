package com.belvovio.parser.internal.cache.lookup.base.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.ObjectDisposedException2;
import com.belvovio.parser.internal.barcode.core.Disposable;
import com.belvovio.parser.internal.barcode.core.Marker;
import com.belvovio.parser.internal.barcode.core.MemoryHelper;
import com.belvovio.parser.internal.barcode.core.TypeUtils;

@Marker
public class RowData implements Disposable {

    private boolean disposed;

    /**
     * Gets a value indicating whether this instance is disposed.
     *
     * @return true if this instance is disposed; otherwise, false.
     */
    public boolean isDisposed() {
        return disposed;
    }

    /**
     * {@inheritDoc}
     */
    public void dispose() {
        // Passing true releases managed resources as well. The suppressFinalize call follows so
        // that no finalizer-side release runs after an explicit dispose.
        disposeInternal(true);
        MemoryHelper.suppressFinalize(this);
    }

    protected void releaseManaged() {
    }

    protected void releaseUnmanaged() {
    }


    /**
     * Checks if the current instance is disposed.
     *
     * @throws ObjectDisposedException2 The instance is disposed.
     */
    protected void throwIfDisposed() {
        if (isDisposed()) {
            throw new ObjectDisposedException2(TypeUtils.getType(this).getName());
        }
    }

    private void disposeInternal(boolean disposing) {
        // A second dispose call does nothing.
        if (!disposed) {
            try {
                releaseUnmanaged();
                if (disposing) {
                    releaseManaged();
                }
            } finally {
                // The finally block marks the instance as disposed even if a release method
                // throws, so it is never released twice.
                disposed = true;
            }
        }
    }

}
