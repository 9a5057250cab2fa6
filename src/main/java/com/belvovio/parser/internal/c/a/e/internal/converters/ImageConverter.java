/*
 * Turns an image record into a drawable image by the runtime type of its payload: bitmaps become
 * raster images and metafile data becomes a metafile image. A bitmap with a Blob source is filled
 * by copying raw bytes into a locked pixel region of a new bitmap. A bitmap with a BufferSource is
 * decoded from an in-memory stream instead. Any other payload type throws
 * IllegalArgumentException.
 */
package com.belvovio.parser.internal.c.a.e.internal.converters;

import com.belvovio.parser.internal.bitmap.ImageBase;
import com.belvovio.parser.internal.bitmap.RasterBitmap;
import com.belvovio.parser.internal.bundled.imaging.core.internal.bitmap.RectangleI;
import com.belvovio.parser.internal.document.model.Blob;
import com.belvovio.parser.internal.document.model.BrushRecord;
import com.belvovio.parser.internal.document.model.BufferSource;
import com.belvovio.parser.internal.bundled.imaging.core.internal.emfplus.EmfPlusBitmap;
import com.belvovio.parser.internal.document.model.FontFamilyRecord;
import com.belvovio.parser.internal.bundled.imaging.core.internal.media.ColorModel2;
import com.belvovio.parser.internal.bundled.imaging.core.internal.media.MetafileImage;
import com.belvovio.parser.internal.bundled.imaging.core.system.io.MemoryStream;

/**
 * Converts internal images to common images.
 */
public class ImageConverter {

    /**
     * Converts EMF+ image to drawing image.
     */
    public static ImageBase convertImage(BrushRecord source) {
        ImageBase result;
        // Bitmap and metafile payloads are the only accepted types, and the exception stops the
        // whole conversion for anything else.
        if (source.getBrushType() instanceof EmfPlusBitmap)
            result = ImageConverter.convertBitmap((EmfPlusBitmap) source.getBrushType());

        else if (source.getBrushType() instanceof FontFamilyRecord)
            result = ImageConverter.convertMetafile((FontFamilyRecord) source.getBrushType());

        else
            throw new IllegalArgumentException("Unknown type of EMF+ Image");

        return result;
    }

    private static RasterBitmap convertBitmap(EmfPlusBitmap source) {
        // A Blob holds raw pixel bytes that are copied in unchanged, with no decoding.
        if (source.getSource() instanceof Blob) {
            byte[] pixels = ((Blob) source.getSource()).getData();

            RasterBitmap target = new RasterBitmap(source.getIndex(),
                    source.getLeft(),
                    source.getTop());

            RectangleI rect = new RectangleI(0, 0, target.getWidth(), target.getHeight());

            // Locks the full image area with mode 3 and the bitmap's own pixel format, so the
            // buffer covers every row.
            ColorModel2 data = target.lockRegion(rect, 3, target.getPixelFormat());

            // The whole blob is copied from offset 0. The blob must not be longer than the locked
            // buffer, or arraycopy throws IndexOutOfBoundsException.
            System.arraycopy(pixels, 0, (byte[]) data.getBuffer().getPointer().getBytes(), 0, pixels.length);

            // Unlocking is paired with the lock above and runs after the copy, so the copied bytes
            // are in the buffer when it is released.
            target.unlockRegion(data);

            return target;
        } else if (source.getSource() instanceof BufferSource) {
            BufferSource container = (BufferSource) source.getSource();
            // A BufferSource holds encoded image data, which the RasterBitmap stream constructor
            // reads.
            return new RasterBitmap(new MemoryStream(container.getBuffer().getData()));
        } else
            throw new IllegalArgumentException("Unknown type of EMF+ Bitmap");
    }

    private static MetafileImage convertMetafile(FontFamilyRecord source) {
        // The family data bytes are wrapped in a memory stream and read as a metafile.
        return new MetafileImage(new MemoryStream(source.getFamilyData().getData()));
    }
}
