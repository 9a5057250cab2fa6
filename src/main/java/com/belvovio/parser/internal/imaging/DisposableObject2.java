package com.belvovio.parser.internal.imaging;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.ObjectDisposedException2;
import com.belvovio.parser.internal.barcode.core.Disposable;
import com.belvovio.parser.internal.barcode.core.Marker;
import com.belvovio.parser.internal.barcode.core.MemoryHelper;
import com.belvovio.parser.internal.imaging.engine.common.internal.system.ObjectHelper;

/**
 * Base class that supports deterministic release of resources.
 */
@Marker
public class DisposableObject2 implements Disposable {
    private boolean disposed;

    /**
     * Gets a value indicating whether the object has been disposed.
     *
     * @return {@code true} if the object is disposed; otherwise, {@code false}.
     */
    public final boolean isDisposed() {
        return disposed;
    }

    /**
     * Releases all resources used by the component.
     */
    public final void dispose() {
        // Disposal runs once; a second call finds disposed set and does nothing.
        disposeCore(true);
        MemoryHelper.suppressFinalize(this);
    }

    /**
     * Called during an explicit disposal, after {@link #onDisposing()}.
     */
    protected void onDisposed() {
    }

    /**
     * Called first while the object is being disposed.
     */
    protected void onDisposing() {
    }

    /**
     * Throws an exception if the object has already been disposed.
     */
    protected final void throwIfDisposed() {
        if (isDisposed()) {
            throw new ObjectDisposedException2(ObjectHelper.getType(this).getFullName());
        }
    }

    /**
     * The flag is set in finally, so the object counts as disposed even when a hook throws.
     */
    private void disposeCore(boolean disposing) {
        if (!disposed) {
            try {
                onDisposing();
                if (disposing) {
                    // onDisposed runs only for explicit disposal; dispose always passes true.
                    onDisposed();
                }
            } finally {
                disposed = true;
            }
        }
    }
}
