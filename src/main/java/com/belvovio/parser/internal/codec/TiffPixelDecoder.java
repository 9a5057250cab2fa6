/*
 * Packs rows of 32-bit pixels (alpha in bits 24 to 31, then red, green and blue) into TIFF sample
 * bytes and hands them to a StatefulWriter one filled buffer at a time. The static
 * createRowConverter reads the bits per sample, photometric value and predictor from TiffOptions2
 * and returns the matching nested TiffRowConverter subclass. Each subclass implements only
 * convertSamples, which packs a run of pixels at the shared buffer, bufferOffset and bitPosition.
 * TiffRowConverter.writeSamples decides how many pixels fit, calls it, flushes, swaps byte pairs
 * for 16-bit little-endian output and counts finished rows through pixelsRemaining and height.
 * Differencing converters carry the previous pixel between calls and zero it at row ends, so runs
 * must arrive in row order.
 */
package com.belvovio.parser.internal.codec;

import java.util.Arrays;

import com.belvovio.parser.internal.allocation.AllocatorFactory;
import com.belvovio.parser.internal.imaging.engine.codecs.internal.tiff.CompressionType;
import com.belvovio.parser.internal.core.graphics.engine.internal.rowconverters.RowConverterFactory;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.NotImplementedException2;
import com.belvovio.parser.internal.c.a.b.internal.pixelcodec.SubsampledImage;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;
import com.belvovio.parser.internal.core.api.base.internal.colorconvert.RgbToYCbCrConverter;
import com.belvovio.parser.internal.imaging.engine.core.internal.tiff.TiffOptions2;
import com.belvovio.parser.internal.barcode.core.ArrayUtils;
import com.belvovio.parser.internal.barcode.core.EnumHelper;
import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.callbacks.PathData;
import com.belvovio.parser.internal.callbacks.Resettable;
import com.belvovio.parser.internal.callbacks.StatefulWriter;
import com.belvovio.parser.internal.c.a.b.internal.errors.ErrorCodeException;
import com.belvovio.parser.internal.core.graphics.engine.internal.imaging.BilevelColors;
import com.belvovio.parser.internal.imaging.BitCopier;
import com.belvovio.parser.internal.imaging.ColorConverter;
import com.belvovio.parser.internal.imaging.ColorPalette2;
import com.belvovio.parser.internal.imaging.ConversionSettings;
import com.belvovio.parser.internal.core.graphics.engine.internal.imaging.GrayPalettes;
import com.belvovio.parser.internal.imaging.IccProfiles;
import com.belvovio.parser.internal.imaging.PaletteIndexer;
import com.belvovio.parser.internal.io.streams.AbstractStream;
import com.belvovio.parser.internal.c.a.b.internal.tiff2.ScanlineImage;

/**
 * Base class for TIFF scanline images; creates row converters that pack pixels into TIFF sample data.
 */
public abstract class TiffPixelDecoder extends ScanlineImage {
/**
 * Passes the options and the scanline count and length unchanged to ScanlineImage.
 */
protected TiffPixelDecoder(TiffOptions2 tiffOptions, int scanlineCount, int scanlineLength) {
    super(tiffOptions, scanlineCount, scanlineLength);
}

/**
 * Chooses a converter by the number of entries in bitsPerSample. One entry gives a palette or gray
 * converter, three give 8-bit or 16-bit RGB, four with photometric value 5 give CMYK, and four or
 * more with uniform 8-bit or 16-bit samples give the alpha converters. Within each group,
 * predictor 2 selects the differencing variant. Any combination left unmatched keeps result null
 * and ends in an ErrorCodeException, so the caller gets either a converter or an exception. The
 * explicit comparisons mask each depth to its low 16 bits, while the switch statements use the raw
 * value.
 */
protected static TiffRowConverter createRowConverter(TiffOptions2 settings, int width, int height, int samplesPerPixel) {
    TiffRowConverter result = null;

    // check differencing predictor here.
    // there is different code for different bit depths.
    int predictor = settings.getPredictor();

    // The missing-array check must come before any branch reads bitsPerSample.length.
    int[] bitsPerSample = settings.getBitsPerSample();
    int bitsPerPixel = settings.getBitsPerPixel();
    if (bitsPerSample == null) {
        throw new ErrorCodeException("The bits per sample are not specified");
    }

    // Photometric value 3 is the palette case: the settings must supply the palette, and the
    // default palettes below are built only for the other values.
    int photometricInterpretation = settings.getPhotometricInterpretation();
    if (bitsPerSample.length == 1) {
        PathData palette = settings.getPalette();
        if ((photometricInterpretation == 3) && palette == null) {
            throw new ErrorCodeException("The palette is not defined for palettized tiff image.");
        }
        // we need to create default palette here - the way we do not have to create default palette for each row conversion.
        switch ((int) bitsPerSample[0]) {
            // For 1-bit images without a supplied palette, a two-entry palette is built so that a
            // pixel's palette index is the bit to store. Photometric value 1 puts black at index 0
            // and white at index 1, and every other value reverses them.
            case 1:
                if (photometricInterpretation != 3) {
                    // for pallete palette is specified in the settings.
                    if (photometricInterpretation == 1) {
                        palette = new ColorPalette2(new int[]{BilevelColors.blackValue(), BilevelColors.whiteValue()});
                    } else {
                        palette = new ColorPalette2(new int[]{BilevelColors.whiteValue(), BilevelColors.blackValue()});
                    }
                }
                break;
            // The flag given to createGray4 is true only for photometric value 0.
            case 4:
                if (photometricInterpretation != 3) {
                    palette = GrayPalettes.createGray4(photometricInterpretation == 0);
                }
                break;
            // 8-bit and 16-bit gray share the palette from createGray8; the 16-bit converters
            // widen the index when they write it.
            case 8:
            case 16:
                if (photometricInterpretation != 3) {
                    palette = GrayPalettes.createGray8(photometricInterpretation == 0);
                }
                break;
        }

        // With predictor 2, only 8-bit and 16-bit single-sample images get a converter. Any other
        // depth leaves result null and reaches the unsupported error below.
        if (predictor == 2) {
            if ((bitsPerSample[0] & 0xFFFF) == 8) {
                result = new DifferencingPalette8Converter(settings, width, height, palette);
            } else if ((bitsPerSample[0] & 0xFFFF) == 16) {
                result = new DifferencingPalette16Converter(settings, width, height, samplesPerPixel, palette);
            }
        } else {
            // use normal pallete.
            switch ((int) bitsPerSample[0]) {
                // Without a predictor, each listed depth maps to a converter that packs the
                // palette index at that width. An unlisted depth such as 2 leaves result null.
                case 8:
                    result = new Palette8Converter(settings, width, height, samplesPerPixel, palette);
                    break;

                case 4:
                    result = new Palette4Converter(settings, width, height, samplesPerPixel, palette);
                    break;
                case 1:
                    result = new Palette1Converter(settings, width, height, samplesPerPixel, palette);
                    break;
                // At 16 bits a supplied palette keeps the raw index, while other photometric
                // values go through ShiftedPalette16Converter, which scales the index toward the
                // 16-bit range.
                case 16:
                    if (photometricInterpretation == 3) {
                        result = new Palette16Converter(settings, width, height, samplesPerPixel, palette);
                    } else {
                        result = new ShiftedPalette16Converter(settings, width, height, samplesPerPixel, palette);
                    }
                    break;
            }
        }
    } else if ((bitsPerSample.length) == 3) {
        // Three 8-bit samples are handled for photometric values 2 and 6 only. Photometric 6 uses
        // the table-driven RgbToYCbCrConverter subclasses, which take width and height first and
        // the options last.
        if (((bitsPerSample[0] & 0xFFFF) == 8) && ((bitsPerSample[1] & 0xFFFF) == 8) && ((bitsPerSample[2] & 0xFFFF) == 8)) {
            if ((photometricInterpretation == 2)) {
                if (predictor == 2) {
                    result = new DifferencingRgb24Converter(settings, width, height);
                } else {
                    result = new PremultipliedRgb24Converter(settings, width, height, samplesPerPixel);
                }
            } else if (photometricInterpretation == 6) {
                if (predictor == 2) {
                    result = new PredictorRgb24Converter(width, height, bitsPerPixel, settings);
                } else {
                    result = new RgbLookupConverter(width, height, samplesPerPixel, settings);
                }
            }
        } else if ((bitsPerSample[0] & 0xFFFF) == 16 && (bitsPerSample[1] & 0xFFFF) == 16 &&
                (bitsPerSample[2] & 0xFFFF) == 16 && photometricInterpretation == 2) {
            // Three 16-bit samples are accepted only with photometric value 2. These converters
            // store 8 bits of each colour and pad every sample to two bytes.
            if (predictor == 2) {
                result = new DifferencingRgb48Converter(settings, width, height, samplesPerPixel);
            } else {
                result = new Rgb48Converter(settings, width, height, samplesPerPixel);
            }
        }
    } else if (bitsPerSample.length == 4 && photometricInterpretation == 5) {
        // Setting the extra samples count to zero changes the shared options object, so later
        // readers of it see zero. Four samples with photometric value 5 take this branch before
        // the generic four-or-more branch can see them.
        settings.setExtraSamplesCount(0);
        result = new CmykRowConverter(settings, width, height, samplesPerPixel);
    } else if (bitsPerSample.length >= 4) {
        // may have alpha channel
        if (Arrays.stream(bitsPerSample).filter(s -> (s & 0xffff) != 8).count() == 0) { // All the samples have 8 bits per sample.
            // Every sample is 8 bits here. The sample count is passed so that the converter steps
            // one byte per sample for each pixel.
            if (predictor == 2) {
                result = new DifferencingRgba32Converter(settings, width, height, bitsPerPixel, bitsPerSample.length);
            } else {
                result = new ArgbReorderConverter(settings, width, height, samplesPerPixel, bitsPerSample.length, bitsPerPixel);
            }
        }

        // This check is separate from the 8-bit one, but a sample cannot be both 8 and 16 bits, so
        // at most one of the two assigns result. Mixed depths such as 8, 8, 8, 16 leave it null.
        if (Arrays.stream(bitsPerSample).filter(s -> (s & 0xffff) != 16).count() == 0) { // All the samples have 16 bits per sample.
            if (predictor == 2) {
                result = new PremultipliedRgba32Converter(settings, width, height, samplesPerPixel, bitsPerPixel, bitsPerSample.length);
            } else {
                result = new PremultipliedRgba16Converter(settings, width, height, samplesPerPixel, bitsPerSample.length, bitsPerPixel);
            }
        }
    }
    // The message lists every entry of bitsPerSample, separated by a comma and a space.
    if (result == null) {
        String errorText = "Unsupported bits per sample ";
        for (int i = 0; i < bitsPerSample.length; i++) {
            errorText = StringUtils.appendInt(errorText, bitsPerSample[i]);
            if (i < bitsPerSample.length - 1) {
                errorText = StringUtils.append(errorText, ", ");
            }
        }
        errorText = StringUtils.append(errorText, " count.");
        throw new ErrorCodeException(errorText);
    }
    return result;
}

/**
 * This overload delegates entirely to RowConverterFactory and passes the ConversionSettings along.
 * The selection logic above plays no part in it.
 */
protected static TiffRowConverter createRowConverter(TiffOptions2 settings, int width, int height, int samplesPerPixel, ConversionSettings conversionSettings) {
    return RowConverterFactory.createRowConverter(settings, width, height, samplesPerPixel, conversionSettings);
}

/**
 * Writes 32-bit four-sample pixels by converting each run to bytes through ColorConverter, either
 * with or without the image's ICC profile.
 */
private static class CmykRowConverter extends TiffRowConverter {
    private final AbstractStream colorProfile;

