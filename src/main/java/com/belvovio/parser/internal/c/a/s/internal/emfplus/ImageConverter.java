/*
 * Turns an image record into a RasterImage2. ObjectInfo data becomes a Bitmap2, built either by
 * copying raw bytes into a locked pixel buffer or from a byte stream. BitmapRecord data is read
 * into an ImageInfoReader over a memory stream. Any other data class throws
 * IllegalArgumentException.
 */
package com.belvovio.parser.internal.c.a.s.internal.emfplus;

import com.belvovio.parser.internal.c.a.s.internal.drawing.Bitmap2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RasterImage2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.imaging7.ImageInfoReader;
import com.belvovio.parser.internal.imaging7.LockedBitmap;
import com.belvovio.parser.internal.layout2.BitmapRecord;
import com.belvovio.parser.internal.layout2.ImageDataRecord;
import com.belvovio.parser.internal.c.a.s.internal.layout2.LayoutRecordBase;
import com.belvovio.parser.internal.layout2.ObjectInfo;
import com.belvovio.parser.internal.layout2.StyleHolder;
import com.belvovio.parser.internal.c.a.s.internal.streams.MemoryStream2;

public class ImageConverter
{
    public static RasterImage2 convertImage(ImageDataRecord image)
    {
        // getData() is read again for each test and each cast; null data matches neither test and
        // reaches the exception.
        if(image.getData() instanceof ObjectInfo)
        {
            return convertBitmap((ObjectInfo)image.getData());
        }
        if(image.getData() instanceof BitmapRecord)
        {
            return convertMetafile((BitmapRecord) image.getData());
        }

        throw new IllegalArgumentException("Unknown type of EMF+ Image");
    }

    private static Bitmap2 convertBitmap(ObjectInfo info)
    {
        // The owner's class picks the path: a LayoutRecordBase gives raw pixel bytes, a
        // StyleHolder gives a byte stream, and any other owner throws.
        if (info.getOwner() instanceof LayoutRecordBase)
        {
            byte[] source = ((LayoutRecordBase) info.getOwner()).getBytes();
            Bitmap2 bmp = new Bitmap2(info.getFlags(), info.getObjectNumber(), info.getGeneration());
            // Creates a bitmap from flags, object number and generation, then locks its whole
            // width-by-height area with mode 3 in its own pixel format.
            LockedBitmap lockedBitmap = bmp.lockRegion(new Rectangle2(0, 0,bmp.getWidth(), bmp.getHeight()), 3, bmp.getPixelFormat());
            // source.length bytes are copied to the start of the pixel array. A source longer than
            // that array makes System.arraycopy throw IndexOutOfBoundsException; a shorter one
            // leaves the rest of the array untouched.
            System.arraycopy(source, 0, (byte[])lockedBitmap.getPixels().getBuffer().getArray(), 0, source.length);
            // Unlocking comes after the copy, so the bytes are written while the region is still
            // locked.
            bmp.unlockRegion(lockedBitmap);
            return bmp;
        }
        else if (info.getOwner() instanceof StyleHolder)
        {
            StyleHolder sh = (StyleHolder)info.getOwner();
            MemoryStream2 mem = new MemoryStream2(sh.getStyle().getBytes());
            return new Bitmap2(mem);
        }

        throw new IllegalArgumentException("Unknown type of EMF+ Bitmap");
    }

    private static ImageInfoReader convertMetafile(BitmapRecord metafile)
    {
        // ImageInfoReader is returned as the RasterImage2 result after reading the record's data
        // bytes from a MemoryStream2.
        MemoryStream2 mem = new MemoryStream2(metafile.getData().getBytes());
        return new ImageInfoReader(mem);
    }
}
