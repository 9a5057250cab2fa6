/*
 * Holds a bitmap's header record and its raw pixel rows as plain state, and gives them value
 * semantics. equals, hashCode and getSize all read the same two fields, and a null field counts as
 * absent. This class does not turn the data into a drawable image: getBitmap throws and getBytes
 * is not supported, so callers must read the header and pixel arrays directly.
 */
package com.belvovio.parser.internal.graphics3;

import com.belvovio.parser.internal.vendor.bundle.runtime.exceptions.NotSupportedException;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Bitmap2;
import com.belvovio.parser.internal.vendor.bundle.runtime.internal.errors.WriterException;
import com.belvovio.parser.internal.vendor.bundle.runtime.internal.imaging.BitmapSource;
import com.belvovio.parser.internal.vendor.bundle.runtime.internal.imaging.ImageSource;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing2.GraphicsUtils2;
import com.belvovio.parser.internal.vendor.bundle.runtime.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.vendor.bundle.runtime.ms.System.ObjectUtils;

public final class BitmapObject extends Image2 {
    private PaletteRecord bitmapHeader;
    private byte[][] pixelData;

    public final PaletteRecord getBitmapHeader() {
        return this.bitmapHeader;
    }

    public final void setBitmapHeader(PaletteRecord value) {
        this.bitmapHeader = value;
    }

    public final byte[][] getPixelData() {
        return this.pixelData;
    }

    public final void setPixelData(byte[][] value) {
        this.pixelData = value;
    }

    @Override
    public Bitmap2 getBitmap() {
        // Always throws; the message points callers to a different type for building the image.
        throw new WriterException("Use EmfPlusBitmap.GetBitmap() instead of this.");
    }

    @Override
    public ImageSource getBitmapSource() {
        // Builds on getBitmap, which in this final class always throws, so the exception surfaces
        // here and no source is returned.
        ImageSource image = new BitmapSource(this.getBitmap());
        return image;
    }

    @Override
    public byte[] getBytes() {
        throw new NotSupportedException();
    }

    private boolean equalsFields(BitmapObject value) {
        // The header is compared through referenceOrEquals, and the pixel arrays through
        // GraphicsUtils2.arraysEqual rather than by reference identity.
        return ObjectUtils.referenceOrEquals(this.bitmapHeader, value.bitmapHeader)
                && GraphicsUtils2.arraysEqual(this.pixelData, value.pixelData);
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.isSameReference(null, obj)) {
            return false;
        }
        if (ObjectUtils.isSameReference(this, obj)) {
            return true;
        }
        // Because the class is final, this instanceof test works the same as an exact-type check.
        if (ObjectCasts.isInstanceOf(obj, BitmapObject.class)) {
            return this.equalsFields((BitmapObject) obj);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Multiplies the header hash by 397 and XORs in the hash of the wrapped pixel array; a
        // null field contributes 0, so an object with neither field set hashes to 0.
        return ((this.bitmapHeader != null ? this.bitmapHeader.hashCode() : 0) * 397)
                ^ (this.pixelData != null ? ArrayHelper2.wrap((byte[][]) this.pixelData, 1, true).hashCode() : 0);
    }

    @Override
    public int getSize() {
        int val = 0;
        // Adds the header's own size to the number of pixel rows, which is the outer array length
        // and not a byte total; for example, a header of size 40 and 10 rows gives 50.
        if (this.bitmapHeader != null) {
            val = val + this.getBitmapHeader().getSize();
        }
        if (this.pixelData != null) {
            val = val + this.pixelData.length;
        }

        return val;
    }

}