    public CmykRowConverter(TiffOptions2 settings, int width, int height, int samplesPerPixel) {
        super(settings, width, height, samplesPerPixel, 32);
        colorProfile = settings.getIccProfile();
    }

    @Override
    protected void convertSamples(int[] pixels, int srcIndex, int length) {
        byte[] dstAdjustedHint;
        if (this.colorProfile == null) {
            dstAdjustedHint = ColorConverter.convertToBytes(pixels, srcIndex, length);
        } else {
            // With a profile, a default profile is created on every call, and its data is passed
            // alongside the image profile.
            dstAdjustedHint = ColorConverter.convertToBytes(pixels, srcIndex, length, IccProfiles.createDefaultProfile().getProfileData(), this.colorProfile);
        }
        // bufferOffset advances by the length of the returned array, not by a fixed size per
        // pixel.
        ArrayUtils.copy(dstAdjustedHint, 0, this.buffer, this.bufferOffset, dstAdjustedHint.length);
        bufferOffset += dstAdjustedHint.length;
    }
}

/**
 * Stores each pixel's index in the supplied palette as an unscaled 16-bit sample, high byte first.
 */
private static class Palette16Converter extends TiffRowConverter {

    private final PathData palette;
    private final PaletteIndexer paletteLookup;

    public Palette16Converter(TiffOptions2 settings, int width, int height, int samplesPerPixel, PathData palette) {
        super(settings, width, height, samplesPerPixel, 16);

        if (palette == null) {
            throw new ArgumentNullException2("palette");
        }

        this.palette = palette;
        this.paletteLookup = new PaletteIndexer(palette);
    }

    @Override
    protected void convertSamples(int[] pixels, int srcIndex, int length) {
        PaletteIndexer lookup = paletteLookup;

        byte[] buffer = this.buffer;
        int bufferOffset = this.bufferOffset;
        for (int srcIdx = 0; srcIdx < length; srcIdx++) {
            int value = lookup.getIndex(pixels[srcIndex++]);
            // The high byte goes first. For little-endian output, convertChunky swaps each byte
            // pair before writing.
            buffer[bufferOffset++] = (byte) ((value >> 8) & 0xff);
            buffer[bufferOffset++] = (byte) (value & 0xff);
        }

        this.bufferOffset = bufferOffset;
    }
}

/**
 * Stores each pixel's palette index scaled up by a left shift that depends on the palette size.
 */
private static class ShiftedPalette16Converter extends TiffRowConverter {
    private final PathData palette;
    private final PaletteIndexer paletteLookup;

    public ShiftedPalette16Converter(TiffOptions2 settings, int width, int height, int samplesPerPixel, PathData palette) {
        super(settings, width, height, samplesPerPixel, 16);

        if (palette == null) {
            throw new ArgumentNullException2("palette");
        }

        this.palette = palette;
        this.paletteLookup = new PaletteIndexer(palette);
    }

    @Override
    protected void convertSamples(int[] pixels, int srcIndex, int length) {
        PaletteIndexer lookup = paletteLookup;

        byte[] buffer = this.buffer;
        int bufferOffset = this.bufferOffset;

        // Example: a 256-entry palette gives bitsForCount 8 and shift 8, while a 200-entry palette
        // gives 9 and shift 7.
        int shift = 16 - TiffRowConverter.bitsForCount(lookup.getCount());

        for (int srcIdx = 0; srcIdx < length; srcIdx++) {
            // With shift 8, index 5 becomes 0x0500. The 0xffff mask keeps the value within one
            // 16-bit sample.
            int value = (lookup.getIndex(pixels[srcIndex++]) << shift) & 0xffff;
            buffer[bufferOffset++] = (byte) ((value >> 8) & 0xff);
            buffer[bufferOffset++] = (byte) (value & 0xff);
        }

        this.bufferOffset = bufferOffset;
    }
}

/**
 * Writes 16-bit palette indices with the differencing predictor. Each sample stores the scaled
 * difference from the previous pixel's index in the same row.
 */
private static class DifferencingPalette16Converter extends TiffRowConverter {
    private final PathData palette;
    private final PaletteIndexer paletteLookup;
    /**
     * Carried across calls so that a row split over several runs keeps its running difference. It
     * is zero at the start of each row.
     */
    private int previousIndex;

    public DifferencingPalette16Converter(TiffOptions2 settings, int width, int height, int samplesPerPixel, PathData palette) {
        super(settings, width, height, samplesPerPixel, 16);
        if (palette == null) {
            throw new ArgumentNullException2("palette");
        }

        this.palette = palette;
        this.paletteLookup = new PaletteIndexer(palette);
    }

