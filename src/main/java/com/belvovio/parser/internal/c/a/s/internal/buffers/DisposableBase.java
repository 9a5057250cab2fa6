/*
 * Gives subclasses a one-shot dispose. dispose runs releaseResources and then releaseManaged once
 * and marks the object disposed. After that, checkNotDisposed throws ObjectDisposedException
 * naming the runtime type.
 */
package com.belvovio.parser.internal.c.a.s.internal.buffers;

import com.belvovio.parser.internal.c.a.s.exceptions.ObjectDisposedException;
import com.belvovio.parser.internal.c.a.s.ms.System.DisposableAttribute;
import com.belvovio.parser.internal.c.a.s.ms.System.DisposeHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;

@DisposableAttribute
public class DisposableBase implements IDisposable {
    private boolean disposed;

    public boolean isDisposed() {
        return disposed;
    }

    @Override
    public void dispose() {
        // disposeCore is only called from here, always with managed true, so both hooks run on the
        // first dispose.
        disposeCore(true);
        DisposeHelper.suppressFinalize(this);
    }

    protected void releaseManaged() {
    }

    protected void releaseResources() {
    }

    protected void checkNotDisposed() {
        if (this.isDisposed()) {
            throw new ObjectDisposedException(ObjectUtils.getType(this).getFullName());
        }
    }

    private void disposeCore(boolean managed) {
        if (!disposed) {
            try {
                releaseResources();

                // disposed is set in the finally block, so a hook that throws still leaves the
                // object disposed, and a second dispose does not retry the release.
                if (managed) {
                    releaseManaged();
                }
            } finally {
                disposed = true;
            }
        }
    }
}
