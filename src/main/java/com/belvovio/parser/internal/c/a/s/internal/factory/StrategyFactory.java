/*
 * Picks the Lockable pixel-access object for a bitmap region by switching on the region's pixel
 * format code. Two branches also inspect the bitmap's backing BufferedImage before choosing. Every
 * branch constructs a new object from the same image and region pair, so each call returns a fresh
 * instance. An unlisted format code is rejected with an ArgumentException.
 */
package com.belvovio.parser.internal.c.a.s.internal.factory;

import java.awt.image.DataBuffer;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.internal.colorspaces.YcckColorSpace;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Bitmap2;
import com.belvovio.parser.internal.c.a.s.internal.imaging.ImageRegion;
import com.belvovio.parser.internal.c.a.s.internal.pixelcodec.Argb1555ImageLocker;
import com.belvovio.parser.internal.c.a.s.internal.pixelcodec.Argb64ImageLocker;
import com.belvovio.parser.internal.c.a.s.internal.pixelcodec.ArgbImageDecoder;
import com.belvovio.parser.internal.c.a.s.internal.pixelcodec.ArgbRasterWriter;
import com.belvovio.parser.internal.c.a.s.internal.pixelcodec.BitonalImageDecoder;
import com.belvovio.parser.internal.c.a.s.internal.pixelcodec.CmykRasterSource;
import com.belvovio.parser.internal.c.a.s.internal.pixelcodec.GrayscaleImageLocker;
import com.belvovio.parser.internal.c.a.s.internal.pixelcodec.Indexed4ImageLocker;
import com.belvovio.parser.internal.c.a.s.internal.pixelcodec.IndexedImageDecoder;
import com.belvovio.parser.internal.c.a.s.internal.pixelcodec.Lockable;
import com.belvovio.parser.internal.c.a.s.internal.pixelcodec.Pargb64ImageLocker;
import com.belvovio.parser.internal.c.a.s.internal.pixelcodec.Rgb24Locker;
import com.belvovio.parser.internal.c.a.s.internal.pixelcodec.Rgb48Locker;
import com.belvovio.parser.internal.c.a.s.internal.pixelcodec.Rgb555ImageLocker;
import com.belvovio.parser.internal.c.a.s.internal.pixelcodec.Rgb565ImageLocker;
import com.belvovio.parser.internal.c.a.s.internal.pixelcodec.YcckImageLocker;

public class StrategyFactory {
    /**
     * Returns a new Lockable for the given image and region; the format is read from the region,
     * and the image must expose a BufferedImage for the two branches that inspect it.
     */
    public Lockable create(Bitmap2 image, ImageRegion region) {
        final int pixelFormat = region.getPixelFormat();
        switch (pixelFormat) {
            // This format has two handlers: the color space of the image's color model decides
            // between the YCCK locker and the CMYK raster source.
            case 8207:
                final java.awt.image.ColorModel cm = image.getBufferedImage().getColorModel();
                if (cm.getColorSpace() instanceof YcckColorSpace) {
                    return new YcckImageLocker(image, region);
                } else {
                    return new CmykRasterSource(image, region);
                }
            case 135173:
                return new Rgb555ImageLocker(image, region);
            case 135174:
                return new Rgb565ImageLocker(image, region);
            case 137224:
                return new Rgb24Locker(image, region);
            // Three format codes share one branch, where the raster's storage decides rather than
            // the code: a byte-typed DataBuffer (TYPE_BYTE) gets ArgbRasterWriter, and any other
            // buffer type, such as int-packed pixels, gets ArgbImageDecoder.
            case 139273:
            case 925707:
            case 2498570:
                final java.awt.image.BufferedImage bufferedImage = image.getBufferedImage();
                if (bufferedImage.getRaster().getDataBuffer().getDataType() == DataBuffer.TYPE_BYTE)
                    return new ArgbRasterWriter(image, region);
                return new ArgbImageDecoder(image, region);
            case 196865:
                return new BitonalImageDecoder(image, region);
            case 197634:
                return new Indexed4ImageLocker(image, region);
            case 198659:
                return new IndexedImageDecoder(image, region);
            case 397319:
                return new Argb1555ImageLocker(image, region);
            case 1052676:
                return new GrayscaleImageLocker(image, region);
            case 1060876:
                return new Rgb48Locker(image, region);
            case 1851406:
                return new Pargb64ImageLocker(image, region);
            case 3424269:
                return new Argb64ImageLocker(image, region);
            // Any format code not listed above, zero included, ends here with an ArgumentException
            // instead of a null result.
            default:
                throw new ArgumentException("Parameter is not valid");
        }
    }
}