    @Override
    protected void convertSamples(int[] pixels, int srcIndex, int length) {
        PaletteIndexer lookup = this.paletteLookup;

        byte[] buffer = this.buffer;
        int bufferOffset = this.bufferOffset;
        int previousIndex = this.previousIndex;

        int shift = 16 - TiffRowConverter.bitsForCount(lookup.getCount());

        // This is the count before the current run, because convertChunky subtracts the run length
        // only after convertSamples returns. Counting it down per pixel finds each row end.
        long remainingPixels = this.pixelsRemaining;

        for (int i = 0; i < length; i++) {
            int index = lookup.getIndex(pixels[srcIndex++]);
            // The difference is wrapped to 16 bits. With shift 8, index 2 after index 5 gives (-3
            // << 8) & 0xffff = 0xFD00.
            int value = ((index - previousIndex) << shift) & 0xffff;
            buffer[bufferOffset++] = (byte) ((value >> 8) & 0xff);
            buffer[bufferOffset++] = (byte) (value & 0xff);
            remainingPixels--;
            // A countdown that reaches a multiple of width marks a row end, so the next pixel is
            // compared with zero. Example: with width 3 and a count of 3, the count is 0 after the
            // third pixel and the predictor restarts.
            previousIndex = remainingPixels % this.width == 0 ? 0 : index;
        }

        this.bufferOffset = bufferOffset;
        this.previousIndex = previousIndex;
    }
}

/**
 * Writes 8-bit palette indices with the differencing predictor, one byte per pixel.
 */
private static class DifferencingPalette8Converter extends TiffRowConverter {
    private final PathData palette;
    private final PaletteIndexer paletteLookup;
    private byte previousByte;

    public DifferencingPalette8Converter(TiffOptions2 settings, int width, int height, PathData palette) {
        // samplesPerPixel is fixed to 1, so the buffer holds one row and pixelsRemaining starts at
        // width.
        super(settings, width, height, 1, 8);
        if (palette == null) {
            throw new ArgumentNullException2("palette");
        }

        this.palette = palette;
        this.paletteLookup = new PaletteIndexer(palette);
    }

    @Override
    protected void convertSamples(int[] pixels, int srcIndex, int length) {
        PaletteIndexer lookup = this.paletteLookup;

        byte[] buffer = this.buffer;
        int bufferOffset = this.bufferOffset;
        byte previousByte = this.previousByte;

        for (int i = 0; i < length; i++) {
            byte index = (byte) lookup.getIndex(pixels[srcIndex++]);
            // The difference wraps modulo 256: index 10 after index 250 gives -240, which is
            // stored as byte 16.
            buffer[bufferOffset++] = (byte) ((index & 0xff) - (previousByte & 0xff));
            previousByte = index;
        }

        this.bufferOffset = bufferOffset;
        // The saved byte is zeroed only when this run uses up all remaining pixels of the row.
        // Otherwise the last index carries into the next call.
        this.previousByte = (byte) ((this.pixelsRemaining - length == 0) ? 0 : previousByte);
    }
}

/**
 * Stores each palette index as one byte; an index above 255 keeps only its low 8 bits.
 */
private static class Palette8Converter extends TiffRowConverter {

    private final PathData palette;
    private final PaletteIndexer paletteLookup;

    public Palette8Converter(TiffOptions2 settings, int width, int height, int samplesPerPixel, PathData palette) {
        super(settings, width, height, samplesPerPixel, 8);

        if (palette == null) {
            throw new ArgumentNullException2("palette");
        }

        this.palette = palette;
        this.paletteLookup = new PaletteIndexer(palette);
    }

    @Override
    protected void convertSamples(int[] pixels, int srcIndex, int length) {

        PaletteIndexer lookup = this.paletteLookup;

        byte[] buffer = this.buffer;
        int bufferOffset = this.bufferOffset;

        for (int i = 0; i < length; i++) {
            byte index = (byte) lookup.getIndex(pixels[srcIndex++]);
            buffer[bufferOffset++] = index;
        }

        this.bufferOffset = bufferOffset;
    }
}

/**
 * Packs two 4-bit indices per byte, with the first pixel in the high nibble. It can resume in the
 * middle of a byte that the previous call left half filled.
 */
private static class Palette4Converter extends TiffRowConverter {

    private final PathData palette;
    private final PaletteIndexer paletteLookup;

    public Palette4Converter(TiffOptions2 settings, int width, int height, int samplesPerPixel, PathData palette) {
        super(settings, width, height, samplesPerPixel, 4);

        if (palette == null) {
            throw new ArgumentNullException2("palette");
        }

        this.palette = palette;
        this.paletteLookup = new PaletteIndexer(palette);
    }

    @Override
    protected void convertSamples(int[] pixels, int srcIndex, int length) {

        PaletteIndexer lookup = this.paletteLookup;

        byte[] buffer = this.buffer;
        int bufferOffset = this.bufferOffset;
        // bitPosition is the highest free bit in the current byte: 7 means the byte is empty, and
        // 3 means the high nibble is already used.
        int bitPosition = this.bitPosition;

        while (length > 0) {
            // Counts the pixels that still fit in the current byte. bitPosition 7 gives (7 + 1) >>
            // 2 = 2 and bitPosition 3 gives 1, capped by the pixels left in the run.
            int ppb = MathUtil.min((bitPosition + 1) >> 2, length);
            // The current byte is read first so that a nibble written by the previous call
            // survives.
            byte b = buffer[bufferOffset];
            for (int i = 0; i < ppb; i++) {
                int index = lookup.getIndex(pixels[srcIndex++]);
                // Clears the target nibble before the index is ORed in: the mask is 0xF0 at
                // bitPosition 7 and 0x0F at bitPosition 3.
                b = (byte) ((b & 0xff) & (byte) (~((0xf << (bitPosition - 3)) & 0xff)));
                // Only the low 4 bits of the index reach the byte; at bitPosition 7, index 0x1A
                // lands as 0xA0.
                b = (byte) ((b & 0xff) | ((byte) (index << (bitPosition - 3)) & 0xff));
                bitPosition -= 4;
            }

            buffer[bufferOffset] = b;
            length -= ppb;
            // After the low nibble, bitPosition drops to -1, so packing moves on to the next byte
            // at bit 7.
            if (bitPosition < 0) {
                bufferOffset++;
                bitPosition = 7;
            }
        }

        this.bufferOffset = bufferOffset;
        this.bitPosition = bitPosition;
    }
}

/**
 * Packs one bit per pixel, with the first pixel in the most significant bit.
 */
private static class Palette1Converter extends TiffRowConverter {

    private final PathData palette;
    private final PaletteIndexer paletteLookup;

    public Palette1Converter(TiffOptions2 settings, int width, int height, int samplesPerPixel, PathData palette) {
        super(settings, width, height, samplesPerPixel, 1);

        if (palette == null) {
            throw new ArgumentNullException2("palette");
        }

        this.palette = palette;
        this.paletteLookup = new PaletteIndexer(palette);
    }

    @Override
    protected void convertSamples(int[] pixels, int srcIndex, int length) {

        PaletteIndexer lookup = this.paletteLookup;

        byte[] buffer = this.buffer;
        int bufferOffset = this.bufferOffset;
        int bitPosition = this.bitPosition;

        while (length > 0) {
            // Up to bitPosition + 1 pixels fit in the current byte, for example 8 for an empty
            // byte or 3 when bitPosition is 2.
            int ppb = MathUtil.min(bitPosition + 1, length);
            byte b = buffer[bufferOffset];
            for (int i = 0; i < ppb; i++) {
                int index = lookup.getIndex(pixels[srcIndex++]);
                byte mask = (byte) (1 << bitPosition);
                // Only palette index 1 sets the bit; every other index, not just 0, clears it.
                if (index == 1) {
                    b = (byte) ((b & 0xff) | (mask & 0xff));
                } else {
                    b = (byte) ((b & 0xff) & (byte) ((~(mask & 0xff)) & 0xff));
                }
                bitPosition--;
            }

            buffer[bufferOffset] = b;
            length -= ppb;
            if (bitPosition < 0) {
                bufferOffset++;
                bitPosition = 7;
            }
        }

        this.bufferOffset = bufferOffset;
        this.bitPosition = bitPosition;
    }
}

/**
 * Converts each pixel through the inherited lookup table and stores three bytes per pixel as
 * differences from the previous pixel's converted values.
 */
private static class PredictorRgb24Converter extends RgbToYCbCrConverter {
    private byte prevRed;
    private byte prevGreen;
    private byte prevBlue;

    public PredictorRgb24Converter(int width, int height, int bitsPerPixel, TiffOptions2 settings) {
        //samplesPerPixel always equals to 1
        super(width, height, 1, bitsPerPixel, settings);
        // With one row per buffer, pixelsRemaining minus the run length reaches zero exactly at a
        // row end.
        this.pixelsRemaining = width; // the pixelsRemaining field is initialized - to use it for predictor handling.
    }

