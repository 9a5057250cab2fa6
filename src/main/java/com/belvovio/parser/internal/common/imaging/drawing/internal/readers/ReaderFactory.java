/*
 * Maps the pixel format code of a lock request to the SourceFactory that copies pixels out of a
 * RasterBitmap for that format. Each case passes the same bitmap and lock info to a new converter.
 * Two cases also inspect the bitmap's BufferedImage to choose between two converters.
 * WriterFactory switches over the same codes with the same two checks, so a code added here needs
 * a matching case there, or the other factory throws ArgumentException for it.
 */
package com.belvovio.parser.internal.common.imaging.drawing.internal.readers;

import com.belvovio.parser.internal.bitmap.RasterBitmap;
import com.belvovio.parser.internal.common.imaging.drawing.internal.colorspace.IccColorSpace;
import com.belvovio.parser.internal.common.imaging.drawing.internal.converters.Argb1555Mapper;
import com.belvovio.parser.internal.imaging.convert.Bgra32Writer;
import com.belvovio.parser.internal.imaging.convert.ColorSpaceWriter;
import com.belvovio.parser.internal.imaging.convert.GrayscaleLookupMapper;
import com.belvovio.parser.internal.imaging.convert.LumaThresholdConverter;
import com.belvovio.parser.internal.imaging.convert.Packed48Writer;
import com.belvovio.parser.internal.imaging.convert.Packed64Writer;
import com.belvovio.parser.internal.common.imaging.drawing.internal.converters.PackedSampleReader;
import com.belvovio.parser.internal.imaging.convert.Rgb24Writer;
import com.belvovio.parser.internal.imaging.convert.Rgb48Writer;
import com.belvovio.parser.internal.common.imaging.drawing.internal.converters.Rgb555Mapper;
import com.belvovio.parser.internal.common.imaging.drawing.internal.converters.Rgb565Mapper;
import com.belvovio.parser.internal.imaging.convert.RgbPaletteConverter;
import com.belvovio.parser.internal.imaging.convert.RgbaWriter;
import com.belvovio.parser.internal.imaging.convert.SourceFactory;
import com.belvovio.parser.internal.imaging.convert.YcckWriter;
import com.belvovio.parser.internal.imaging2.BitmapLockInfo;
import com.belvovio.parser.internal.common.imaging.drawing.system.exceptions.ArgumentException;

public class ReaderFactory {
    // Chooses the reader for the pixel format code of the lock request.
    public SourceFactory createReader(RasterBitmap bitmap, BitmapLockInfo lockInfo) {
        // A new converter is built on every call and nothing is cached, so each lock request gets
        // its own instance carrying that request's region and mode.
        switch(lockInfo.getPixelFormat()) {
            case 8207:
                // Code 8207 has two converters: the YCCK one when the image's color model uses an
                // IccColorSpace, and the generic color space one otherwise.
                if (bitmap.getBufferedImage().getColorModel().getColorSpace() instanceof IccColorSpace) {
                    return new YcckWriter(bitmap, lockInfo);
                }

                return new ColorSpaceWriter(bitmap, lockInfo);
            case 135173:
                return new Rgb555Mapper(bitmap, lockInfo);
            case 135174:
                return new Rgb565Mapper(bitmap, lockInfo);
            case 137224:
                return new Rgb24Writer(bitmap, lockInfo);
            case 196865:
                return new LumaThresholdConverter(bitmap, lockInfo);
            case 197634:
                return new PackedSampleReader(bitmap, lockInfo);
            case 198659:
                return new RgbPaletteConverter(bitmap, lockInfo);
            case 397319:
                return new Argb1555Mapper(bitmap, lockInfo);
            case 925707:
            case 2498570:
            case 139273:
                // A getDataType() of 0 is DataBuffer.TYPE_BYTE. Images backed by a byte buffer get
                // RgbaWriter, and any other buffer type, such as TYPE_INT, gets Bgra32Writer. All
                // three codes above share this test.
                if (bitmap.getBufferedImage().getRaster().getDataBuffer().getDataType() == 0) {
                    return new RgbaWriter(bitmap, lockInfo);
                }

                return new Bgra32Writer(bitmap, lockInfo);
            case 1052676:
                return new GrayscaleLookupMapper(bitmap, lockInfo);
            case 1060876:
                return new Rgb48Writer(bitmap, lockInfo);
            case 1851406:
                return new Packed64Writer(bitmap, lockInfo);
            case 3424269:
                return new Packed48Writer(bitmap, lockInfo);
            // Any code not listed ends here with an ArgumentException, so an unsupported format
            // fails before a converter is built or a pixel is read.
            default:
                throw new ArgumentException("Parameter is not valid");
        }
    }
}
