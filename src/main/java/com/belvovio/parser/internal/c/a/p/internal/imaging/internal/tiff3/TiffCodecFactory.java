/*
 * Picks and configures the encoder for a TIFF frame from the compression value held in the
 * options, sized to the given width and height. Each supported compression value maps to one
 * encoder class, and the LZW and Zlib encoders get extra settings taken from the options.
 * Compression 7 also writes rows-per-strip and two extra tags into the options object itself, so
 * the caller sees those changes. Any other compression value ends in an
 * ArgumentOutOfRangeException, so the method never returns null.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tiff3;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.util.StringUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.encoding2.CcittEncoder;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.encoding2.LzwEncoder;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.encoders.PackBitsEncoder;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.encoding2.ScanlineEncoder;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.encoders.UncompressedEncoder;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.encoding2.ZlibEncoder;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tiffenums.CompressionType;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tagvalues.ShortArrayTagValue;
import com.belvovio.parser.internal.imaging.internal.tagvalue.UShortTagValue;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tiff.TiffOptions2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.helpers.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.lang.EnumBase;

/**
 * Helper for instantiating the correct encoder for specified TiffOptions.
 * 
 */
class TiffCodecFactory
{
    /**
     * Create a codec by specified options, width and height
     * 
     * @return
     */
    public static AbstractCodec create(TiffOptions2 options, int width, int height)
    {
        AbstractCodec codec = null;
        // Branches on the raw compression number; values 2, 3 and 4 share the CCITT encoder, and 8
        // and 32946 share the Zlib encoder.
        switch (options.getCompression())
        {
            case 1:
                codec = new UncompressedEncoder(options, width, height);
                break;
            case 2:
            case 3:
            case 4:
            {
                codec = new CcittEncoder(options, width, height);
                break;
            }
            case 5:
            {
                LzwEncoder enc = new LzwEncoder(options, width, height);
                // The LZW settings all come from the options: the predictor, samples per pixel,
                // the first bits-per-sample entry (so that array must not be empty) and width
                // times samples per pixel, e.g. width 100 with 3 samples gives 300; the clear code
                // is 1 << 3, which is 8.
                enc.setMinCodeLength(options.getPredictor());
                enc.setTableSize(TypeUtils.toUnsigned(options.getSamplesPerPixel(), 8));
                enc.setCodeLength(TypeUtils.toUnsigned(options.getBitsPerSample()[0], 8));
                enc.setMaxCodeLength(width * TypeUtils.toUnsigned(options.getSamplesPerPixel(), 8));
                enc.setClearCode(1 << 3);

                codec = enc;
                break;
            }
            case 7:
            {
                // Case 7 changes the caller's options before building the encoder: rows per strip
                // becomes the full height, and a {2, 2} subsampling tag and a planar-configuration
                // tag with value 1 are added.
                options.setRowsPerStrip(TypeUtils.toUnsignedLong(height, 9));

                {
                    ShortArrayTagValue yCbCrSubsampling = new ShortArrayTagValue(530);
                    yCbCrSubsampling.setValues(new short[] { 2, 2 });
                    UShortTagValue planarConfiguration = new UShortTagValue(284);
                    planarConfiguration.setValues(new int[] { 1 });

                    options.addTag(yCbCrSubsampling);
                    options.addTag(planarConfiguration);
                }

                codec = new ScanlineEncoder(options, width, height);
                break;
            }
            case 32773:
            {
                codec = new PackBitsEncoder(options, width, height);
                break;
            }
            case 8:
            case 32946:
            {
                ZlibEncoder enc = new ZlibEncoder(options, width, height, true);

                // The Zlib settings also read the options: samples per pixel, the first
                // bits-per-sample entry, and width times samples per pixel, e.g. 3 samples at
                // width 50 gives 150.
                enc.setRowCount(options.getSamplesPerPixel());
                enc.setBytesPending(options.getBitsPerSample()[0]);
                enc.setBitCount(width * options.getSamplesPerPixel());

                codec = enc;
                break;
            }
            default:
                throw new ArgumentOutOfRangeException(StringUtils.concat(new String[] {
                        "codec not supported - Codec #",
                        EnumBase.getName(CompressionType.class, options.getCompression()) }));
        }

        return codec;
    }

}