    @Override
    protected void convertSamples(int[] pixels, int srcIndex, int length) {
        // Offsets into table: red lookups start at 0, green at 256 and blue at 512. Each output
        // channel adds a block base of 0, 1536 or 768 to all three.
        int lr = 0;
        int rr = 255;
        int lg = rr + 1;
        int rg = rr + rr + 1;
        int lb = rg + 1;
        int rb = rg + rr + 1;

        int[] table = this.table;
        byte[] buffer = this.buffer;
        int bufferOffset = this.bufferOffset;

        byte prevRed = this.prevRed;
        byte prevGreen = this.prevGreen;
        byte prevBlue = this.prevBlue;

        for (int i = 0; i < length; i++) {
            int pixel = pixels[srcIndex++];
            byte red = (byte) ((pixel >> 16) & 0xff);
            byte green = (byte) ((pixel >> 8) & 0xff);
            byte blue = (byte) (pixel & 0xff);
            // Each output is the sum of three table entries, one per input channel, shifted right
            // by 16. For pixel 0x00102030, the first output sums table[0x10], table[256 + 0x20]
            // and table[512 + 0x30].
            int r = (table[lr + (red & 0xff)] + table[lg + (green & 0xff)] + table[lb + (blue & 0xff)]) >> 16;
            int g = (table[lr + 1536 + (red & 0xff)] + table[lg + 1536 + (green & 0xff)] + table[lb + 1536 + (blue & 0xff)]) >> 16;
            int b = (table[lr + 768 + (red & 0xff)] + table[lg + 768 + (green & 0xff)] + table[lb + 768 + (blue & 0xff)]) >> 16;

            // The shifted sums can fall outside a byte, so each is clamped to 0..255 before it is
            // stored.
            if (r < 0) {
                r = 0;
            } else if (r > 255) {
                r = 255;
            }
            if (g < 0) {
                g = 0;
            } else if (g > 255) {
                g = 255;
            }
            if (b < 0) {
                b = 0;
            } else if (b > 255) {
                b = 255;
            }
            // Each stored byte is the clamped output minus the previous pixel's output, wrapping
            // modulo 256. The first pixel of a row is compared with zero.
            buffer[bufferOffset++] = (byte) (((byte) r & 0xFF) - (prevRed & 0xFF));
            buffer[bufferOffset++] = (byte) (((byte) g & 0xFF) - (prevGreen & 0xFF));
            buffer[bufferOffset++] = (byte) (((byte) b & 0xFF) - (prevBlue & 0xFF));
            prevRed = (byte) r;
            prevGreen = (byte) g;
            prevBlue = (byte) b;
        }
        this.bufferOffset = bufferOffset;
        // pixelsRemaining still holds the count before this run, so an equal run length means the
        // row ends here and the saved outputs reset for the next row.
        if ((this.pixelsRemaining - length) == 0) {
            this.prevRed = 0;
            this.prevGreen = 0;
            this.prevBlue = 0;
        } else {
            this.prevRed = prevRed;
            this.prevGreen = prevGreen;
            this.prevBlue = prevBlue;
        }
    }
}

/**
 * Blends each pixel over the header background colour by its alpha and converts the result through
 * the inherited table. Each 8-bit output is written followed by a zero byte, six bytes per pixel.
 */
private static class BackgroundBlendRgb48Converter extends RgbToYCbCrConverter {
    public BackgroundBlendRgb48Converter(int width, int height, int samplesPerPixel, TiffOptions2 settings) {
        super(width, height, samplesPerPixel, 48, settings);
    }

    @Override
    protected void convertSamples(int[] pixels, int srcIndex, int length) {

        int lr = 0;
        int rr = 255;
        int lg = rr + 1;
        int rg = rr + rr + 1;
        int lb = rg + 1;
        int rb = rg + rr + 1;

        int[] table = this.table;
        byte[] buffer = this.buffer;
        int bufferOffset = this.bufferOffset;

        int backgroundRed = tiff.getHeaderSettings().getBackgroundRed() & 0xff;
        int backgroundGreen = tiff.getHeaderSettings().getBackgroundGreen() & 0xff;
        int backgroundBlue = tiff.getHeaderSettings().getBackgroundBlue() & 0xff;
        for (int i = 0; i < length; i++) {
            int pixel = pixels[srcIndex++];

            // blend the pixel with the background.
            int opacity = pixel >> 24 & 0xff;
            int r = pixel >> 16 & 0xff;
            int g = pixel >> 8 & 0xff;
            int b = pixel & 0xff;

            // A linear blend with integer division: red 255 at alpha 128 over background red 0
            // gives 255 * 128 / 255 = 128. Alpha 255 keeps the pixel and alpha 0 gives the
            // background.
            r = (r * opacity + backgroundRed * (255 - opacity)) / 255;
            g = (g * opacity + backgroundGreen * (255 - opacity)) / 255;
            b = (b * opacity + backgroundBlue * (255 - opacity)) / 255;


            {
                // two buffer bytes per sample, the second one is zero.

                int r1 = (table[lr + r] + table[lg + g] + table[lb + b]) >> 16;
                int g1 = (table[lr + 1536 + r] + table[lg + 1536 + g] + table[lb + 1536 + b]) >> 16;
                int b1 = (table[lr + 768 + r] + table[lg + 768 + g] + table[lb + 768 + b]) >> 16;

                // r1, g1 and b1 use the same three-lookup sum as RgbLookupConverter. The clamp
                // writes back into r, g and b, so the blended values are replaced by the converted
                // ones.
                if (r1 < 0) {
                    r = 0;
                } else if (r1 > 255) {
                    r = 255;
                } else {
                    r = r1;
                }
                if (g1 < 0) {
                    g = 0;
                } else if (g1 > 255) {
                    g = 255;
                } else {
                    g = g1;
                }
                if (b1 < 0) {
                    b = 0;
                } else if (b1 > 255) {
                    b = 255;
                } else {
                    b = b1;
                }
            }

            // Each channel takes two bytes, the 8-bit value then a zero, matching the 48 bits per
            // pixel given to the base class.
            buffer[bufferOffset] = (byte) r;
            buffer[bufferOffset + 1] = 0;
            buffer[bufferOffset + 2] = (byte) g;
            buffer[bufferOffset + 3] = 0;
            buffer[bufferOffset + 4] = (byte) b;
            buffer[bufferOffset + 5] = 0;

            bufferOffset += (int) (2 * 3);
        }

        this.bufferOffset = bufferOffset;
    }
}

/**
 * Converts each pixel through the inherited lookup table and writes three clamped bytes per pixel.
 * It keeps no predictor state, so runs may split a row anywhere.
 */
private static class RgbLookupConverter extends RgbToYCbCrConverter {

    public RgbLookupConverter(int width, int height, int samplesPerPixel, TiffOptions2 settings) {
        super(width, height, samplesPerPixel, 24, settings);
    }

    @Override
    protected void convertSamples(int[] pixels, int srcIndex, int length) {

        int lr = 0;
        int rr = 255;
        int lg = rr + 1;
        int rg = rr + rr + 1;
        int lb = rg + 1;
        int rb = rg + rr + 1;

        int[] table = this.table;
        byte[] buffer = this.buffer;
        int bufferOffset = this.bufferOffset;
        for (int i = 0; i < length; i++) {
            int pixel = pixels[srcIndex++];

            // Each channel is reduced to 0..255 before it serves as an index, so every lookup
            // stays within its 256-entry block.
            int red = ((byte) ((pixel >> 16) & 0xff)) & 0xff;
            int green = ((byte) ((pixel >> 8) & 0xff)) & 0xff;
            int blue = ((byte) (pixel & 0xff)) & 0xff;
            int r = (table[lr + red] + table[lg + green] + table[lb + blue]) >> 16;
            int g = (table[lr + 1536 + red] + table[lg + 1536 + green] + table[lb + 1536 + blue]) >> 16;
            int b = (table[lr + 768 + red] + table[lg + 768 + green] + table[lb + 768 + blue]) >> 16;

            if (r < 0) {
                r = 0;
            } else if (r > 255) {
                r = 255;
            }
            if (g < 0) {
                g = 0;
            } else if (g > 255) {
                g = 255;
            }
            if (b < 0) {
                b = 0;
            } else if (b > 255) {
                b = 255;
            }
            buffer[bufferOffset++] = (byte) r;
            buffer[bufferOffset++] = (byte) g;
            buffer[bufferOffset++] = (byte) b;
        }
        this.bufferOffset = bufferOffset;
    }
}

/**
 * Writes four channels as two-byte samples, each differenced against the previous pixel in the
 * row. The colours can first be multiplied by alpha.
 */
private static class PremultipliedRgba32Converter extends TiffRowConverter {
    private byte prevRed;
    private byte prevGreen;
    private byte prevBlue;
    private byte prevAlpha;
    private final int samplesPerPixel3;
    private final boolean premultiplied;

