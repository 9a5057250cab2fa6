/*
 * Maps the pixel format code of a lock request to the Resettable writer that copies a BitmapData
 * buffer back into a RasterBitmap when reset() runs. It mirrors ReaderFactory case for case: it
 * accepts the same codes, branches code 8207 on an IccColorSpace, and branches three codes on the
 * raster's data buffer type. As a result, the reader and writer chosen for one lock see the image
 * in the same layout. Each writer also receives the BitmapData whose bytes it will push back.
 */
package com.belvovio.parser.internal.common.imaging.drawing.internal.writers;

import com.belvovio.parser.internal.bitmap.RasterBitmap;
import com.belvovio.parser.internal.common.imaging.drawing.internal.colorspace.IccColorSpace;
import com.belvovio.parser.internal.common.imaging.drawing.internal.converters.Argb1555Converter;
import com.belvovio.parser.internal.imaging.convert.ArgbRotateConverter;
import com.belvovio.parser.internal.imaging.convert.BgraPixelConverter;
import com.belvovio.parser.internal.imaging.convert.ByteCopyReader;
import com.belvovio.parser.internal.imaging.convert.GrayscaleToRgbConverter;
import com.belvovio.parser.internal.imaging.convert.IccPixelConverter;
import com.belvovio.parser.internal.imaging.convert.MonochromeBitDecoder;
import com.belvovio.parser.internal.imaging.convert.PackedNibbleReader;
import com.belvovio.parser.internal.imaging.convert.Resettable;
import com.belvovio.parser.internal.imaging.convert.Rgb16PixelConverter;
import com.belvovio.parser.internal.imaging.convert.Rgb24BitmapDecoder;
import com.belvovio.parser.internal.common.imaging.drawing.internal.converters.Rgb555Converter;
import com.belvovio.parser.internal.common.imaging.drawing.internal.converters.Rgb565Converter;
import com.belvovio.parser.internal.imaging.convert.Rgba32Reader;
import com.belvovio.parser.internal.imaging.convert.UnpremultipliedReader;
import com.belvovio.parser.internal.imaging.convert.YcckPixelConverter;
import com.belvovio.parser.internal.common.imaging.drawing.internal.imagedata.BitmapData;
import com.belvovio.parser.internal.imaging2.BitmapLockInfo;
import com.belvovio.parser.internal.common.imaging.drawing.system.exceptions.ArgumentException;

public class WriterFactory {
    // Chooses the writer for the pixel format code of the lock request.
    public Resettable createWriter(RasterBitmap bitmap, BitmapLockInfo lockInfo, BitmapData bitmapData) {
        // A fresh writer is built per call and holds the given BitmapData, so the buffer handed
        // out by the reader must be the one passed here for its edits to reach the image.
        switch(lockInfo.getPixelFormat()) {
            case 8207:
                // Code 8207 uses the YCCK writer when the image's color model uses an
                // IccColorSpace, and the generic ICC writer otherwise, matching the reader chosen
                // for the same image.
                if (bitmap.getBufferedImage().getColorModel().getColorSpace() instanceof IccColorSpace) {
                    return new YcckPixelConverter(bitmap, lockInfo, bitmapData);
                }

                return new IccPixelConverter(bitmap, lockInfo, bitmapData);
            case 135173:
                return new Rgb555Converter(bitmap, lockInfo, bitmapData);
            case 135174:
                return new Rgb565Converter(bitmap, lockInfo, bitmapData);
            case 137224:
                return new Rgb24BitmapDecoder(bitmap, lockInfo, bitmapData);
            case 196865:
                return new MonochromeBitDecoder(bitmap, lockInfo, bitmapData);
            // Code 197634 gets the nibble writer. AbstractPixelWriter.checkBounds also exempts
            // bitmaps of this format from its width check.
            case 197634:
                return new PackedNibbleReader(bitmap, lockInfo, bitmapData);
            // Code 198659 copies one byte per pixel row by row when formats match, and otherwise
            // maps each byte through the 256-entry grayscale table.
            case 198659:
                return new ByteCopyReader(bitmap, lockInfo, bitmapData);
            case 397319:
                return new Argb1555Converter(bitmap, lockInfo, bitmapData);
            case 925707:
            case 2498570:
            case 139273:
                // A data type of 0 is DataBuffer.TYPE_BYTE, which selects the rotating ARGB
                // writer. Any other buffer type selects the BGRA writer, the same split
                // ReaderFactory makes.
                if (bitmap.getBufferedImage().getRaster().getDataBuffer().getDataType() == 0) {
                    return new ArgbRotateConverter(bitmap, lockInfo, bitmapData);
                }

                return new BgraPixelConverter(bitmap, lockInfo, bitmapData);
            case 1052676:
                return new GrayscaleToRgbConverter(bitmap, lockInfo, bitmapData);
            case 1060876:
                return new Rgb16PixelConverter(bitmap, lockInfo, bitmapData);
            case 1851406:
                return new UnpremultipliedReader(bitmap, lockInfo, bitmapData);
            case 3424269:
                return new Rgba32Reader(bitmap, lockInfo, bitmapData);
            // Unknown codes throw ArgumentException before any writer touches the image.
            default:
                throw new ArgumentException("Parameter is not valid");
        }
    }
}
