package com.belvovio.parser.internal.imaging.internal.emfplus.convert;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.Bitmap2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.RasterImage2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.drawing.ImageInfo;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.drawing.BitmapLock;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.records.RawBytesItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.records.MetafileData;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.records.BitmapData;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.records.PixelData;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.records.CompressedImageData;
import com.belvovio.parser.internal.c.a.p.internal.io.MemoryStream2;

/// <summary>
/// Utility class for converting of EMF+ images
/// </summary>
public class ImageConverter {
    /// <summary>
    /// Converts EMF+ data to a <see cref="RasterImage2" />
    /// </summary>
    /// <param name="item">The EMF+ data</param>
    /// <returns>The <see cref="RasterImage2" /></returns>
    public static RasterImage2 createImage(RawBytesItem item) {
        // Image data that is neither a bitmap nor a metafile, including null, falls through to the
        // exception.
        if (item.getImageData() instanceof BitmapData) {
            return createBitmap(((BitmapData) item.getImageData()));
        }
        if (item.getImageData() instanceof MetafileData) {
            return createMetafile(((MetafileData) item.getImageData()));
        }
        throw new IllegalArgumentException("Unknown type of EMF+ Image");
    }

    /// <summary>
    /// Converts EMF+ Bitmap data to a <see cref="Bitmap2" />
    /// </summary>
    /// <param name="source">The EMF+ data</param>
    /// <returns>The <see cref="Bitmap2" /></returns>
    private static Bitmap2 createBitmap(BitmapData source) {
        if (source.getData() instanceof PixelData) {
            byte[] pixels = ((PixelData) source.getData()).getPixels();
            Bitmap2 bitmap = new Bitmap2(source.getWidth(), source.getHeight(), source.getPixelFormat());
            // Locks the whole bitmap in its own pixel format, so the raw bytes are copied without
            // any format conversion.
            BitmapLock lock = bitmap.lockRegion(new Rectangle2(0, 0, bitmap.getWidth(), bitmap.getHeight()), 3, bitmap.getPixelFormat());
            byte[] buffer = (byte[]) lock.getScan0().getBuffer().getArray();
            // Copies no more than the smaller of the two arrays. Short pixel data leaves the rest
            // of the buffer as it was, and extra bytes are dropped. For example, 100 source bytes
            // into a 120-byte buffer fill only the first 100.
            System.arraycopy(pixels, 0, buffer, 0, Math.min(pixels.length, buffer.length));
            // The bytes are written into the locked buffer, so the copy has to finish before the
            // region is unlocked.
            bitmap.unlockRegion(lock);
            return bitmap;
        }
        if (source.getData() instanceof CompressedImageData) {
            CompressedImageData raw = ((CompressedImageData) source.getData());
            // Encoded image bytes are decoded by Bitmap2 from a memory stream. Width, height and
            // pixel format from the record are not used on this path.
            return new Bitmap2(new MemoryStream2(raw.getEncodedData().getBytes()));
        }
        throw new IllegalArgumentException("Unknown type of EMF+ Bitmap");
    }

    /// <summary>
    /// Converts EMF+ Metafile data to a <see cref="ImageInfo" />
    /// </summary>
    /// <param name="source">The EMF+ data</param>
    /// <returns>The <see cref="ImageInfo" /></returns>
    private static ImageInfo createMetafile(MetafileData source) {
        // Metafile bytes are wrapped in a stream and handed to ImageInfo unchanged.
        return new ImageInfo(new MemoryStream2(source.getMetafileData().getBytes()));
    }
}