    public PremultipliedRgba32Converter(TiffOptions2 settings, int width, int height, int samplesPerPixel, int bitsPerPixel, int actualSamplesPerPixel) {
        super(settings, width, height, samplesPerPixel, bitsPerPixel);
        this.samplesPerPixel3 = actualSamplesPerPixel;
        // Multiplication by alpha applies only when the options report exactly one extra sample.
        this.premultiplied = settings.getExtraSamplesCount() == 1;
    }

    @Override
    protected void convertSamples(int[] pixels, int srcIndex, int length) {

        byte[] buffer = this.buffer;
        int bufferOffset = this.bufferOffset;
        // Two bytes per declared sample: with four samples the step is 8 bytes, and any samples
        // beyond four are left untouched in the buffer.
        int step = this.samplesPerPixel3 * 2;

        byte prevRed = this.prevRed;
        byte prevGreen = this.prevGreen;
        byte prevBlue = this.prevBlue;
        byte prevAlpha = this.prevAlpha;
        long pixelsLeft = this.pixelsRemaining;
        for (int i = 0; i < length; i++) {
            int pixel = pixels[srcIndex++];

            int a = pixel >> 24 & 0xff;
            int r = pixel >> 16 & 0xff;
            int g = pixel >> 8 & 0xff;
            int b = pixel & 0xff;

            // Premultiplication uses integer division: red 200 at alpha 128 gives 200 * 128 / 255
            // = 100, and alpha 0 turns every colour to 0.
            if (this.premultiplied) {
                // do not need unpremultiply.
                // there is no case with zeroes / singularities there.
                r = r * a / 255;
                g = g * a / 255;
                b = b * a / 255;
            }

            // Each pair holds the 8-bit difference first and a zero second. The difference is
            // taken after premultiplication, so the predictor sees the stored values.
            buffer[bufferOffset] = (byte) (r - (prevRed & 0xFF));
            buffer[bufferOffset + 1] = 0;
            buffer[bufferOffset + 2] = (byte) (g - (prevGreen & 0xFF));
            buffer[bufferOffset + 3] = 0;
            buffer[bufferOffset + 4] = (byte) (b - (prevBlue & 0xFF));
            buffer[bufferOffset + 5] = 0;
            buffer[bufferOffset + 6] = (byte) (a - (prevAlpha & 0xFF));
            buffer[bufferOffset + 7] = 0;

            bufferOffset += step;
            pixelsLeft--;

            // pixelsLeft counts down from the pixels left in the row. A multiple of width marks a
            // row end and zeroes all four previous values.
            if (pixelsLeft % this.width == 0) {
                prevAlpha = 0;
                prevRed = 0;
                prevGreen = 0;
                prevBlue = 0;
            } else {
                prevAlpha = (byte) a;
                prevRed = (byte) r;
                prevGreen = (byte) g;
                prevBlue = (byte) b;
            }
        }

        this.bufferOffset = bufferOffset;
        this.prevRed = prevRed;
        this.prevGreen = prevGreen;
        this.prevBlue = prevBlue;
        this.prevAlpha = prevAlpha;
    }
}

/**
 * Writes red, green, blue and alpha as 8-bit differences from the previous pixel, stepping
 * pixelStride bytes per pixel.
 */
private static class DifferencingRgba32Converter extends DifferencingConverterBase {
    private final int pixelStride;

    public DifferencingRgba32Converter(TiffOptions2 settings, int width, int height, int bitsPerPixel, int pixelStride) {
        super(settings, width, height, bitsPerPixel);
        // The factory passes the sample count, so with 8-bit samples the stride equals the bytes
        // per pixel. Five samples give 5 bytes, and the fifth byte is left as it was.
        this.pixelStride = pixelStride;
    }

    @Override
    protected void convertSamples(int[] pixels, int srcIndex, int length) {
        byte[] buffer = this.buffer;
        int bufferOffset = this.bufferOffset;
        int pixelStride = this.pixelStride;
        byte prevSample0 = this.prevSample0;
        byte prevSample1 = this.prevSample1;
        byte prevSample2 = this.prevSample2;
        byte prevSample3 = this.prevSample3;

        for (int i = 0; i < length; i++) {
            int pixel = pixels[srcIndex++];
            byte a = (byte) (pixel >> 24);
            byte r = (byte) ((pixel >> 16) & 0xff);
            byte g = (byte) ((pixel >> 8) & 0xff);
            byte b = (byte) (pixel & 0xff);

            // prevSample0 to prevSample3 hold red, green, blue and alpha. The differences wrap
            // modulo 256.
            buffer[bufferOffset] = (byte) ((r & 0xff) - (prevSample0 & 0xff));
            buffer[bufferOffset + 1] = (byte) ((g & 0xff) - (prevSample1 & 0xff));
            buffer[bufferOffset + 2] = (byte) ((b & 0xff) - (prevSample2 & 0xff));
            buffer[bufferOffset + 3] = (byte) ((a & 0xff) - (prevSample3 & 0xff));

            bufferOffset += pixelStride;
            prevSample3 = a;
            prevSample0 = r;
            prevSample1 = g;
            prevSample2 = b;
        }

        this.bufferOffset = bufferOffset;
        this.prevSample0 = prevSample0;
        this.prevSample1 = prevSample1;
        this.prevSample2 = prevSample2;
        this.prevSample3 = prevSample3;
        // This runs after the saved values are updated, so a run that ends the row replaces them
        // with zero.
        this.resetPredictor(length);
    }
}

/**
 * Writes three channels as two-byte samples: each is an 8-bit difference from the previous pixel
 * followed by a zero byte, six bytes per pixel.
 */
private static class DifferencingRgb48Converter extends TiffRowConverter {
    private int prevRed;
    private int prevGreen;
    private int prevBlue;

    public DifferencingRgb48Converter(TiffOptions2 settings, int width, int height, int samplesPerPixel) {
        super(settings, width, height, samplesPerPixel, 48);
    }

    @Override
    protected void convertSamples(int[] pixels, int srcIndex, int length) {
        byte[] buffer = this.buffer;
        int bufferOffset = this.bufferOffset;
        int prevRed = this.prevRed;
        int prevGreen = this.prevGreen;
        int prevBlue = this.prevBlue;

        long pixelsLeft = this.pixelsRemaining;
        for (int i = 0; i < length; i++) {
            int pixel = pixels[srcIndex++];
            int red = pixel >> 16 & 0xff;
            int green = pixel >> 8 & 0xff;
            int blue = pixel & 0xff;

            // The previous values are ints in 0..255, so a difference ranges from -255 to 255 and
            // the byte cast keeps it modulo 256.
            buffer[bufferOffset + 0] = (byte) (red - prevRed);
            buffer[bufferOffset + 1] = 0;
            buffer[bufferOffset + 2] = (byte) (green - prevGreen);
            buffer[bufferOffset + 3] = 0;
            buffer[bufferOffset + 4] = (byte) (blue - prevBlue);
            buffer[bufferOffset + 5] = 0;
            bufferOffset += 6;
            pixelsLeft--;

            if (pixelsLeft % this.width == 0) {
                prevRed = 0;
                prevGreen = 0;
                prevBlue = 0;
            } else {
                prevRed = red;
                prevGreen = green;
                prevBlue = blue;
            }
        }

        this.bufferOffset = bufferOffset;
        this.prevRed = prevRed;
        this.prevGreen = prevGreen;
        this.prevBlue = prevBlue;
    }
}

/**
 * Writes 8-bit RGB as differences from the previous pixel, three bytes per pixel.
 */
private static class DifferencingRgb24Converter extends DifferencingConverterBase {
    public DifferencingRgb24Converter(TiffOptions2 settings, int width, int height) {
        super(settings, width, height, 24);
    }

