/*
 * Chooses and configures the scanline writer that compresses a frame's rows, based on the
 * directory's compression code. Each branch builds one writer for the given width and height. The
 * LZW and Deflate branches also copy the sample layout from the directory, and the JPEG branch
 * changes the directory itself before building its writer. StripDecoder in TiffFrame2 feeds pixel
 * blocks into the returned writer.
 */
package com.belvovio.parser.internal.c.a.e.internal.tiff2;

import com.belvovio.parser.internal.libs.ported.imaging.internal.codecs.CcittScanlineWriter;
import com.belvovio.parser.internal.libs.ported.imaging.internal.codecs.DeflateScanlineWriter;
import com.belvovio.parser.internal.libs.ported.imaging.internal.codecs.JpegScanlineWriter;
import com.belvovio.parser.internal.libs.ported.imaging.internal.codecs.LzwScanlineWriter;
import com.belvovio.parser.internal.libs.ported.imaging.internal.codecs.PackBitsScanlineWriter;
import com.belvovio.parser.internal.libs.ported.imaging.internal.codecs.UncompressedScanlineWriter;
import com.belvovio.parser.internal.core.imaging.engine.internal.options.TiffDirectory;
import com.belvovio.parser.internal.libs.ported.imaging.internal.tiffenums.TiffCompressionType;
import com.belvovio.parser.internal.tiff.values.TiffSignedShortValue;
import com.belvovio.parser.internal.tiff.values.TiffUnsignedShortValue;
import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.libs.ported.imaging.system.Enum;
import com.belvovio.parser.internal.libs.ported.imaging.system.exceptions.ArgumentOutOfRangeException;

class TiffDecoderFactory
{

    public static ScanlineWriter createDecoder(TiffDirectory tiffDir, int w, int h)
    {
        ScanlineWriter decoder;
        // cases are TIFF compression codes
        switch (tiffDir.getCompression())
        {
            // Codes 2, 3 and 4 all go to the same writer class, which is given the whole directory
            // rather than the code alone.
            case 2:
            case 3:
            case 4:
                {
                    decoder = new CcittScanlineWriter(tiffDir, w, h);
                    break;
                }
            case 5:
                {
                    LzwScanlineWriter lzw = new LzwScanlineWriter(tiffDir, w, h);
                    lzw.setPredictor(tiffDir.getPredictor());
                    // Only the first bits-per-sample entry is used for every channel. Bytes per
                    // row is the width times the samples per pixel, so 100 pixels with 3 samples
                    // gives 300.
                    lzw.setSamplesPerPixel(TypeHelper.toInt(Integer.valueOf(tiffDir.getSamplesPerPixel()), 8));
                    lzw.setBitsPerSample(TypeHelper.toInt(Integer.valueOf(tiffDir.getBitsPerSample()[0]), 8));
                    lzw.setBytesPerRow(w * TypeHelper.toInt(Integer.valueOf(tiffDir.getSamplesPerPixel()), 8));
                    lzw.setBitsPerUnit(8);

                    decoder = lzw;
                    break;
                }
            case 8:
            case 32946:
                {
                    // Codes 8 and 32946 share this branch. It sets the same samples, bits and
                    // bytes-per-row values as the LZW branch, but sets no predictor and no
                    // bits-per-unit value.
                    DeflateScanlineWriter dfl = new DeflateScanlineWriter(tiffDir, w, h, true);
                    dfl.setSamplesPerPixel(tiffDir.getSamplesPerPixel());
                    dfl.setBitsPerSample(tiffDir.getBitsPerSample()[0]);
                    dfl.setBytesPerRow(w * tiffDir.getSamplesPerPixel());
                    decoder = dfl;
                    break;
                }
            case 32773:
                {
                    decoder = new PackBitsScanlineWriter(tiffDir, w, h);
                    break;
                }
            case 7:
                {
                    // This case changes the caller's directory. The whole height becomes one
                    // strip, and two fixed entries are added: a signed-short pair {2, 2} and an
                    // unsigned-short 1. The JPEG writer is built after these changes, from the
                    // modified directory.
                    tiffDir.setRowsPerStrip(TypeHelper.toLong(Integer.valueOf(h), 9));
                    TiffSignedShortValue subsampling = new TiffSignedShortValue(530);
                    subsampling.setShorts(new short[]{2, 2});
                    TiffUnsignedShortValue configuration = new TiffUnsignedShortValue(284);
                    configuration.setInts(new int[]{1});
                    tiffDir.addEntry(subsampling);
                    tiffDir.addEntry(configuration);
                    decoder = new JpegScanlineWriter(tiffDir, w, h);
                    break;
                }
            case 1:
                {
                    decoder = new UncompressedScanlineWriter(tiffDir, w, h);
                    break;
                }
            default:
                {
                    // Any other code ends here with an exception. Its message carries the name
                    // looked up for the code in the compression enum.
                    throw new ArgumentOutOfRangeException(StringHelper.concat(new String[]{"codec not supported - Codec #", Enum.getName(TiffCompressionType.class, tiffDir.getCompression())}));
                }
        }
        return decoder;
    }


}
