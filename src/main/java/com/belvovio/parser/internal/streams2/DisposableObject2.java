/*
 * Base class for disposable objects: dispose runs the release hooks once, unmanaged first and then
 * managed, marks the object disposed and suppresses finalization. Subclasses call checkNotDisposed
 * to reject use after that.
 */
package com.belvovio.parser.internal.streams2;

import com.belvovio.parser.internal.c.a.s.exceptions.ObjectDisposedException;
import com.belvovio.parser.internal.c.a.s.ms.System.DisposableAttribute;
import com.belvovio.parser.internal.c.a.s.ms.System.DisposeHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;

@DisposableAttribute
public class DisposableObject2 implements IDisposable
{
    private boolean disposed;

    public final boolean isDisposed()
    {
        return disposed;
    }

    @Override
    public final void dispose()
    {
        disposeInternal(true);
        DisposeHelper.suppressFinalize(this);
    }

    protected void releaseManagedResources()
    {
    }

    protected void releaseUnmanagedResources()
    {
    }

    protected final void checkNotDisposed()
    {
        if (isDisposed())
            throw new ObjectDisposedException(ObjectUtils.getType(this).getName());
    }

    /**
     * The only shown caller passes true; a repeat call does nothing because disposed is already
     * set.
     */
    private void disposeInternal(boolean disposing)
    {
        if (!disposed)
        {
            try
            {
                releaseUnmanagedResources();
                if (disposing)
                {
                    releaseManagedResources();
                }
            }
            finally
            {
                // Set in finally, so a hook that throws still leaves the object disposed, and the
                // hooks are not run again.
                disposed = true;
            }

        }
    }
}
