/*
 * Wraps a bitmap lock so that callers work on a byte array instead of the locked memory. The
 * constructor locks the whole bitmap and copies its pixels, getBuffer exposes that copy, commit
 * copies it back, and dispose releases the lock, so commit is called while the lock is still held.
 */
package com.belvovio.parser.internal.c.a.s.internal.blur;

import com.belvovio.parser.internal.core.engine.common.dotnet.System.DataBuffer2;
import com.belvovio.parser.internal.core.engine.common.dotnet.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Bitmap2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.core.engine.common.internal.imaging.BitmapData;
import com.belvovio.parser.internal.core.engine.common.internal.interop.ArrayCopier;

/**
 * Locks a whole bitmap as 32bpp ARGB and keeps a managed copy of its pixel rows
 * that can be written back with {@link #commit()}.
 */
class LockedBitmap implements IDisposable {
    private byte[] buffer;
    private Bitmap2 bitmap;
    private BitmapData bitmapData;
    private DataBuffer2 pixels;
    private int length;

    public final int getStride() {
        return this.bitmapData.getStride();
    }

    public LockedBitmap(Bitmap2 image) {
        this.bitmap = image;
        // 2498570 is Format32bppArgb
        this.bitmapData = this.bitmap.lockRegion(new Rectangle2(0, 0, this.bitmap.getWidth24(), this.bitmap.getHeight18()), 3, 2498570);
        this.pixels = this.bitmapData.getPixels();
        // length is stride times height, so it covers any row padding; it bounds both the copy in
        // and commit's copy back.
        this.length = getStride() * this.bitmap.getHeight18();
        this.buffer = new byte[this.length];
        ArrayCopier.copy(this.pixels, this.buffer, 0, this.length);
    }

    /**
     * Returns the array itself, not a copy, so the caller's writes are what commit sends back.
     */
    public final byte[] getBuffer() {
        return this.buffer;
    }

    /**
     * Copies the whole buffer over the locked pixels and returns the same bitmap that was passed
     * to the constructor.
     */
    public final Bitmap2 commit() {
        ArrayCopier.copy(this.buffer, 0, this.pixels, this.length);
        return this.bitmap;
    }

    @Override
    public final void dispose() {
        // Releases the lock taken in the constructor. dispose does not call commit, so buffer
        // changes are not copied unless commit ran first.
        this.bitmap.unlockRegion(this.bitmapData);
    }

    /**
     * Width and height come from the locked data, which spans the whole bitmap.
     */
    public final int getWidth() {
        return this.bitmapData.getWidth();
    }

    public final int getHeight() {
        return this.bitmapData.getHeight();
    }
}
