/*
 * Chooses the Finishable converter for a locked region from the region's pixel format code,
 * building a new one on each call with the same bitmap, region and context. Two branches also look
 * at the bitmap's backing image: one picks by color space type, and one, shared by three formats,
 * picks by the data type of the raster's buffer. The factory keeps no state.
 */
package com.belvovio.parser.internal.c.a.b.internal.bitmap;

import com.belvovio.parser.internal.c.a.b.internal.colorspaces.YcckColorSpace;
import com.belvovio.parser.internal.text.sst.Bitmap2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentException2;
import com.belvovio.parser.internal.c.a.b.internal.imaging.Context;
import com.belvovio.parser.internal.shared.drawing.awt.internal.locking.LockRegion;
import com.belvovio.parser.internal.c.a.b.internal.pixelconvert.ColorDecoder;
import com.belvovio.parser.internal.c.a.b.internal.pixelconvert.CmykUnpacker;
import com.belvovio.parser.internal.c.a.b.internal.pixelconvert.Argb32Unpacker;
import com.belvovio.parser.internal.c.a.b.internal.pixelconvert.Argb64Reader;
import com.belvovio.parser.internal.c.a.b.internal.pixelconvert.ByteCopyLoader;
import com.belvovio.parser.internal.c.a.b.internal.pixelconvert.Finishable;
import com.belvovio.parser.internal.c.a.b.internal.pixelconvert.FourBitImageLoader;
import com.belvovio.parser.internal.c.a.b.internal.pixelconvert.IndexedColorMapperD;
import com.belvovio.parser.internal.c.a.b.internal.pixelconvert.IndexedColorMapperF;
import com.belvovio.parser.internal.c.a.b.internal.pixelconvert.MonochromeUnpacker;
import com.belvovio.parser.internal.c.a.b.internal.pixelconvert.Rgb24Unpacker;
import com.belvovio.parser.internal.c.a.b.internal.pixelconvert.RotatedPixelCopier;
import com.belvovio.parser.internal.c.a.b.internal.pixelconvert.SixteenBitConverter;
import com.belvovio.parser.internal.c.a.b.internal.pixelconvert.SixteenBitRgbaConverter;
import com.belvovio.parser.internal.c.a.b.internal.pixelconvert.UnsupportedGrayscaleToRgb;
import com.belvovio.parser.internal.c.a.b.internal.pixelconvert.YcckImageUnlocker;

import java.awt.image.DataBuffer;

public class RasterFactory {
    /**
     * Reads the format from region, not from bitmap; bitmap is consulted only in the two branches
     * that inspect its image.
     */
    public Finishable createRaster(Bitmap2 bitmap, LockRegion region, Context context) {
        switch (region.getPixelFormat()) {
            // Images whose color space is a YcckColorSpace get YcckImageUnlocker; every other
            // color space falls to CmykUnpacker.
            case 8207:
                if (bitmap.getBitmapImage().getColorModel().getColorSpace() instanceof YcckColorSpace) {
                    return new YcckImageUnlocker(bitmap, region, context);
                }
                return new CmykUnpacker(bitmap, region, context);
            case 135173:
                return new IndexedColorMapperD(bitmap, region, context);
            case 135174:
                return new IndexedColorMapperF(bitmap, region, context);
            case 137224:
                return new Rgb24Unpacker(bitmap, region, context);
            // These three format codes share one branch: a byte-typed data buffer gets
            // RotatedPixelCopier, and any other buffer type gets Argb32Unpacker.
            case 139273:
            case 925707:
            case 2498570:
                if (bitmap.getBitmapImage().getRaster().getDataBuffer().getDataType() == DataBuffer.TYPE_BYTE) {
                    return new RotatedPixelCopier(bitmap, region, context);
                }
                return new Argb32Unpacker(bitmap, region, context);
            case 196865:
                return new MonochromeUnpacker(bitmap, region, context);
            case 197634:
                return new FourBitImageLoader(bitmap, region, context);
            case 198659:
                return new ByteCopyLoader(bitmap, region, context);
            case 397319:
                return new ColorDecoder(bitmap, region, context);
            case 1052676:
                return new UnsupportedGrayscaleToRgb(bitmap, region, context);
            case 1060876:
                return new SixteenBitConverter(bitmap, region, context);
            case 1851406:
                return new Argb64Reader(bitmap, region, context);
            case 3424269:
                return new SixteenBitRgbaConverter(bitmap, region, context);
            // A format code not listed here is rejected with ArgumentException2 rather than given
            // a default converter, so supporting another format means adding a case here.
            default:
                throw new ArgumentException2("Parameter is not valid");
        }
    }
}
