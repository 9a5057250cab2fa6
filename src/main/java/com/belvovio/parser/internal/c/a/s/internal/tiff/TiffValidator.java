/*
 * Checks the TIFF settings of an ImageDirectory for the combinations this code accepts, in two
 * stages. A switch on the photometric code checks sample counts, the palette color map and, for
 * YCbCr, subsampling, image, strip and tile sizes, predictor and compression; a switch on the
 * compression code then checks sample layout and photometric. Values are read once in the
 * constructor into protected fields, which subclasses test before calling validate here. Each
 * failed rule either returns false when suppressExceptions is true or throws TiffException, most
 * with a numeric code, and toArrayString formats sample arrays for those messages.
 */
package com.belvovio.parser.internal.c.a.s.internal.tiff;

import com.belvovio.parser.internal.bundled.runtime.core.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.bundled.runtime.core.internal.tiffenums.PhotometricInterpretation;
import com.belvovio.parser.internal.bundled.runtime.core.internal.tiffenums.TiffCompression;
import com.belvovio.parser.internal.bundled.runtime.core.internal.tiffexceptions.TiffException;
import com.belvovio.parser.internal.bundled.runtime.core.internal.tiffoptions.ImageDirectory;
import com.belvovio.parser.internal.bundled.runtime.core.ms.System.Int16Helper;
import com.belvovio.parser.internal.bundled.runtime.core.ms.System.MathHelper;
import com.belvovio.parser.internal.bundled.runtime.core.ms.System.StringHelper;
import com.belvovio.parser.internal.bundled.runtime.core.ms.System.EnumHelper;

public class TiffValidator implements Validator {
	/**
	 * These values are copied from the directory at construction, and validate reads them rather
	 * than the directory, except for YCbCr subsampling, image sizes, predictor, strip rows and
	 * tile tags, which it reads from options.
	 */
	protected int[] bitsPerSample;
    protected int photometric;
    protected int extraSamples;
    protected int compression;
    protected boolean planar;
    protected int[] colorMap;
    protected ImageDirectory options;

    public TiffValidator(ImageDirectory options) {
        // A null directory fails at once with ArgumentNullException naming the options parameter.
        if (options == null) {
            throw new ArgumentNullException("options");
        }
        this.bitsPerSample = options.getBitsPerSample();
        this.photometric = options.getPhotometric();
        this.extraSamples = options.getExtraSamples();
        this.compression = options.getCompression();
        this.colorMap = options.getColorMap();
        this.planar = options.isPlanar();
        this.options = options;
    }

