/*
 * Chooses and builds the strip decoder for a TIFF frame from the frame's compression value. Each
 * supported value maps to one decoder class, constructed with the frame, the component count and
 * the bits per component. The two deflate-style branches also push settings read from the frame
 * into the decoder before returning it. Any other value throws, so callers get a decoder or an
 * exception, never null.
 */
package com.belvovio.parser.internal.c.a.s.internal.tiff3;

import com.belvovio.parser.internal.vendor.imaging.core.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.vendor.imaging.core.internal.directory.ImageDirectory;
import com.belvovio.parser.internal.vendor.imaging.core.internal.enums.TiffCompression;
import com.belvovio.parser.internal.bundled.documents.engine.internal.rasterloaders.RawRasterLoader;
import com.belvovio.parser.internal.bundled.documents.engine.internal.rasterloaders.ZlibRasterLoader;
import com.belvovio.parser.internal.c.a.s.internal.tiffstrips.CcittStripDecoder;
import com.belvovio.parser.internal.c.a.s.internal.tiffstrips.DeflateStripDecoder;
import com.belvovio.parser.internal.c.a.s.internal.tiffstrips.PackBitsStripDecoder;
import com.belvovio.parser.internal.c.a.s.internal.tiffstrips.RawStripDecoder;
import com.belvovio.parser.internal.tiff4.SampleDecoder;
import com.belvovio.parser.internal.vendor.imaging.core.ms.System.EnumHelper;
import com.belvovio.parser.internal.vendor.imaging.core.ms.System.StringHelper;

/**
 * Factory class to create the codec loader
 */
public class ImageCodecFactory {
    public static SampleDecoder createCodec(ImageDirectory sourceFrame, int componentsPerPixel, int bpc) {
        switch (sourceFrame.getCompression()) {
            case 5:
                final DeflateStripDecoder deflateStripDecoder = new DeflateStripDecoder(sourceFrame, componentsPerPixel, bpc);
                deflateStripDecoder.setSamplesPerPixel(sourceFrame.getPredictor());
                // Masking with 0xFFFF reads the 16-bit frame fields as unsigned, so a stored short
                // of -1 becomes 65535 rather than a negative setting.
                deflateStripDecoder.setCompressionLevel(sourceFrame.getSamplesPerPixel() & 0xFFFF);
                deflateStripDecoder.setColumns(sourceFrame.getBitsPerSample()[0] & 0xFFFF);
                // The product scales the caller's component count by the frame's samples per
                // pixel; for example, 3 components and 2 samples give 6.
                deflateStripDecoder.setPredictorMode(componentsPerPixel * (sourceFrame.getSamplesPerPixel() & 0xFFFF));
                deflateStripDecoder.setRows(8);
                return deflateStripDecoder;
            case 8:
            // Values 8 and 32946 both share one zlib loader. It takes the same masked frame values
            // as the branch above, without the predictor or the fixed row setting.
            case 32946:
                final ZlibRasterLoader zlibRasterLoader = new ZlibRasterLoader(sourceFrame, componentsPerPixel, bpc, true);
                zlibRasterLoader.setBitsPerComponent(sourceFrame.getSamplesPerPixel() & 0xFFFF);
                zlibRasterLoader.setWidth(sourceFrame.getBitsPerSample()[0] & 0xFFFF);
                zlibRasterLoader.setHeight(componentsPerPixel * (sourceFrame.getSamplesPerPixel() & 0xFFFF));
                return zlibRasterLoader;
            case 2:
            case 3:
            case 4:
                // Values 2, 3 and 4 all go to the CCITT decoder with no extra settings.
                return new CcittStripDecoder(sourceFrame, componentsPerPixel, bpc);
            case 6:
            case 7:
                return new RawStripDecoder(sourceFrame, componentsPerPixel, bpc);
            case 32773:
                return new PackBitsStripDecoder(sourceFrame, componentsPerPixel, bpc);
            case 1:
                return new RawRasterLoader(sourceFrame, componentsPerPixel, bpc);
            default:
                // The message formats the rejected value through EnumHelper against
                // TiffCompression, not as a bare number.
                throw new ArgumentOutOfRangeException(StringHelper.concat(new String[]{
                        "codec not supported - Codec #",
                        EnumHelper.format(TiffCompression.class, sourceFrame.getCompression())}));
        }
    }
}
