/*
 * Picks and sets up the pixel codec for a frame from the compression code in the TIFF options, and
 * returns it as a PixelDecoder. Some branches tune the codec from option values. The code 7 branch
 * also writes a rows-per-strip value and two tags back into the options, so calling it changes the
 * options passed in.
 */
package com.belvovio.parser.internal.c.a.b.internal.tiff;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.parser.internal.imaging.codec.core.internal.constants.CompressionType;
import com.belvovio.parser.internal.barcode.core.EnumBase;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;
import com.belvovio.parser.internal.imaging.codec.core.internal.decoders.DeflateDecoder;
import com.belvovio.parser.internal.imaging.codec.core.internal.decoders.JpegDecoder;
import com.belvovio.parser.internal.imaging.codec.core.internal.decoders.PackBitsDecoder;
import com.belvovio.parser.internal.imaging.codec.core.internal.decoders.PackedDecoder;
import com.belvovio.parser.internal.imaging.codec.core.internal.decoders.RawDecoder;
import com.belvovio.parser.internal.vendor.imaging.engine.internal.tiffencoding.TiffRasterWriter;
import com.belvovio.parser.internal.imaging.codec.core.internal.tifftagvalues.ShortArrayTagValue;
import com.belvovio.parser.internal.tifftagvalues.UShortArrayTagValue;
import com.belvovio.parser.internal.tiff.TiffOptions2;

class LineFilter {
    public static PixelDecoder createDecoder(TiffOptions2 options, int width, int samplesPerPixel) {
        PixelDecoder decoder = null;
        // Codes 2, 3 and 4 share one codec, as do 8 and 32946. Any other code, such as 6, falls to
        // the default branch, which throws an out-of-range exception naming the code through
        // EnumBase.getName.
        switch(options.getCompression()) {
            case 1:
                decoder = new RawDecoder(options, width, samplesPerPixel);
                break;
            case 2:
            case 3:
            case 4:
                decoder = new PackedDecoder(options, width, samplesPerPixel);
                break;
            case 5:
                // The code 5 writer is set up from the predictor, the converted samples-per-pixel
                // value and only the first entry of bits per sample. setTileHeight receives width
                // times the converted samples-per-pixel value.
                TiffRasterWriter lzw = new TiffRasterWriter(options, width, samplesPerPixel);
                lzw.setTileWidth(options.getPredictor());
                lzw.setSampleFormat(TypeUtils.toBits(Integer.valueOf(options.getSamplesPerPixel()), 8));
                lzw.setRowsPerStrip(TypeUtils.toBits(Integer.valueOf(options.getBitsPerSample()[0]), 8));
                lzw.setTileHeight(width * TypeUtils.toBits(Integer.valueOf(options.getSamplesPerPixel()), 8));
                lzw.setCompression(8);
                decoder = lzw;
                break;
            case 7:
                // Rows per strip comes from the third argument through TypeUtils.shiftLeft with 9.
                // Tag 530 (values 2, 2) and tag 284 (value 1) are added to the options before the
                // JPEG codec is built from them.
                options.setRowsPerStrip(TypeUtils.shiftLeft(Integer.valueOf(samplesPerPixel), 9));
                ShortArrayTagValue jpgStripOffsetTable = new ShortArrayTagValue(530);
                jpgStripOffsetTable.setShortValues(new short[]{(short)2, (short)2});
                UShortArrayTagValue jpgQuality = new UShortArrayTagValue(284);
                jpgQuality.setValues(new int[]{1});
                options.addTag(jpgStripOffsetTable);
                options.addTag(jpgQuality);
                decoder = new JpegDecoder(options, width, samplesPerPixel);
                break;
            case 8:
            case 32946:
                int flag = 1;
                DeflateDecoder deflate = new DeflateDecoder(options, width, samplesPerPixel, true);
                // The Deflate codec takes samples per pixel from the options, not from the
                // argument. Its bytes per row is width times that count, so 100 pixels of 3
                // samples gives 300.
                deflate.setSamplesPerPixel(options.getSamplesPerPixel());
                deflate.setBitsPerSample(options.getBitsPerSample()[0]);
                deflate.setBytesPerRow(width * options.getSamplesPerPixel());
                decoder = deflate;
                break;
            case 32773:
                decoder = new PackBitsDecoder(options, width, samplesPerPixel);
                break;

            default:
                throw new ArgumentOutOfRangeException2(StringUtils.concat(new String[]{"codec not supported - Codec #", EnumBase.getName(CompressionType.class, options.getCompression())}));
        }

        return decoder;
    }
}