	@Override
	public boolean validate(boolean suppressExceptions) {
        boolean result = true;
        // Photometric 0 and 1 (MinIsWhite, MinIsBlack) need one sample, 2 (RGB) at least three so
        // that extra channels pass, 3 (palette) one sample and a matching color map, and 6 (YCbCr)
        // exactly three; codes with no case are rejected in default.
        switch (this.photometric) {
            case 0:
            case 1:
            {
                if (this.bitsPerSample.length != 1) {
                    if (suppressExceptions) {
                        return false;
                    }

                    throw new TiffException("The MinIsWhite or MinIsBlack photometric for TIFF images require samples per pixels to be equal 1.", 5);
                }
                break;
            }
            case 2:
            {
                if (this.bitsPerSample.length < 3) {
                    if (suppressExceptions) {
                        return false;
                    }

                    throw new TiffException("The samples per pixel are invalid. Samples per pixels should be at least 3 for RGB images.", 5);
                }
                break;
            }

            case 3:
            {
                if (this.bitsPerSample.length != 1) {
                    if (suppressExceptions) {
                        return false;
                    }

                    throw new TiffException("The palette TIFF images require samples per pixels to be equal 1.", 5);
                }

                int[] actualColorMap = this.colorMap;
                // The null check comes before the length test, which would otherwise dereference
                // the missing map.
                if (actualColorMap == null) {
                    if (suppressExceptions) {
                        return false;
                    }

                    throw new TiffException("The palette TIFF images require ColorMap to be defined. Use ColorMap or Palette property to specify the ColorMap.", 1);
                }

                // The expected length is three entries per palette index, 3 * 2^bits, with the
                // bits value read as unsigned 16-bit: 4 bits gives 48 and 8 bits gives 768.
                int expectedColorMapLength = ObjectCasts.toInt32(Double.valueOf(3.0 * MathHelper.pow(2.0, (this.bitsPerSample[0] & 0xffff))), 14);
                if (actualColorMap.length != expectedColorMapLength) {
                    if (suppressExceptions) {
                        return false;
                    }

                    throw new TiffException("The palette TIFF images require ColorMap length corresponding to the followign formula: 3 * (2**BitsPerSample).", 2);
                }

                break;
            }
            case 5:
            {
                if (suppressExceptions) {
                    return false;
                }

                break;
            }
            case 6:
            {
                if (this.bitsPerSample.length != 3) {
                    if (suppressExceptions) {
                        return false;
                    }

                    throw new TiffException("The samples per pixel are invalid. Samples per pixels should be at least 3 for YCbCr images.", 5);
                }

                // The subsampling, size, predictor, strip, compression and tile checks below apply
                // only when compression is neither 6 nor 7; with those codes a YCbCr image needs
                // only its three samples here.
                if ((this.compression != 7) && (this.compression != 6)) {
                    int[] subsamplingFactors = this.options.getYCbCrSubsampling();
                    // Needs exactly two factors, each 1, 2 or 4 as unsigned 16-bit values, with
                    // the vertical factor not above the horizontal: [2,2] and [2,1] pass, while
                    // [1,2] and [3,1] fail.
                    if ((subsamplingFactors.length != 2)
                            || ((subsamplingFactors[0] & 0xffff) != 1 && (subsamplingFactors[0] & 0xffff) != 2 && (subsamplingFactors[0] & 0xffff) != 4)
                            || ((subsamplingFactors[1] & 0xffff) != 1 && (subsamplingFactors[1] & 0xffff) != 2 && (subsamplingFactors[1] & 0xffff) != 4)
                            || ((subsamplingFactors[1] & 0xffff)> (subsamplingFactors[0] & 0xffff))) {
                        if (suppressExceptions) {
                            return false;
                        }

                        throw new TiffException(StringHelper.format("Invalid image subsampling factors for chrominance components. YCbCrSubsampleHoriz ={0}, YCbCrSubsampleVert={1}", new Object[]{Integer.valueOf(subsamplingFactors[0]), Integer.valueOf(subsamplingFactors[1])}));
                    }

                    int xFactor = subsamplingFactors[0];
                    int yFactor = subsamplingFactors[1];

                    // Width is read as unsigned 32-bit and must divide evenly by the horizontal
                    // factor, which the check above limits to 1, 2 or 4, so the modulo never
                    // divides by zero; width 101 with factor 2 leaves 1 and fails.
                    if (((this.options.getImageWidth() & 0xffffffffL) % (xFactor & 0xffff) & 0xffffffffL) != 0) {
                        if (suppressExceptions) {
                            return false;
                        }

                        throw new TiffException(StringHelper.format("Invalid image width={0}. The image width must be integer multiples of YCbCrSubsampleHoriz={1}.", new Object[]{Long.valueOf(this.options.getImageWidth()), Integer.valueOf(xFactor)}));
                    }

                    // Height follows the same rule with the vertical factor: height 64 with factor
                    // 4 passes and 66 fails.
                    if (((this.options.getImageLength() & 0xffffffffL) % (yFactor & 0xffff) & 0xffffffffL) != 0) {
                        if (suppressExceptions) {
                            return false;
                        }

                        throw new TiffException(StringHelper.format("Invalid image height={0}. The image height must be integer multiples of YCbCrSubsampleVert={1}.", new Object[]{Long.valueOf(this.options.getImageLength()), Integer.valueOf(yFactor)}));
                    }

                    if (this.options.getPredictor() == 2) {
                        if (suppressExceptions) {
                            return false;
                        }

                        throw new TiffException("The horizontal differencing isn't supported for YCbCr images.");
                    }

                    long rowsPerStrip = this.options.getRowsPerStrip();
                    // A RowsPerStrip of 4294967295, all 32 bits set, skips the test; any other
                    // value must be a multiple of the vertical factor, so 16 rows with factor 2
                    // pass and 15 fail.
                    if (((rowsPerStrip & 0xffffffffL) != 4294967295L) && (((rowsPerStrip & 0xffffffffL) % (yFactor & 0xffff) & 0xffffffffL) != 0)) {
                        if (suppressExceptions) {
                            return false;
                        }

                        throw new TiffException(StringHelper.format("Invalid rows per strip value RowsPerStrip={0}. Rows per strip must be an integer multiple of YCbCrSubsampleVert = {1}", new Object[]{Long.valueOf(rowsPerStrip), Integer.valueOf(yFactor)}));
                    }

                    // Within this branch only compression codes 1, 5 and 32946 are accepted for
                    // YCbCr; any other code fails here before the tile checks.
                    switch (this.compression) {
                        case 1:
                        case 5:
                        case 32946:
                        {
                            break;
                        }
                        default:
                            if (suppressExceptions) {
                                return false;
                            }

                            throw new TiffException(
                                    StringHelper.format("The compression {0} is not supported fro YCbCr images.",
                                            new Object[]{com.belvovio.parser.internal.bundled.runtime.core.ms.System.EnumHelper.format(
                                                    TiffCompression.class, compression)}));
                    }

                    if (this.options.isTiled()) {
                        // tag 322: tile width
                        int tileWidth = ObjectCasts.castTo(this.options.getTagByType(322).getValue(), int[].class)[0];
                        // The tile width is the first int of the tag's value, taken as unsigned
                        // 16-bit, and must be a multiple of the horizontal factor: 16 with factor
                        // 4 passes and 18 fails.
                        if ((tileWidth & 0xffff) % (xFactor & 0xffff) != 0) {
                            if (suppressExceptions) {
                                return false;
                            }

                            throw new TiffException(StringHelper.format("Invalid image tile width={0}. The image tile width must be integer multiples of YCbCrSubsampleHoriz={1}.", new Object[]{Integer.valueOf(tileWidth), Integer.valueOf(xFactor)}));
                        }

                        // tag 323: tile height
                        int tileLength = ObjectCasts.castTo(this.options.getTagByType(323).getValue(), int[].class)[0];

                        // Tile height follows the same rule with the vertical factor.
                        if ((tileLength & 0xffff) % (yFactor & 0xffff) != 0) {
                            if (suppressExceptions) {
                                return false;
                            }

                            throw new TiffException(StringHelper.format("Invalid image tile height={0}. The image tile height must be integer multiples of YCbCrSubsampleVert={1}.", new Object[]{Integer.valueOf(tileLength), Integer.valueOf(yFactor)}));
                        }
                    }
                }
                break;
            }
            // Codes with no case, such as 4 or 7, are rejected, and the message formats the code
            // through PhotometricInterpretation.
            default:
            {
                if (suppressExceptions) {
                    return false;
                }

                throw new TiffException(StringHelper.format("The Photometric={0} format is not supported at the moment.", new Object[]{EnumHelper.format(PhotometricInterpretation.class, this.photometric)}));
            }
        }

        if (result) {
            // This second stage runs for every image that got through the photometric switch and
            // puts per-code limits on samples and photometric.
            switch (this.compression) {
                // These five codes need no further checks.
                case 1:
                case 5:
                case 32773:
                case 8:
                case 32946:
                {
                    break;
                }
                case 2:
                case 3:
                case 4:
                case 32771:
                {
                    // Codes 2, 3, 4 and 32771 need one sample, photometric 0 or 1, and exactly one
                    // bit, tested in that order so that the first failing rule picks the message
                    // and code; an 8-bit MinIsBlack image fails the bit test with code 3.
                    if (this.bitsPerSample.length != 1) {
                        if (suppressExceptions) {
                            return false;
                        }

                        throw new TiffException(StringHelper.format("For compression {0} expected 1 sample per pixel.", new Object[]{EnumHelper.format(TiffCompression.class, this.compression)}), 3);
                    }

                    if ((this.photometric != 1) && (this.photometric != 0)) {
                        if (suppressExceptions) {
                            return false;
                        }

                        throw new TiffException(StringHelper.format("For compression {0} the photometric should be MinIsWhite or MinIsBlack only.", new Object[]{EnumHelper.format(TiffCompression.class, this.compression)}), 4);
                    }
                    else if ((this.bitsPerSample[0] & 0xffff) != 1) {
                        if (suppressExceptions) {
                            return false;
                        }

                        throw new TiffException(StringHelper.format("For compression {0} expected 1 bit per sample.", new Object[]{EnumHelper.format(TiffCompression.class, this.compression)}), 3);
                    }

                    break;
                }
                case 6:
                case 7:
                {
                    // Codes 6 and 7 allow only photometric 1, 2 or 6 (MinIsBlack, RGB, YCbCr), so
                    // a palette image fails here with code 4.
                    if ((this.photometric != 1) && (this.photometric != 2) && (this.photometric != 6)) {
                        if (suppressExceptions) {
                            return false;
                        }

                        throw new TiffException(StringHelper.format("For compression {0} the photometric should be MinIsBlack, RGB or YCbCr only.", new Object[]{EnumHelper.format(TiffCompression.class, this.compression)}), 4);
                    }

                    if (this.planar && (this.extraSamples == 0)) {
                        throw new TiffException(StringHelper.format("The unspecified data is not supported by {0} compression", new Object[]{EnumHelper.format(TiffCompression.class, this.compression)}), 6);
                    }

                    break;
                }
                // Any compression code not listed above is rejected.
                default:
                {
                    if (suppressExceptions) {
                        return false;
                    }

                    throw new TiffException(StringHelper.format("The compression {0} is not supported at the moment.", new Object[]{EnumHelper.format(TiffCompression.class, this.compression)}));
                }
            }
        }

        return result;
    }

    /**
     * Appends each value and a comma after an opening bracket, then overwrites the final comma
     * with a closing bracket, so [8,8,8] becomes "[8,8,8]"; an empty array leaves only the opening
     * bracket, which is overwritten, giving "]".
     */
    public static String toArrayString(int[] array) {
        TextBuilder2 builder = new TextBuilder2("[");
        for (int v : array) {
            builder.append(Int16Helper.toString(v, "G"));
            builder.appendChar(',');
        }

        builder.setCharAt(builder.getLength() - 1, ']');
        return builder.toString();
    }
}