    @Override
    protected void convertSamples(int[] pixels, int srcIndex, int length) {
        byte[] buffer = this.buffer;
        int bufferOffset = this.bufferOffset;
        byte prevSample0 = this.prevSample0;
        byte prevSample1 = this.prevSample1;
        byte prevSample2 = this.prevSample2;
        for (int i = 0; i < length; i++) {
            int pixel = pixels[srcIndex++];

            byte r = (byte) (pixel >> 16 & 0xff);
            byte g = (byte) (pixel >> 8 & 0xff);
            byte b = (byte) (pixel & 0xff);

            // Red 5 after red 250 stores (5 - 250) & 0xff = 11.
            buffer[bufferOffset] = (byte) ((r & 0xff) - (prevSample0 & 0xff));
            buffer[bufferOffset + 1] = (byte) ((g & 0xff) - (prevSample1 & 0xff));
            buffer[bufferOffset + 2] = (byte) ((b & 0xff) - (prevSample2 & 0xff));

            bufferOffset += 3;
            prevSample0 = r;
            prevSample1 = g;
            prevSample2 = b;
        }

        this.bufferOffset = bufferOffset;
        this.prevSample0 = prevSample0;
        this.prevSample1 = prevSample1;
        this.prevSample2 = prevSample2;
        this.resetPredictor(length);
    }
}

/**
 * Holds the per-channel previous values for the 8-bit differencing converters and clears them at a
 * row end. Subclasses pass bits per pixel as the sample width, so the base class counts whole
 * pixels.
 */
private static abstract class DifferencingConverterBase extends TiffRowConverter {
    protected byte prevSample0;
    protected byte prevSample1;
    protected byte prevSample2;
    protected byte prevSample3;

    protected DifferencingConverterBase(TiffOptions2 settings, int width, int height, int bitsPerSample) {
        super(settings, width, height, 1, bitsPerSample);
        // This gives one row per buffer, so resetPredictor fires exactly when a run finishes a
        // row.
        this.pixelsRemaining = this.width;
    }

    /**
     * length is the run just converted, and pixelsRemaining has not yet been reduced by it.
     * Example: with 4 pixels left, a 4-pixel run zeroes all four values.
     */
    protected final void resetPredictor(int length) {
        if ((this.pixelsRemaining - length) == 0) {
            this.prevSample3 = 0;
            this.prevSample0 = 0;
            this.prevSample1 = 0;
            this.prevSample2 = 0;
        }
    }
}

/**
 * Writes four channels as two-byte samples with no predictor. The colours are multiplied by alpha
 * when exactly one extra sample is declared.
 */
private static class PremultipliedRgba16Converter extends TiffRowConverter {
    private final int samplesPerPixel2;
    private final boolean premultiplied;

    public PremultipliedRgba16Converter(TiffOptions2 settings, int width, int height, int samplesPerPixel, int actualSamplesPerPixel, int bitsPerPixel) {
        super(settings, width, height, samplesPerPixel, bitsPerPixel);
        this.samplesPerPixel2 = actualSamplesPerPixel;
        this.premultiplied = settings.getExtraSamplesCount() == 1;
    }

    @Override
    protected void convertSamples(int[] pixels, int srcIndex, int length) {
        byte[] buffer = this.buffer;
        int bufferOffset = this.bufferOffset;
        // Two bytes per declared sample: with five samples the step is 10 bytes and the last pair
        // is left untouched.
        int step = this.samplesPerPixel2 * 2;
        for (int i = 0; i < length; i++) {
            int pixel = pixels[srcIndex++];

            int a = pixel >> 24 & 0xff;
            int r = pixel >> 16 & 0xff;
            int g = pixel >> 8 & 0xff;
            int b = pixel & 0xff;

            // Integer premultiplication: green 100 at alpha 51 gives 100 * 51 / 255 = 20.
            if (this.premultiplied) {
                // do not need unpremultiply.
                // there is no case with zeroes / singularities there.
                r = r * a / 255;
                g = g * a / 255;
                b = b * a / 255;
            }

            // Channel order is red, green, blue, alpha, each as its 8-bit value followed by a zero
            // byte.
            buffer[bufferOffset] = (byte) r;
            buffer[bufferOffset + 1] = 0;
            buffer[bufferOffset + 2] = (byte) g;
            buffer[bufferOffset + 3] = 0;
            buffer[bufferOffset + 4] = (byte) b;
            buffer[bufferOffset + 5] = 0;
            buffer[bufferOffset + 6] = (byte) a;
            buffer[bufferOffset + 7] = 0;
            bufferOffset += step;
        }
        this.bufferOffset = bufferOffset;
    }
}

/**
 * Reorders packed pixels into red, green, blue and alpha bytes, with no predictor.
 */
private static class ArgbReorderConverter extends TiffRowConverter {
    private final int pixelStride;

    public ArgbReorderConverter(TiffOptions2 settings, int width, int height, int samplesPerPixel, int bitsPerSample, int bitsPerPixel) {
        super(settings, width, height, samplesPerPixel, bitsPerPixel);
        // The parameter named bitsPerSample receives the sample count from the factory, and that
        // count is used as the byte stride per pixel.
        this.pixelStride = bitsPerSample;
    }

    @Override
    protected void convertSamples(int[] pixels, int srcIndex, int length) {
        byte[] buffer = this.buffer;
        int bufferOffst = this.bufferOffset;
        int sourceStride = this.pixelStride;
        for (int i = 0; i < length; i++) {
            int pixel = pixels[srcIndex++];
            byte a = (byte) (pixel >> 24);
            byte r = (byte) ((pixel >> 16) & 0xff);
            byte g = (byte) ((pixel >> 8) & 0xff);
            byte b = (byte) (pixel & 0xff);

            buffer[bufferOffst] = r;
            buffer[bufferOffst + 1] = g;
            buffer[bufferOffst + 2] = b;
            buffer[bufferOffst + 3] = a;
            bufferOffst += sourceStride;
        }

        this.bufferOffset = bufferOffst;
    }
}

/**
 * Writes 8-bit RGB as three two-byte samples per pixel, value byte first and zero second. Alpha is
 * ignored.
 */
public static class Rgb48Converter extends TiffRowConverter {
    public Rgb48Converter(TiffOptions2 settings, int asquareWidth, int height, int samplesPerPixel) {
        super(settings, asquareWidth, height, samplesPerPixel, 48);
    }

    @Override
    protected void convertSamples(int[] pixels, int srcIndex, int length) {
        byte[] buffer = this.buffer;
        int bufferOffset = this.bufferOffset;
        for (int i = 0; i < length; i++) {
            int pixel = pixels[srcIndex++];

            int r = pixel >> 16 & 0xff;
            int g = pixel >> 8 & 0xff;
            int b = pixel & 0xff;

            // When convertChunky swaps byte pairs for little-endian output, each pair becomes zero
            // then value.
            buffer[bufferOffset + 0] = (byte) r;
            buffer[bufferOffset + 1] = 0;
            buffer[bufferOffset + 2] = (byte) g;
            buffer[bufferOffset + 3] = 0;
            buffer[bufferOffset + 4] = (byte) b;
            buffer[bufferOffset + 5] = 0;

            bufferOffset += 6;
        }

        this.bufferOffset = bufferOffset;
    }
}

/**
 * Multiplies each colour by alpha and stores three bytes per pixel; alpha itself is not written.
 */
private static class PremultipliedRgb24Converter extends TiffRowConverter {
    public PremultipliedRgb24Converter(TiffOptions2 settings, int width, int height, int samplesPerPixel) {
        super(settings, width, height, samplesPerPixel, 24);
    }

    @Override
    protected void convertSamples(int[] pixels, int srcIndex, int length) {
        byte[] buffer = this.buffer;
        int bufferOffset = this.bufferOffset;
        for (int i = 0; i < length; i++) {
            int pixel = pixels[srcIndex++];
            // Float premultiplication truncates toward zero: red 200 at alpha 128 gives 200 *
            // 0.50196 = 100.39, which is stored as 100.
            float opacity = (pixel >> 24 & 0xff) / 255.0f;

            // premultiply the color samples by alpha.
            byte r = (byte) ((pixel >> 16 & 0xff) * opacity);
            byte g = (byte) ((pixel >> 8 & 0xff) * opacity);
            byte b = (byte) ((pixel & 0xff) * opacity);

            buffer[bufferOffset++] = r;
            buffer[bufferOffset++] = g;
            buffer[bufferOffset++] = b;
        }

        this.bufferOffset = bufferOffset;
    }
}

/**
 * Owns the sample buffer and a bit cursor into it, and drives a subclass's convertSamples through
 * writeSamples. pixelsRemaining counts pixels left in the current group of rows, and height counts
 * rows not yet written, so one converter can take successive runs across calls.
 */
public static abstract class TiffRowConverter {

