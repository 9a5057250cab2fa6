/*
 * Maps the TIFF compression code in a TiffOptions2 to a ScanlineImage decoder sized to the given
 * width and height. Codes that share a decoder class fall through to one case. The decoders for
 * codes 5, 8 and 32946 also get row and sample settings from the options before they are returned.
 * Any other code ends in ArgumentOutOfRangeException2.
 */
package com.belvovio.parser.internal.c.a.b.internal.tiff2;

import com.belvovio.parser.internal.imaging.engine.codecs.internal.tiff.CompressionType;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.parser.internal.codec.CcittEncoder;
import com.belvovio.parser.internal.codec.FlatStripDecoder;
import com.belvovio.parser.internal.codec.HorizontalPredictorStripDecoder;
import com.belvovio.parser.internal.codec.PackBitsStripDecoder;
import com.belvovio.parser.internal.codec.PredictorStripDecoder;
import com.belvovio.parser.internal.codec.ScanlineDecoder;
import com.belvovio.parser.internal.barcode.core.EnumHelper;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.imaging.engine.core.internal.tiff.TiffOptions2;

class DecoderFactory {
    // Picks the scanline decoder matching the compression scheme of the options.
    public static ScanlineImage create(TiffOptions2 options, int width, int height) {
        ScanlineImage result;
        PredictorStripDecoder prc;
        switch (options.getCompression()) {
            case 1:
                result = new FlatStripDecoder(options, width, height);
                break;
            case 2:
            case 3:
            case 4:
                result = new CcittEncoder(options, width, height);
                break;
            case 5:
                prc = new PredictorStripDecoder(options, width, height);
                prc.setRowOffset(options.getPredictor());
                // Masking with 0xFFFF keeps the low 16 bits, so a samples-per-pixel value read as
                // a negative short comes back unsigned, e.g. -1 becomes 65535.
                prc.setBytesPerRow(options.getSamplesPerPixel() & '\uffff');
                // Only the first sample's bit depth is used, so every channel is configured from
                // sample 0.
                prc.setStripWidth(options.getBitsPerSample()[0] & '\uffff');
                // This is the number of samples in one row: a 100-pixel-wide image with 3 samples
                // per pixel gives 300.
                prc.setRowCount(width * (options.getSamplesPerPixel() & '\uffff'));
                prc.setStripHeight(8);
                result = prc;
                break;
            case 6:
            case 7:
                result = new ScanlineDecoder(options, width, height);
                break;
            case 8:
            // 8 and 32946 are both Deflate codes in TIFF, so they share one decoder, built with
            // its flag set to true.
            case 32946:
                boolean flag = true;
                HorizontalPredictorStripDecoder htd = new HorizontalPredictorStripDecoder(options, width, height, true);
                htd.setStripOffset(options.getSamplesPerPixel() & '\uffff');
                htd.setRowIndex(options.getBitsPerSample()[0] & '\uffff');
                htd.setStripHeight(width * (options.getSamplesPerPixel() & '\uffff'));
                result = htd;
                break;
            case 32773:
                result = new PackBitsStripDecoder(options, width, height);
                break;
            default:
                // The message names the unsupported code through the CompressionType enum.
                throw new ArgumentOutOfRangeException2(StringUtils.concat(new String[]{"codec not supported - Codec #", EnumHelper.getName(CompressionType.class, options.getCompression())}));
        }

        return result;
    }
}
