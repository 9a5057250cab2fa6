/*
 * Mirrors the whole of a Bitmap2's pixel bytes in a Java array. The constructor reads the bitmap's
 * raster into the array through the context pointer, and callers may edit or replace that array.
 * syncToBitmap copies it back through the same pointer, and release hands the context back to the
 * bitmap through validate.
 */
package com.belvovio.parser.internal.vendor.imaging.engine.internal.smoothing;

import com.belvovio.parser.internal.barcode.core.Disposable;
import com.belvovio.parser.internal.vendor.imaging.engine.internal.core.ScanType;
import com.belvovio.parser.internal.text.sst.Bitmap2;
import com.belvovio.parser.internal.text.sst.Rectangle2;
import com.belvovio.parser.internal.vendor.imaging.engine.internal.interop.LineFilter;
import com.belvovio.parser.internal.c.a.b.internal.imaging.Context;

class BitmapByteBuffer implements Disposable {

    private Bitmap2 bitmap;
    private Context context;
    private ScanType scan;
    private byte[] buffer;
    private int bufferSize;

    public final int getStride() {
        return context.getStride();
    }

    public BitmapByteBuffer(Bitmap2 bitmap) {
        this.bitmap = bitmap;
        context = this.bitmap.getRaster4(new Rectangle2(0, 0, this.bitmap.getWidth(), this.bitmap.getHeight()),
                3, 2498570);
        scan = context.getPointer();
        // The stride counts bytes per row, including any padding, so the buffer covers every row
        // as stored.
        bufferSize = getStride() * this.bitmap.getHeight();
        buffer = new byte[bufferSize];
        LineFilter.copyFromNative(scan, buffer, 0, bufferSize);
    }

     public final byte[] getBuffer() {
        return buffer;
    }

    /**
     * A replacement array needs at least bufferSize bytes, since syncToBitmap copies exactly
     * bufferSize bytes out of it.
     */
    public final void setBuffer(byte[] value) {
        buffer = value;
    }
    
    public final Bitmap2 syncToBitmap() {
        LineFilter.copyToNative(buffer, 0, scan, bufferSize);
        return bitmap;
    }

    public final void release() {
        bitmap.validate(context);
    }

    public final int getWidth() {
        return context.getWidth();
    }
    
    public final int getHeight() {
        return context.getHeight();
    }
}