    protected int width;
    private int height;
    private int bitsPerSample;
    /**
     * Set to width times the rows per group, reduced after each run, and refilled when a group is
     * flushed.
     */
    protected long pixelsRemaining;
    private int samplesPerPixel;
    protected byte[] buffer;
    protected int bufferOffset;
    /**
     * Highest free bit in the byte at bufferOffset; it is 7 when that byte is untouched.
     */
    protected int bitPosition;
    protected TiffOptions2 tiff;
    private boolean isYCbCr;

    protected TiffRowConverter(TiffOptions2 settings, int width, int height, int samplesPerPixel, int bitsPerSample) {
        this.tiff = settings;
        // True only for photometric value 6 when the compression code is neither 6 nor 7. When
        // set, every flushed buffer passes through SubsampledImage.
        this.isYCbCr = tiff.getPhotometricInterpretation() == 6 &&
                tiff.getCompression() != 7 &&
                tiff.getCompression() != 6;
        // Allocation happens here, so subclass constructors find buffer and pixelsRemaining
        // already set once super returns.
        this.allocateBuffer(width, height, samplesPerPixel, bitsPerSample);
    }


    /**
     * Doubles power from 1 until it reaches count. The result is n when count is exactly 2^n, and
     * one more than the doublings otherwise: 256 gives 8, 200 gives 9, 1 gives 0 and 0 gives 1.
     */
    protected static int bitsForCount(int count) {
        int result = 0;

        int power = 1;

        while (power < count) {
            power <<= 1;
            result++;
        }

        if (power == count) {
            return result;
        }

        return result + 1;
    }

    /**
     * Writes pixels.
     *
     * @param pixels        The pixels.
     * @param partialWriter The partial writer.
     */


    public final void writeSamples(int[] pixels, StatefulWriter partialWriter) {
        // Planar configuration 1 packs all samples of a pixel together, and 2 writes each sample
        // as its own plane. Any other value writes nothing.
        switch (this.tiff.getPlanarConfiguration()) {
            case 1:
                this.convertChunky(pixels, partialWriter);
                break;
            case 2:
                this.convertPlanar(pixels, partialWriter);
                break;
        }
    }

    /**
     * Writes pixels.
     *
     * @param pixels        The pixels.
     * @param partialWriter The partial writer.
     */
    public final void writeSamples(byte[] pixels, StatefulWriter partialWriter) {
        // The same dispatch for byte input, which reaches convertBytes instead of convertSamples.
        switch (this.tiff.getPlanarConfiguration()) {
            case 1:
                this.convertChunky(pixels, partialWriter);
                break;
            case 2:
                this.convertPlanar(pixels, partialWriter);
                break;
        }
    }

    /**
     * Must pack length pixels from offset and advance bufferOffset and bitPosition. The caller has
     * already checked that they fit.
     */
    protected abstract void convertSamples(int[] pixels, int offset, int length);

    /**
     * Byte input throws unless a subclass overrides this. The TiffRowConverter subclasses declared
     * in this file override only convertSamples.
     */
    protected void convertBytes(byte[] pixels, int offset, int length) {
        throw new NotImplementedException2();
    }

    /**
     * Free bits are the bytes after bufferOffset times 8, minus the bits already used in the
     * current byte. Example: a 10-byte buffer at offset 3 with bitPosition 3 has 56 - 4 = 52 bits,
     * room for 13 four-bit pixels.
     */
    private long availablePixels(long requested) {
        long dstMaxBufferBits = (((long) this.buffer.length - (long) this.bufferOffset) * 8) - (7 - this.bitPosition);
        long remainingPixels = dstMaxBufferBits / this.bitsPerSample;
        long possiblePixels = MathUtil.min(requested, remainingPixels);
        return MathUtil.min(possiblePixels, this.pixelsRemaining);
    }

    /**
     * convertPlanar calls this again for each plane. It resets the bit cursor, geometry and group
     * count and requests a new buffer every time.
     */
    private void allocateBuffer(int width, int height, int samplesPerPixel, int bitsPerSample) {
        this.bitPosition = 7;
        this.bitsPerSample = bitsPerSample;

        this.width = width;
        this.samplesPerPixel = samplesPerPixel;
        this.height = height;

        // For Gray-2 and Gray-4 images, we will always specify samples per pixel = 1.
        if (((this.width * bitsPerSample) % 8) != 0) {
            // When a row's bits do not fill whole bytes, for example width 3 at 4 bits (12 bits),
            // each group holds one row, so every flushed group ends on a padded byte.
            this.samplesPerPixel = 1;
        }

        // 1. Allocate uncompressed buffer.
        // 2. Iterate by row start contents into the buffer.
        // 3. When buffer is full - compress buffer and write to the stream.
        // 4. repeat the process.

        this.pixelsRemaining = (long) this.samplesPerPixel * (long) width;

        // samplesPerPixel acts here as the rows per group: the group count is rows times width and
        // must stay below 0xffffffff.
        final long MAX_COUNT = 0xffffffffL;

        // check if the total count of pixels exceeds maximum allowed.
        if (this.pixelsRemaining >= MAX_COUNT) {
            throw new ErrorCodeException(StringUtils.format("The total count of pixels can't exceed {0}", MAX_COUNT));
        }

        // check if total buffer size.

        long bufferSize = (width * bitsPerSample + 7) / 8 * this.samplesPerPixel;
        // The buffer holds whole padded rows: width 10 at 4 bits gives (40 + 7) / 8 = 5 bytes per
        // row, times the rows per group.
        long maxBufferSize = 0xffffffffL;
        if (bufferSize > maxBufferSize) {
            throw new ErrorCodeException(StringUtils.format("The total buffer lenght {0} exceeds {1} bytes.", bufferSize, maxBufferSize));
        }
        this.buffer = AllocatorFactory.getShared(0).create((int) bufferSize);
        // A buffer too small for one sample would let availablePixels return 0 and convert
        // nothing, so it is rejected here.
        int samplesPerBuffer = this.buffer.length * 8 / this.bitsPerSample;
        if (samplesPerBuffer == 0) {
            throw new ErrorCodeException("The buffer allocated is too small. Cannot continue execution.");
        }
    }

