/*
 * Maps the TIFF compression code in the options to a new scanline codec sized by the given width
 * and height. Any code without a branch throws an out-of-range exception whose message carries
 * that code's enum name. The LZW and Deflate branches also copy layout values from the options
 * onto the codec: samples per pixel, the first bits-per-sample entry and a row length. Nothing is
 * kept between calls, so each call returns a separate codec.
 */
package com.belvovio.parser.internal.imaging.codec;

import com.belvovio.parser.internal.lib.imaging.core.internal.encoders.DeflateEncoder;
import com.belvovio.parser.internal.lib.imaging.core.internal.encoders.UncompressedEncoder;
import com.belvovio.parser.internal.imaging.engine.codecs.internal.tiff.CompressionType;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.parser.internal.barcode.core.EnumHelper;
import com.belvovio.parser.internal.lib.imaging.core.internal.helpers.StringHelper;
import com.belvovio.parser.internal.imaging.engine.core.internal.tiff.TiffOptions2;
import com.belvovio.parser.internal.codec.CcittEncoder;
import com.belvovio.parser.internal.codec.PackBitsStripDecoder;
import com.belvovio.parser.internal.codec.PredictorStripDecoder;
import com.belvovio.parser.internal.codec.ScanlineDecoder;
import com.belvovio.parser.internal.c.a.b.internal.tiff2.ScanlineImage;

public class CodecFactory {
    public static ScanlineImage createCodec(TiffOptions2 options, int width, int height) {
        ScanlineImage scanlineCodec;
        // The cases follow the TIFF compression codes: 1 none, 2 to 4 CCITT, 5 LZW, 6 and 7 JPEG,
        // 8 and 32946 Deflate, 0x8005 PackBits.
        switch (options.getCompression()) {
            case 1:
                scanlineCodec = new UncompressedEncoder(options, width, height);
                break;
            case 2:
            case 3:
            case 4:
                scanlineCodec = new CcittEncoder(options, width, height);
                break;

            case 5: {
                PredictorStripDecoder lzwCodec = new PredictorStripDecoder(options, width, height);
                lzwCodec.setPredictor(options.getPredictor());
                // Samples per pixel and bits per sample are read as unsigned 16-bit values, and
                // only bitsPerSample[0] is used, so that array needs at least one entry.
                lzwCodec.setSamplesPerPixel(options.getSamplesPerPixel() & 0xffff);
                lzwCodec.setBitsPerSample(options.getBitsPerSample()[0] & 0xffff);
                // Row length is counted in samples, not bytes: a 100-pixel RGB row gives 100 * 3 =
                // 300.
                lzwCodec.setRowLength(width * (options.getSamplesPerPixel() & 0xffff));
                // The starting code width is fixed at 8 whatever the sample depth is.
                lzwCodec.setCodeWidth(8);
                scanlineCodec = lzwCodec;
            }
            break;

            case 6:
            case 7:
                scanlineCodec = new ScanlineDecoder(options, width, height);
                break;

            case 8:
            case 32946: {
                // Every Deflate codec is built with hasAlpha true, whatever the options hold.
                boolean hasAlpha = true;
                DeflateEncoder deflateCodec = new DeflateEncoder(options, width, height, hasAlpha);
                deflateCodec.setSamplesPerPixel(options.getSamplesPerPixel() & 0xffff);
                deflateCodec.setBitsPerSample(options.getBitsPerSample()[0] & 0xffff);
                deflateCodec.setRowLength(width * (options.getSamplesPerPixel() & 0xffff));
                scanlineCodec = deflateCodec;
            }
            break;

            case 0x8005:
                scanlineCodec = new PackBitsStripDecoder(options, width, height);
                break;
            default:
                throw new ArgumentOutOfRangeException2(StringHelper.concat(new String[]{"codec not supported - Codec #", EnumHelper.getName(CompressionType.class, options.getCompression())}));
        }
        return scanlineCodec;
    }
}
