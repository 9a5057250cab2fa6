/*
 * Picks and configures the encoder that writes TIFF pixel rows, based on the numeric compression
 * value in the options and the frame size. The frame writer in TiffFrame2 calls create and then
 * passes rows through the returned codec into a strip writer. Some cases also change the options
 * object they are given, so those changes remain after create returns.
 */
package com.belvovio.parser.internal.tiff2;

import com.belvovio.parser.internal.imaging.engine.core.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.imaging.engine.core.internal.codecs.CcittCodec;
import com.belvovio.parser.internal.imaging.engine.core.internal.codecs.DeflateCodec;
import com.belvovio.parser.internal.imaging.engine.core.internal.codecs.JpegCodec;
import com.belvovio.parser.internal.imaging.engine.core.internal.codecs.LzwCodec;
import com.belvovio.parser.internal.imaging.engine.core.internal.codecs.PackBitsCodec;
import com.belvovio.parser.internal.imaging.engine.core.internal.codecs.UncompressedCodec;
import com.belvovio.parser.internal.imaging.engine.core.internal.enums.TiffCompression;
import com.belvovio.parser.internal.imaging.engine.core.internal.lang.TypeUtils;
import com.belvovio.parser.internal.imaging.engine.core.internal.options.TiffOptions;
import com.belvovio.parser.internal.tiff.values2.SignedShortArrayValue;
import com.belvovio.parser.internal.tiff.values2.UnsignedShortArrayValue;
import com.belvovio.parser.internal.imaging.engine.core.internal.util.StringUtils;
import com.belvovio.parser.internal.imaging.engine.core.system.Enum;

class CodecFactory {

    public static TiffCodec create(TiffOptions options, int width, int height) {
        TiffCodec tiffCodec;
        // Only the listed compression values are handled; any other value falls to the default
        // branch and throws. Supporting a new value means adding a case here.
        switch (options.getCompression()) {
            case 1:
                tiffCodec = new UncompressedCodec(options, width, height);
                break;
            // Cases 2, 3 and 4 build the same codec from the same arguments, so any difference
            // between them must come from the options it receives.
            case 2:
                tiffCodec = new CcittCodec(options, width, height);
                break;
            case 3:
                tiffCodec = new CcittCodec(options, width, height);
                break;
            case 4:
                tiffCodec = new CcittCodec(options, width, height);
                break;
            case 5:
                LzwCodec lzwCodec = new LzwCodec(options, width, height);
                // The predictor is copied from the options as is; no other case sets one.
                lzwCodec.setPredictor(options.getPredictor());
                // Bytes per pixel and row length are both derived from samples per pixel times
                // bits per sample rounded up to whole bytes; for 3 samples of 8 bits, a 100-pixel
                // row gives 300.
                int bytesPerPixel = TypeUtils.ceilDiv(options.getSamplesPerPixel() * options.getBitsPerSample()[0], 8);
                lzwCodec.setBytesPerPixel(bytesPerPixel);
                // Only the first bits-per-sample entry is used; for example, 16 bits gives 2 bytes
                // per sample and 12 bits rounds up to 2.
                lzwCodec.setBytesPerSample(TypeUtils.ceilDiv(options.getBitsPerSample()[0], 8));
                lzwCodec.setRowLength(width * bytesPerPixel);
                // The start bit width is fixed at 8 no matter what the options hold.
                lzwCodec.setStartBits(8);
                tiffCodec = lzwCodec;
                break;
            case 7:
                // Rows per strip is set to the full height, so the whole image goes into one
                // strip. The two added tags are written into the caller's options, not a copy.
                options.setRowsPerStrip(TypeUtils.checkedCast(height, 9));
                SignedShortArrayValue x = new SignedShortArrayValue(530);
                x.setValues(new short[]{2, 2});
                UnsignedShortArrayValue y = new UnsignedShortArrayValue(284);
                y.setValues(new int[]{1});
                options.addTag(x);
                options.addTag(y);
                tiffCodec = new JpegCodec(options, width, height);
                break;
            case 8:
                DeflateCodec deflateCodec = new DeflateCodec(options, width, height, true);
                deflateCodec.setSamplesPerPixel(options.getSamplesPerPixel());
                deflateCodec.setBitsPerSample(options.getBitsPerSample()[0]);
                // The row length ignores bits per sample and counts one byte per sample; for
                // example, 100 pixels with 3 samples gives 300.
                deflateCodec.setRowLength(width * 1 * options.getSamplesPerPixel());
                tiffCodec = deflateCodec;
                break;
            case 32946:
                // The setup is the same as for case 8, and it has to be kept in step with it.
                DeflateCodec deflateCodec2 = new DeflateCodec(options, width, height, true);
                deflateCodec2.setSamplesPerPixel(options.getSamplesPerPixel());
                deflateCodec2.setBitsPerSample(options.getBitsPerSample()[0]);
                deflateCodec2.setRowLength(width * 1 * options.getSamplesPerPixel());
                tiffCodec = deflateCodec2;
                break;
            case 32773:
                tiffCodec = new PackBitsCodec(options, width, height);
                break;
            default:
                // The message holds the enum name looked up for the unsupported value.
                throw new ArgumentOutOfRangeException(StringUtils.concat(new String[]{"codec not supported - Codec #", Enum.getName(TiffCompression.class, options.getCompression())}));
        }
        return tiffCodec;
    }
}