    /**
     * Converts the input in runs that fit the buffer. It flushes when the buffer cannot take
     * another pixel or a group of rows is complete. A completed group is reported through setLevel
     * with its row count, and the loop ends when the input is used up or no rows remain.
     */
    private void convertChunky(Object pixels, StatefulWriter partialDataWriter) {
        long pixelsOffset = 0;


        long pixelsCount;
        // Exactly one cast is expected to succeed; both returning null is treated as missing
        // input.
        int[] pxls = TypeUtils.asType(pixels, int[].class);
        byte[] bpxls = TypeUtils.asType(pixels, byte[].class);
        if (bpxls == null && pxls == null) {
            throw new ArgumentNullException2("ConvertChunkyData - Input pixels is null");
        }
        long count = (pxls == null) ? ((long) bpxls.length) : ((long) pxls.length);

        long bufferLength = this.buffer.length;
        // Only the first sample's depth decides whether 16-bit byte swapping applies.
        int bits = tiff.getBitsPerSample()[0] & 0xffff;
        int byteOrder = tiff.getByteOrder();
        // Each pass takes the smallest of the input left, the buffer room and the group remainder.
        // A zero ends the loop.
        while ((pixelsCount = this.availablePixels(count - pixelsOffset)) > 0) {

            // convert next N rows of pixels into the buffer.
            if (pxls != null) {
                this.convertSamples(pxls, (int) pixelsOffset, (int) pixelsCount);
            } else {
                this.convertBytes(bpxls, (int) pixelsOffset, (int) pixelsCount);
            }

            pixelsOffset += pixelsCount;
            this.pixelsRemaining -= pixelsCount;

            long dstMaxBufferBits = ((bufferLength - (long) this.bufferOffset) * 8) - (7 - this.bitPosition);
            long remainingPixels = dstMaxBufferBits / this.bitsPerSample;
            // A finished group is always flushed, even if the buffer still has room.
            if (this.pixelsRemaining != 0 && remainingPixels != 0) {
                // buffer not full, get more pixels...

                continue;
            }


            // buffer is full or we don't have anything more to copy
            // dump to the buffer to the destination stream
            // have the buffer, dump it into the stream.
            if (this.pixelsRemaining == 0 && this.bitPosition != 7) {
                // count last byte
                this.bufferOffset++;
            }
            // A partly filled last byte is counted only at group end. In the middle of a group it
            // is held back and carried below.
            byte[] actualdata = this.buffer;
            int bufferOffset = this.bufferOffset;

            if (isYCbCr) {
                // rows comes from the run just converted. The subsampled bytes replace the buffer,
                // and their length replaces bufferOffset.
                int rows = (int) (pixelsCount / width);
                SubsampledImage img = SubsampledImage.create(tiff, width, rows);

                actualdata = img.decodeSubsampled(this.buffer);
                bufferOffset = actualdata.length;
            }

            // 16-bit samples with little-endian ("II") byte order: swap each byte pair
            if (bits == 16 && byteOrder == 18761)
            {
                // Swaps each pair in place for 16-bit samples when the byte order is 18761. The
                // converters write the high byte first, so this puts the low byte first.
                for (int i = 0; i < bufferOffset; i += 2)
                {
                    byte tempItem = actualdata[i];
                    actualdata[i] = actualdata[i + 1];
                    actualdata[i + 1] = tempItem;
                }
            }
            partialDataWriter.write(actualdata, bufferOffset);

            if (this.pixelsRemaining != 0) {
                // move bufferposition to 0.
                if (this.bufferOffset > 0 && this.bufferOffset < bufferLength && this.bitPosition < 7) {
                    // A partly filled byte still holds pixels. Copying it to index 0 lets the next
                    // run continue at the same bitPosition.
                    this.buffer[0] = this.buffer[this.bufferOffset];
                }
            } else {
                // A finished group reports its row count, capped by the rows still left. Example:
                // height 20 with 8 rows per group gives levels 8, 8 and 4, after which
                // pixelsRemaining is 0 and the loop stops.
                int levelCount = MathUtil.min(this.height, this.samplesPerPixel);
                partialDataWriter.setLevel(levelCount);
                this.height -= levelCount;
                this.pixelsRemaining = this.width * MathUtil.min(this.height, this.samplesPerPixel);
                this.bitPosition = 7;
            }
            this.bufferOffset = 0;
        }
    }

    /**
     * Writes one plane per sample. For each plane it restores the buffer state, resets the writer,
     * converts the whole input again, gathers that sample's bits from every pixel into
     * planarBuffer and writes them.
     */
    private void convertPlanar(Object pixels, StatefulWriter partialDataWriter) {
        long pixelsOffset;
        int[] pxls = TypeUtils.asType(pixels, int[].class);
        byte[] bpxls = TypeUtils.asType(pixels, byte[].class);

        if (partialDataWriter == null) {
            throw new ArgumentNullException2("partialDataWriter");
        }

        if (bpxls == null && pxls == null) {
            throw new ArgumentNullException2("ConvertPlanarData - Input pixels is null");
        }
        // Each plane rewinds the writer, which needs Resettable. Any other writer fails with a
        // message naming the compression type.
        Resettable resettableStream = TypeUtils.asType(partialDataWriter, Resettable.class);
        if (resettableStream == null) {
            throw new ErrorCodeException(StringUtils.format("Processing of image data with planar configuration isn't supported for compression={0}", EnumHelper.nameOf(CompressionType.class, tiff.getCompression())));
        }

        // The captured values are passed to allocateBuffer, so each plane restarts from the same
        // geometry even though the previous plane reduced the height field.
        int bitPosition = this.bitPosition;
        int bitsPerSample = this.bitsPerSample;
        int width = this.width;
        int samplesPerPixel = this.samplesPerPixel;
        int height = this.height;
        int len = tiff.getBitsPerSample().length;
        int bpp = tiff.getBitsPerPixel();
        int byteOrder = tiff.getByteOrder();


        // planarBuffer holds one plane's share: the buffer length divided by the sample count.
        byte[] planarBuffer = new byte[(int) (this.buffer.length / len)];
        int planeOffset = 0;


        // bitCount is the depth of this plane's sample, which may differ between planes.
        for (int pcount = 0; pcount < len; pcount++) {
            pixelsOffset = 0;
            int bitCount = tiff.getBitsPerSample()[pcount] & 0xffff;
            this.allocateBuffer(width, height, samplesPerPixel, bitsPerSample);

            resettableStream.reset();


            long cnt = (pxls == null) ? ((long) bpxls.length) : ((long) pxls.length);

            long bufferLength = this.buffer.length;
            long appendix;
            // The same fill-and-flush loop as convertChunky, except that each flush extracts only
            // the current plane.
            while ((appendix = this.availablePixels(cnt - pixelsOffset)) > 0) {
                if (pxls != null) {
                    this.convertSamples(pxls, (int) pixelsOffset, (int) appendix);
                } else {
                    this.convertBytes(bpxls, (int) pixelsOffset, (int) appendix);
                }

                // convert next N rows of pixels into the buffer.

                pixelsOffset += appendix;
                this.pixelsRemaining -= appendix;

                long dstMaxBufferBits = ((bufferLength - (long) this.bufferOffset) * 8) - (7 - this.bitPosition);
                long remainingPixels = dstMaxBufferBits / this.bitsPerSample;
                if (this.pixelsRemaining != 0 && remainingPixels != 0) {
                    // buffer not full, get more pixels...

                    continue;
                }


                // buffer is full or we don't have anything more to copy
                // dump the data into the stream.
                if (this.pixelsRemaining == 0 && this.bitPosition != 7) {
                    // count last byte
                    this.bufferOffset++;
                }

                // Gathers bitCount bits per pixel from the converted buffer, starting at
                // planeOffset and stepping bpp bits, into packed positions in planarBuffer. For
                // 8-bit RGB with bpp 24, plane 1 reads bits 8, 32 and 56 into bits 0, 8 and 16.
                int source = 0;
                int dest = planeOffset;
                for (int i = 0; i < appendix; i++) {
                    BitCopier.copyBits(buffer, (int) dest, planarBuffer, (int) source, bitCount);
                    dest += (int) bpp;
                    source += bitCount;
                }

                // Advancing by one sample width points the gather at the next sample within each
                // pixel.
                planeOffset += bitCount;

                byte[] actualdata = planarBuffer;
                // Bytes to write, rounded up: 12 pixels at 4 bits give (48 + 7) / 8 = 6 bytes.
                int actualLength = (int) ((appendix * bitCount + 7) / 8);

                // With isYCbCr set, planes 1 and 2 are downsampled before writing, while plane 0
                // is written at full size.
                if (this.isYCbCr && (pcount == 1 || pcount == 2)) {
                    int rows = (int) (appendix / this.width);
                    SubsampledImage img = new SubsampledImage(tiff, this.width, rows);

                    actualdata = img.downsample(planarBuffer);
                    actualLength = actualdata.length;
                }

                // 16-bit samples with little-endian ("II") byte order: swap each byte pair
                if (bitCount == 16 && byteOrder == 18761)
                {
                    for (int i = 0; i < actualLength; i += 2)
                    {
                        byte tempItem = actualdata[i];
                        actualdata[i] = actualdata[i + 1];
                        actualdata[i + 1] = tempItem;
                    }
                }
                partialDataWriter.write(actualdata, actualLength);
                if (this.pixelsRemaining != 0) {
                    // move bufferposition to 0.
                    if (this.bufferOffset > 0 && bufferOffset < bufferLength && this.bitPosition < 7) {
                        this.buffer[0] = this.buffer[this.bufferOffset];
                    }
                } else {
                    // Height was restored for this plane, so every plane reports the same sequence
                    // of levels.
                    int levelCount = MathUtil.min(this.height, this.samplesPerPixel);
                    partialDataWriter.setLevel(levelCount);
                    this.height -= levelCount;
                    this.pixelsRemaining = this.width * MathUtil.min(this.height, this.samplesPerPixel);
                    this.bitPosition = 7;
                }
                this.bufferOffset = 0;
            }
        }
    }

}
}
