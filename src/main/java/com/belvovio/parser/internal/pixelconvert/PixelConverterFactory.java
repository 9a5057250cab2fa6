/*
 * Chooses and builds the PixelRowConverter that turns rows of one pixel format into another.
 * createConverter reads the color type and bits per pixel of both formats and then runs an ordered
 * chain of tests. Mode 2 with a raw-data converter is tested first, then a direct row copier when
 * formats and palettes allow it. After that come branches keyed on the source color type, which
 * narrow by destination color type and depth. The first matching test wins, and any pairing no
 * test matches ends in NotImplementedException2. canCopyDirectly and arePalettesEquivalent decide
 * when rows can be copied unchanged, and in mode 1 they also require palettes for depths of 8 bits
 * or less.
 */
package com.belvovio.parser.internal.pixelconvert;

import com.belvovio.parser.internal.thirdparty.imaging.engine.internal.utils.DecimalUtil;
import com.belvovio.parser.internal.thirdparty.imaging.engine.internal.utils.StringHelper;
import com.belvovio.parser.internal.barcode.core.TypeUtils;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.NotImplementedException2;
import com.belvovio.parser.internal.shaded.lib.barcode.internal.imagecodec.BlockCopier;
import com.belvovio.parser.internal.shaded.lib.barcode.internal.imagecodec.ByteBlockConverter;
import com.belvovio.parser.internal.shaded.lib.barcode.internal.imagecodec.IndexedPalette;
import com.belvovio.parser.internal.thirdparty.imaging.engine.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.ByteBuffer2;
import com.belvovio.parser.internal.thirdparty.imaging.engine.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.Rectangle2;

/**
 * Factory for creating pixel converters
 *
 */
public class PixelConverterFactory {
    
    /**
     * Returns a converter for the given sizes, formats and palettes, or throws. conversionMode is
     * used in three ways: mode 2 with a raw-data converter short-circuits to
     * ConvertingRasterConverter, canCopyDirectly uses it to allow or refuse plain copying, and the
     * palette-index converters receive it unchanged. solidColorConverter reaches only those three
     * palette-index converters. Palettes and fallbackIndex reach only the converters whose
     * constructors list them, most of them in the color type 1 path, plus one in each of the type
     * 3 and type 2 paths.
     */
    public static PixelRowConverter createConverter(
            final int width, 
            final int height, 
            final int sourceLineSize, 
            final IndexedPalette sourcePalette, 
            final ByteBuffer2 sourcePixelFormat, 
            final Rectangle2 sourceBounds, 
            final IndexedPalette destinationColorPalette, 
            final ByteBuffer2 destinationPixelFormat, 
            final int destinationLineSize, 
            final int conversionMode, 
            final ByteBlockConverter solidColorConverter,
            final BlockCopier rawDataConverter, 
            final int fallbackIndex) {
        
        // Both depths are read once and reused by canCopyDirectly and the color type 1 dispatch;
        // the other branches query the formats again directly.
        final int sourceBpp = sourcePixelFormat.getBitsPerPixel();
        final int destinationBpx = destinationPixelFormat.getBitsPerPixel();
        PixelRowConverter result;
        // Tested before anything else: in mode 2 a non-null rawDataConverter takes every pairing,
        // identical formats included. With mode 2 and a null rawDataConverter, control falls
        // through, and canCopyDirectly then refuses copying, so mode 2 never reaches
        // PackedRowCopier.
        if (conversionMode == 2 && rawDataConverter != null) {
            result = new ConvertingRasterConverter(width, height, sourceLineSize, sourcePixelFormat, sourceBounds.copy(),
                    destinationPixelFormat, destinationLineSize, rawDataConverter);
        } else if (sourcePixelFormat.getColorType() == destinationPixelFormat.getColorType() 
                && canCopyDirectly(sourcePalette, destinationColorPalette,
                        conversionMode, sourceBpp, destinationBpx)) {
            // Reached when both color types match and canCopyDirectly agrees. Outside modes 1 and
            // 2 that means equal depths, e.g. 24 and 24; in mode 1 it also means equivalent
            // palettes. Because && short-circuits, canCopyDirectly and its mode 1 null-palette
            // checks run only when the color types match. The copier receives only the source
            // format, since the destination layout is taken to be the same.
            result = new PackedRowCopier(width, height, sourceLineSize, sourceBounds.copy(), destinationLineSize, sourcePixelFormat);
        } else if (sourcePixelFormat.getColorType() == 0) {
            // Color type 0 sources. Tests run in order, and the first match wins. Several of them
            // ignore the source depth: destination color type 4 matches any source depth, and
            // destination type 0 at 16 bits matches before the 16-bit source block below is
            // reached. Example: in mode 2 with no raw-data converter, an 8-bit source and an 8-bit
            // type 0 destination match none of these tests and throw at the outer else.
            if (destinationPixelFormat.getColorType() == 4) {
                result = new GrayToCmyk(width, height, sourceLineSize, sourcePixelFormat, sourceBounds.copy(), destinationPixelFormat, destinationLineSize);
            } else if (destinationPixelFormat.getColorType() == 0 && destinationPixelFormat.getBitsPerPixel() == 16) {
                result = new Gray8ToGrayAlpha(width, height, sourceLineSize, sourcePixelFormat, sourceBounds.copy(),
                        destinationPixelFormat, destinationLineSize);
            } else if (destinationPixelFormat.getColorType() == 3 && sourcePixelFormat.getBitsPerPixel() == 8) {
                // Destination color type 3 is taken here only for 8-bit sources; a 16-bit source
                // with the same destination goes on to Gray16ToYuv444 below.
                result = new Gray8ToYuv(width, height, sourceLineSize, sourcePixelFormat, sourceBounds.copy(),
                        destinationPixelFormat, destinationLineSize);
            } else if (destinationPixelFormat.getBitsPerPixel() == 24
                    && (destinationPixelFormat.getColorType() == 1 || destinationPixelFormat.getColorType() == 2)
                    && sourcePixelFormat.getBitsPerPixel() == 8) {
                // For an 8-bit source, a 24-bit destination of either color type 1 or 2 shares
                // this one converter.
                result = new GrayToRgbConverter(width, height, sourceLineSize, sourcePixelFormat, sourceBounds.copy(),
                        destinationPixelFormat, destinationLineSize);
            } else if (destinationPixelFormat.getBitsPerPixel() == 32 && destinationPixelFormat.getColorType() == 1
                    && sourcePixelFormat.getBitsPerPixel() == 8) {
                // At 32 bits the destination color type decides: type 1 comes here, type 2 goes to
                // the next test.
                result = new Gray8ToRgb24(width, height, sourceLineSize, sourcePixelFormat, sourceBounds.copy(),
                        destinationPixelFormat, destinationLineSize);
            } else if (destinationPixelFormat.getColorType() == 2 && destinationPixelFormat.getBitsPerPixel() == 32
                    && sourcePixelFormat.getBitsPerPixel() == 8) {
                result = new GrayToRgbaConverter(width, height, sourceLineSize, sourcePixelFormat, sourceBounds.copy(),
                        destinationPixelFormat, destinationLineSize);
            } else if (sourcePixelFormat.getBitsPerPixel() == 16) {
                // Handles 16-bit sources that no earlier test took. A 16-bit destination here can
                // only be color type 1, because type 0 at 16 bits was matched above. Destination
                // type 3 is tested first, so it takes that type at any depth.
                if (destinationPixelFormat.getColorType() == 3) {
                    result = new Gray16ToYuv444(width, height, sourceLineSize, sourcePixelFormat, sourceBounds.copy(),
                            destinationPixelFormat, destinationLineSize);
                } else if (destinationPixelFormat.getBitsPerPixel() == 24 && destinationPixelFormat.getColorType() == 1) {
                    result = new Gray16ToRgb24Simple(width, height, sourceLineSize, sourcePixelFormat, sourceBounds.copy(),
                            destinationPixelFormat, destinationLineSize);
                } else if (destinationPixelFormat.getBitsPerPixel() == 32 && destinationPixelFormat.getColorType() == 1) {
                    // For a 16-bit source, a 32-bit color type 1 destination uses this converter;
                    // the 8-bit source case for the same destination was taken earlier.
                    result = new Gray8ToRgba(width, height, sourceLineSize, sourcePixelFormat, sourceBounds.copy(),
                            destinationPixelFormat, destinationLineSize);
                } else if (destinationPixelFormat.getBitsPerPixel() == 16 && destinationPixelFormat.getColorType() == 1) {
                    result = new Gray16ToRgb16(width, height, sourceLineSize, sourcePixelFormat, sourceBounds.copy(),
                            destinationPixelFormat, destinationLineSize);
                } else if (destinationPixelFormat.getColorType() == 2 && destinationPixelFormat.getBitsPerPixel() == 32) {
                    result = new Gray16ToRgba(width, height, sourceLineSize, sourcePixelFormat, sourceBounds.copy(),
                            destinationPixelFormat, destinationLineSize);
                } else if (destinationPixelFormat.getColorType() == 2 && destinationPixelFormat.getBitsPerPixel() == 24) {
                    result = new Gray16ToRgb24(width, height, sourceLineSize, sourcePixelFormat, sourceBounds.copy(),
                            destinationPixelFormat, destinationLineSize);
                } else if (destinationPixelFormat.getBitsPerPixel() == 8) {
                    // Only the depth is tested here, so an 8-bit destination of any color type not
                    // handled earlier in this block, type 0 included, lands on this converter.
                    result = new Gray16ToGray8(width, height, sourceLineSize, sourcePixelFormat, sourceBounds.copy(),
                            destinationPixelFormat, destinationLineSize);
                } else {
                    // Unsupported destinations for a 16-bit source; the message carries both
                    // formats.
                    throw new NotImplementedException2(
                            StringHelper.format(
                                    "Cannot perform conversion from{0} to {1} format.",
                                    new Object[]
                                    {
                                        sourcePixelFormat, destinationPixelFormat
                                    }));
                }
            } else {
                // Source depths other than 8 and 16 that no depth-independent test matched end
                // here, as do 8-bit sources with an unlisted destination.
                throw new NotImplementedException2(
                        StringHelper.format("Cannot perform conversion from{0} to {1} format.", new Object[]
                                {
                                    sourcePixelFormat, destinationPixelFormat
                                }));
            }
        } else if (sourcePixelFormat.getColorType() == 3) {
            // Color type 3 sources: the destination's color type and depth choose the converter in
            // order, and the source depth is never tested. Destination color type 4 is accepted at
            // any depth.
            if (destinationPixelFormat.getBitsPerPixel() == 24 && destinationPixelFormat.getColorType() == 2) {
                result = new YCbCrToRgbConverter2(width, height, sourceLineSize, sourcePixelFormat, sourceBounds.copy(),
                        destinationPixelFormat, destinationLineSize);
            } else if (destinationPixelFormat.getBitsPerPixel() == 32 && destinationPixelFormat.getColorType() == 2) {
                result = new YCbCrToRgbConverter(width, height, sourceLineSize, sourcePixelFormat, sourceBounds.copy(),
                        destinationPixelFormat, destinationLineSize);
            } else if (destinationPixelFormat.getBitsPerPixel() == 24 && destinationPixelFormat.getColorType() == 1) {
                result = new YCbCrToRgb(width, height, sourceLineSize, sourcePixelFormat, sourceBounds.copy(),
                        destinationPixelFormat, destinationLineSize);
            } else if (destinationPixelFormat.getBitsPerPixel() == 16 && destinationPixelFormat.getColorType() == 1) {
                result = new YccToRgb555Converter(width, height, sourceLineSize, sourcePixelFormat, sourceBounds.copy(),
                        destinationPixelFormat, destinationLineSize);
            } else if (destinationPixelFormat.getBitsPerPixel() == 32 && destinationPixelFormat.getColorType() == 1) {
                result = new YCbCrConverter(width, height, sourceLineSize, sourcePixelFormat, sourceBounds.copy(),
                        destinationPixelFormat, destinationLineSize);
            } else if (destinationPixelFormat.getColorType() == 4) {
                result = new YccKToCmykConverter(width, height, sourceLineSize, sourcePixelFormat, sourceBounds.copy(),
                        destinationPixelFormat, destinationLineSize);
            } else if (destinationPixelFormat.getColorType() == 0 && destinationPixelFormat.getBitsPerPixel() == 8) {
                // Color type 0 destinations are supported here only at 8 and 16 bits; other type 0
                // depths reach the final else.
                result = new FirstChannelExtractor(width, height, sourceLineSize, sourcePixelFormat, sourceBounds.copy(),
                        destinationPixelFormat, destinationLineSize);
            } else if (destinationPixelFormat.getColorType() == 0 && destinationPixelFormat.getBitsPerPixel() == 16) {
                result = new GrayWithAlphaConverter(width, height, sourceLineSize, sourcePixelFormat, sourceBounds.copy(),
                        destinationPixelFormat, destinationLineSize);
            } else if (destinationPixelFormat.getBitsPerPixel() == 8) {
                // Any 8-bit destination whose color type is not 0 or 4 falls here. It is the only
                // converter for this source type that receives the destination palette and
                // fallbackIndex.
                result = new Palette8ToBgra32Lookup(width, height, sourceLineSize, sourcePixelFormat, sourceBounds.copy(),
                        destinationPixelFormat, destinationLineSize, destinationColorPalette, fallbackIndex);
            } else {
                throw new NotImplementedException2(
                        StringHelper.format("Cannot perform conversion from{0} to {1} format.", new Object[]
                                {
                                    sourcePixelFormat, destinationPixelFormat
                                }));
            }
        } else if (sourcePixelFormat.getColorType() == 4) {
            // Color type 4 sources are dispatched on destination type and depth only. Destination
            // type 3 is accepted at any depth, types 1 and 2 only at the listed depths, and type 0
            // only at 8 or 16 bits.
            if (destinationPixelFormat.getColorType() == 1 && destinationPixelFormat.getBitsPerPixel() == 24) {
                result = new CmykToRgbConverter(width, height, sourceLineSize, sourcePixelFormat, sourceBounds.copy(),
                        destinationPixelFormat, destinationLineSize);
            } else if (destinationPixelFormat.getColorType() == 1 && destinationPixelFormat.getBitsPerPixel() == 16) {
                result = new CmykToRgb16Converter(width, height, sourceLineSize, sourcePixelFormat, sourceBounds.copy(),
                        destinationPixelFormat, destinationLineSize);
            } else if (destinationPixelFormat.getColorType() == 1 && destinationPixelFormat.getBitsPerPixel() == 32) {
                result = new CmykToRgbaConverter(width, height, sourceLineSize, sourcePixelFormat, sourceBounds.copy(),
                        destinationPixelFormat, destinationLineSize);
            } else if (destinationPixelFormat.getColorType() == 2 && destinationPixelFormat.getBitsPerPixel() == 32) {
                result = new CmykToRgba(width, height, sourceLineSize, sourcePixelFormat, sourceBounds.copy(),
                        destinationPixelFormat, destinationLineSize);
            } else if (destinationPixelFormat.getColorType() == 2 && destinationPixelFormat.getBitsPerPixel() == 24) {
                result = new CmykToYcbcrConverter(width, height, sourceLineSize, sourcePixelFormat, sourceBounds.copy(),
                        destinationPixelFormat, destinationLineSize);
            } else if (destinationPixelFormat.getColorType() == 0 && destinationPixelFormat.getBitsPerPixel() == 16) {
                result = new Cmyk32ToRgba32(width, height, sourceLineSize, sourcePixelFormat, sourceBounds.copy(),
                        destinationPixelFormat, destinationLineSize);
            } else if (destinationPixelFormat.getColorType() == 0 && destinationPixelFormat.getBitsPerPixel() == 8) {
                result = new CmykToGray8(width, height, sourceLineSize, sourcePixelFormat, sourceBounds.copy(),
                        destinationPixelFormat, destinationLineSize);
            } else if (destinationPixelFormat.getColorType() == 3) {
                result = new RgbToYCbCrConverterFromCmyk(width, height, sourceLineSize, sourcePixelFormat, sourceBounds.copy(),
                        destinationPixelFormat, destinationLineSize);
            } else {
                throw new NotImplementedException2(
                        StringHelper.format("Cannot perform conversion from{0} to {1} format.", new Object[]
                                {
                                    sourcePixelFormat, destinationPixelFormat
                                }));
            }
        } else if (sourcePixelFormat.getColorType() == 0) {
            if ((destinationPixelFormat.getColorType() == 1 || destinationPixelFormat.getColorType() == 2)
                    && destinationPixelFormat.getBitsPerPixel() == 24) {
                result = new GrayToRgbConverter(width, height, sourceLineSize, sourcePixelFormat, sourceBounds.copy(),
                        destinationPixelFormat, destinationLineSize);
            } else if ((destinationPixelFormat.getColorType() == 1 || destinationPixelFormat.getColorType() == 2)
                    && destinationPixelFormat.getBitsPerPixel() == 32) {
                result = new Gray8ToRgb24(width, height, sourceLineSize, sourcePixelFormat, sourceBounds.copy(),
                        destinationPixelFormat, destinationLineSize);
            } else if (destinationPixelFormat.getColorType() == 3) {
                result = new Gray8ToYuv(width, height, sourceLineSize, sourcePixelFormat, sourceBounds.copy(),
                        destinationPixelFormat, destinationLineSize);
            } else {
                throw new NotImplementedException2(
                        StringHelper.format("Cannot perform conversion from{0} to {1} format.", new Object[]
                                {
                                    sourcePixelFormat, destinationPixelFormat
                                }));
            }
        } else if (sourcePixelFormat.getColorType() == 5) {
            // Color type 5 sources support a single target, destination color type 4 at any depth;
            // every other destination throws.
            if (destinationPixelFormat.getColorType() == 4) {
                result = new MultiChannelToCmyk(width, height, sourceLineSize, sourcePixelFormat, sourceBounds.copy(),
                        destinationPixelFormat, destinationLineSize);
            } else {
                throw new NotImplementedException2(
                        StringHelper.format("Cannot perform conversion from{0} to {1} format.", new Object[]
                                {
                                    sourcePixelFormat, destinationPixelFormat
                                }));
            }
        } else if (sourcePixelFormat.getColorType() == 2) {
            // Color type 2 sources are dispatched by nested switches: source depth (24 or 32),
            // then destination color type, then destination depth. Destination types 3 and 4 are
            // taken at any depth. Any other unlisted combination throws from the nearest default.
            switch (sourcePixelFormat.getBitsPerPixel()) {
                case 24:
                    switch (destinationPixelFormat.getColorType()) {
                        case 0:
                            switch (destinationPixelFormat.getBitsPerPixel()) {
                                case 8:
                                    result = new Rgb24ToGray8(width, height, sourceLineSize, sourcePixelFormat, sourceBounds.copy(),
                                            destinationPixelFormat, destinationLineSize);
                                    break;
                                case 16:
                                    result = new RgbToGrayOpaqueConverter(width, height, sourceLineSize, sourcePixelFormat,
                                            sourceBounds.copy(), destinationPixelFormat, destinationLineSize);
                                    break;
                                default:
                                    throw new NotImplementedException2(
                                            StringHelper.format("Cannot perform conversion from{0} to {1} format.", new Object[]
                                                    {
                                                        sourcePixelFormat, destinationPixelFormat
                                                    }));
                            }
                            // Each inner switch either assigns result or throws, so this break
                            // always leaves the outer switch with a converter chosen.
                            break;
                        case 1:
                            switch (destinationPixelFormat.getBitsPerPixel()) {
                                case 16:
                                    result = new Rgb24ToRgb555(width, height, sourceLineSize, sourcePixelFormat, sourceBounds.copy(),
                                            destinationPixelFormat, destinationLineSize);
                                    break;
                                case 24:
                                    result = new BgrToRgbConverter(width, height, sourceLineSize, sourcePixelFormat, sourceBounds.copy(),
                                            destinationPixelFormat, destinationLineSize);
                                    break;
                                case 32:
                                    result = new ReverseRgbChannelsConverter(width, height, sourceLineSize, sourcePixelFormat,
                                            sourceBounds.copy(), destinationPixelFormat, destinationLineSize);
                                    break;
                                default:
                                    throw new NotImplementedException2(
                                            StringHelper.format("Cannot perform conversion from{0} to {1} format.", new Object[]
                                                    {
                                                        sourcePixelFormat, destinationPixelFormat
                                                    }));
                            }
                            break;
                        case 2:
                            switch (destinationPixelFormat.getBitsPerPixel()) {
                                case 32:
                                    result = new Bgr24ToBgra32(width, height, sourceLineSize, sourcePixelFormat, sourceBounds.copy(),
                                            destinationPixelFormat, destinationLineSize);
                                    break;
                                default:
                                    throw new NotImplementedException2(
                                            StringHelper.format("Cannot perform conversion from{0} to {1} format.", new Object[]
                                                    {
                                                        sourcePixelFormat, destinationPixelFormat
                                                    }));
                            }
                            break;
                        case 3:
                            result = new Rgb24ToYCbCr(width, height, sourceLineSize, sourcePixelFormat, sourceBounds.copy(),
                                    destinationPixelFormat, destinationLineSize);
                            break;
                        case 4:
                            result =
                                    new RgbToCmykConverter(width, height, sourceLineSize, sourcePixelFormat, sourceBounds.copy(),
                                            destinationPixelFormat, destinationLineSize);
                            break;
                        default:
                            throw new NotImplementedException2(
                                    StringHelper.format("Cannot perform conversion from{0} to {1} format.", new Object[]
                                            {
                                                sourcePixelFormat, destinationPixelFormat
                                            }));
                    }
                    break;
                case 32:
                    // The 32-bit source path mirrors the 24-bit one but adds an 8-bit color type 1
                    // destination. That case is the only one in this branch that receives the
                    // destination palette and fallbackIndex.
                    switch (destinationPixelFormat.getColorType()) {
                        case 0:
                            switch (destinationPixelFormat.getBitsPerPixel()) {
                                case 8:
                                    result = new Rgba32ToGray82(width, height, sourceLineSize, sourcePixelFormat, sourceBounds.copy(),
                                            destinationPixelFormat, destinationLineSize);
                                    break;
                                case 16:
                                    result = new RgbaToGrayAlphaConverter(width, height, sourceLineSize, sourcePixelFormat,
                                            sourceBounds.copy(), destinationPixelFormat, destinationLineSize);
                                    break;
                                default:
                                    throw new NotImplementedException2(
                                            StringHelper.format("Cannot perform conversion from{0} to {1} format.", new Object[]
                                                    {
                                                        sourcePixelFormat, destinationPixelFormat
                                                    }));
                            }
                            break;
                        case 1:
                            switch (destinationPixelFormat.getBitsPerPixel()) {
                                case 8:
                                    result = new PackagePaletteBitPackingConverter(width, height, sourceLineSize, sourcePixelFormat,
                                            sourceBounds.copy(), destinationPixelFormat, destinationLineSize,
                                            destinationColorPalette, fallbackIndex);
                                    break;
                                case 16:
                                    result = new Rgba32ToRgb555(width, height, sourceLineSize, sourcePixelFormat, sourceBounds.copy(),
                                            destinationPixelFormat, destinationLineSize);
                                    break;
                                case 24:
                                    result = new BgrxToRgbConverter(width, height, sourceLineSize, sourcePixelFormat, sourceBounds.copy(),
                                            destinationPixelFormat, destinationLineSize);
                                    break;
                                case 32:
                                    result = new BgraToRgbaConverter(width, height, sourceLineSize, sourcePixelFormat, sourceBounds.copy(),
                                            destinationPixelFormat, destinationLineSize);
                                    break;
                                default:
                                    throw new NotImplementedException2(
                                            StringHelper.format("Cannot perform conversion from{0} to {1} format.", new Object[]
                                                    {
                                                        sourcePixelFormat, destinationPixelFormat
                                                    }));
                            }
                            break;
                        case 2:
                            switch (destinationPixelFormat.getBitsPerPixel()) {
                                case 24:
                                    result = new Rgba32ToRgb24(width, height, sourceLineSize, sourcePixelFormat, sourceBounds.copy(),
                                            destinationPixelFormat, destinationLineSize);
                                    break;
                                default:
                                    throw new NotImplementedException2(
                                            StringHelper.format("Cannot perform conversion from{0} to {1} format.", new Object[]
                                                    {
                                                        sourcePixelFormat, destinationPixelFormat
                                                    }));
                            }
                            break;
                        case 3:
                            result = new Rgb32ToYCbCr(width, height, sourceLineSize, sourcePixelFormat, sourceBounds.copy(),
                                    destinationPixelFormat, destinationLineSize);
                            break;
                        case 4:
                            result = new CmykToCmyk(width, height, sourceLineSize, sourcePixelFormat, sourceBounds.copy(),
                                    destinationPixelFormat, destinationLineSize);
                            break;
                        default:
                            throw new NotImplementedException2(
                                    StringHelper.format("Cannot perform conversion from{0} to {1} format.", new Object[]
                                            {
                                                sourcePixelFormat, destinationPixelFormat
                                            }));
                    }
                    break;
                default:
                    // Source depths other than 24 and 32 for color type 2 are not supported.
                    throw new NotImplementedException2(
                            StringHelper.format("Cannot perform conversion from{0} to {1} format.", new Object[]
                                    {
                                        sourcePixelFormat, destinationPixelFormat
                                    }));
            }
        } else if (sourcePixelFormat.getColorType() == 1) {
            // canCopyDirectly is evaluated before the destination color type is tested. In mode 1,
            // its null-palette checks therefore apply to color type 1 sources here even when the
            // destination color type differs.
            if (canCopyDirectly(sourcePalette, destinationColorPalette, conversionMode, sourceBpp, destinationBpx)
                    && destinationPixelFormat.getColorType() == 1) {
                result = new PackedRowCopier(width, height, sourceLineSize, sourceBounds.copy(), destinationLineSize,
                        sourcePixelFormat);
            } else {
                // fallbackIndex is checked before any converter in this path is built, but only
                // outside mode 2 and only for destinations of 8 bits or less, where indices are
                // limited to 2^bits values.
                if (conversionMode != 2) {
                    if (destinationBpx <= 8) {
                        // Example: a 4-bit destination allows 2^4 = 16 indices, so fallbackIndex
                        // 16 throws and 15 passes; for an 8-bit destination the limit is 256, and
                        // for 1 bit it is 2.
                        if (fallbackIndex >= (int) DecimalUtil.pow(2.0, destinationBpx)) {
                            throw new ArgumentOutOfRangeException2("fallbackIndex", StringHelper.concat(
                                    new Object[]
                                    {
                                        "Cannot use fallback index since the index value is out of range for the ", destinationPixelFormat,
                                        " format."
                                    }));
                        }
                    }
                }

                // From here the source depth drives the choice. Sources of 16, 24 and 32 bits each
                // get dedicated converters, and all other depths are compared with the destination
                // depth.
                if (sourceBpp == 16) {
                    if (destinationBpx <= 8) {
                        // Any destination of 8 bits or less is taken here whatever its color type,
                        // together with the destination palette and fallbackIndex.
                        result = new Rgb16ToIndexedPacked(width, height, sourceLineSize, sourcePixelFormat, sourceBounds.copy(),
                                destinationPixelFormat, destinationLineSize, destinationColorPalette, fallbackIndex);
                    } else if (destinationBpx == 24) {
                        result = new Rgb16ToRgb24(width, height, sourceLineSize, sourcePixelFormat, sourceBounds.copy(),
                                destinationPixelFormat, destinationLineSize);
                    } else {
                        // For a 16-bit source only the 24-bit destination has its own converter.
                        // Every other depth above 8 bits, such as 16 or 32, comes here, and the
                        // destination color type is not tested.
                        result = new Rgb16ToRgb555Lookup(width, height, sourceLineSize, sourcePixelFormat, sourceBounds.copy(),
                                destinationPixelFormat, destinationLineSize);
                    }

                } else if (sourceBpp == 24) {
                    // For 24-bit sources the first three tests require destination color type 1;
                    // other color types fall to the switch below at any depth.
                    if (destinationBpx <= 8 && destinationPixelFormat.getColorType() == 1) {
                        result = new MonoPackingConverter(width, height, sourceLineSize, sourcePixelFormat, sourceBounds.copy(),
                                destinationPixelFormat, destinationLineSize, destinationColorPalette, fallbackIndex);
                    } else if (destinationBpx == 16 && destinationPixelFormat.getColorType() == 1) {
                        result = new Rgb24ToRgb16Converter(width, height, sourceLineSize, sourcePixelFormat, sourceBounds.copy(),
                                destinationPixelFormat, destinationLineSize);
                    } else if (destinationBpx == 32 && destinationPixelFormat.getColorType() == 1) {
                        result = new RgbToRgbaConverter(width, height, sourceLineSize, sourcePixelFormat, sourceBounds.copy(),
                                destinationPixelFormat, destinationLineSize);
                    } else {
                        // Destination color types 0, 3 and 4 are accepted at any depth, while type
                        // 2 needs 24 or 32 bits. Color type 1 at a depth not tested above, 24 bits
                        // included, reaches the default and throws.
                        switch (destinationPixelFormat.getColorType()) {
                            case 0:
                                result = new RgbToGrayConverter(width, height, sourceLineSize, sourcePixelFormat, sourceBounds.copy(),
                                        destinationPixelFormat, destinationLineSize);
                                break;
                            case 2:
                                if (destinationPixelFormat.getBitsPerPixel() == 24) {
                                    result = new DigitsUtils(width, height, sourceLineSize, sourcePixelFormat,
                                            sourceBounds.copy(), destinationPixelFormat, destinationLineSize);
                                } else if (destinationPixelFormat.getBitsPerPixel() == 32) {
                                    result = new RgbToBgrConverter(width, height, sourceLineSize, sourcePixelFormat,
                                            sourceBounds.copy(), destinationPixelFormat, destinationLineSize);
                                } else {
                                    throw new NotImplementedException2(
                                            StringHelper.format("Cannot perform conversion from{0} to {1} format.", new Object[]
                                                    {
                                                        sourcePixelFormat, destinationPixelFormat
                                                    }));
                                }
                                break;
                            case 3:
                                result = new RgbToLab(width, height, sourceLineSize, sourcePixelFormat, sourceBounds.copy(),
                                        destinationPixelFormat, destinationLineSize);
                                break;
                            case 4:
                                result = new RgbToCmykConverter2(width, height, sourceLineSize, sourcePixelFormat,
                                        sourceBounds.copy(), destinationPixelFormat, destinationLineSize);
                                break;
                            default:
                                throw new NotImplementedException2(
                                        StringHelper.format("Cannot perform conversion from{0} to {1} format.", new Object[]
                                                {
                                                    sourcePixelFormat, destinationPixelFormat
                                                }));
                        }
                    }
                } else if (sourceBpp == 32) {
                    // 32-bit sources follow the same pattern as 24-bit ones, with a 24-bit color
                    // type 1 destination in place of the 32-bit one. Unlisted color types again
                    // throw from the default.
                    if (destinationBpx <= 8 && destinationPixelFormat.getColorType() == 1) {
                        result = new IndexedRgba32Converter(width, height, sourceLineSize, sourcePixelFormat, sourceBounds.copy(),
                                destinationPixelFormat, destinationLineSize, destinationColorPalette, fallbackIndex);
                    } else if (destinationBpx == 16 && destinationPixelFormat.getColorType() == 1) {
                        result = new Rgb32ToRgb16Converter(width, height, sourceLineSize, sourcePixelFormat, sourceBounds.copy(),
                                destinationPixelFormat, destinationLineSize);
                    } else if (destinationBpx == 24 && destinationPixelFormat.getColorType() == 1) {
                        result = new Rgb32ToRgb24Converter(width, height, sourceLineSize, sourcePixelFormat, sourceBounds.copy(),
                                destinationPixelFormat, destinationLineSize);
                    } else {
                        switch (destinationPixelFormat.getColorType()) {
                            case 0:
                                result = new Rgba32ToGray8(width, height, sourceLineSize, sourcePixelFormat, sourceBounds.copy(),
                                        destinationPixelFormat, destinationLineSize);
                                break;
                            case 2:
                                if (destinationPixelFormat.getBitsPerPixel() == 24) {
                                    result = new BgrxToRgbConverter(width, height, sourceLineSize, sourcePixelFormat,
                                            sourceBounds.copy(), destinationPixelFormat, destinationLineSize);
                                } else if (destinationPixelFormat.getBitsPerPixel() == 32) {
                                    result = new BgraToRgbaConverter(width, height, sourceLineSize, sourcePixelFormat,
                                            sourceBounds.copy(), destinationPixelFormat, destinationLineSize);
                                } else {
                                    throw new NotImplementedException2(
                                            StringHelper.format("Cannot perform conversion from{0} to {1} format.", new Object[]
                                                    {
                                                        sourcePixelFormat, destinationPixelFormat
                                                    }));
                                }
                                break;
                            case 3:
                                result = new RgbaToYCbCrConverter(width, height, sourceLineSize, sourcePixelFormat,
                                        sourceBounds.copy(), destinationPixelFormat, destinationLineSize);
                                break;
                            case 4:
                                result = new Rgba32ToCmyk(width, height, sourceLineSize, sourcePixelFormat, sourceBounds.copy(),
                                        destinationPixelFormat, destinationLineSize);
                                break;
                            default:
                                throw new NotImplementedException2(
                                        StringHelper.format("Cannot perform conversion from{0} to {1} format.", new Object[]
                                                {
                                                    sourcePixelFormat, destinationPixelFormat
                                                }));
                        }
                    }
                } else if (sourceBpp == destinationBpx) {
                    // Reached only for source depths other than 16, 24 and 32. Example: 8 bits to
                    // 8 bits in mode 1 with palettes that are not equivalent. Both palettes, the
                    // mode, solidColorConverter and fallbackIndex are passed on.
                    result = new IndexedPaletteConverter(width, height, sourceLineSize, sourcePalette, sourcePixelFormat,
                            sourceBounds.copy(), destinationLineSize, destinationColorPalette, conversionMode,
                            solidColorConverter, fallbackIndex);
                } else if (sourceBpp > destinationBpx) {
                    // A source deeper than the destination lands here, e.g. 8 bits to 4 or 1. It
                    // receives both palettes and the destination format as well as the mode and
                    // solidColorConverter.
                    result = new BitPackingRasterConverter(width, height, sourceLineSize, sourcePalette, sourcePixelFormat,
                            sourceBounds.copy(), destinationLineSize, destinationColorPalette, destinationPixelFormat, conversionMode,
                            solidColorConverter, fallbackIndex);
                } else {
                    // Here the source is shallower than the destination. When both stay within 8
                    // bits, e.g. 1 to 4 or 4 to 8, an index-to-index converter gets both palettes
                    // and the mode.
                    if (sourceBpp <= 8 && destinationBpx <= 8) {
                        result =
                                new IndexedConverter(width, height, sourceLineSize, sourcePalette, sourcePixelFormat, sourceBounds.copy(),
                                        destinationLineSize, destinationColorPalette, destinationPixelFormat, conversionMode,
                                        solidColorConverter, fallbackIndex);
                    } else {
                        // destination is wider than 8 bits per pixel
                        if (destinationBpx == 16) {
                            // Destinations wider than 8 bits are built from the source palette
                            // only; the destination palette, mode and fallbackIndex are not
                            // passed. At 16 bits, color types 0 and 1 are accepted.
                            switch (destinationPixelFormat.getColorType()) {
                                case 0:
                                    result =
                                            new Palette8ToGray8Lookup(width, height, sourceLineSize, sourcePixelFormat,
                                                    sourceBounds.copy(), destinationPixelFormat, destinationLineSize, sourcePalette);
                                    break;
                                case 1:
                                    result =
                                            new IndexedToRgb16(width, height, sourceLineSize, sourcePixelFormat, sourceBounds.copy(),
                                                    destinationPixelFormat, destinationLineSize, sourcePalette);
                                    break;
                                default:
                                    throw new NotImplementedException2(
                                            StringHelper.format("Cannot perform conversion from{0} to {1} format.", new Object[]
                                                    {
                                                        sourcePixelFormat, destinationPixelFormat
                                                    }));
                            }

                        } else if (destinationBpx == 24) {
                            // 24-bit destinations accept color types 1 and 2; any other type
                            // throws.
                            switch (destinationPixelFormat.getColorType()) {
                                case 1:
                                    result =
                                            new IndexedRgb24Converter(width, height, sourceLineSize, sourcePixelFormat,
                                                    sourceBounds.copy(), destinationPixelFormat, destinationLineSize, sourcePalette);
                                    break;
                                case 2:
                                    result =
                                            new PaletteTableConverter(width, height, sourceLineSize, sourcePixelFormat,
                                                    sourceBounds.copy(), destinationPixelFormat, destinationLineSize, sourcePalette);
                                    break;
                                default:
                                    throw new NotImplementedException2(
                                            StringHelper.format("Cannot perform conversion from{0} to {1} format.", new Object[]
                                                    {
                                                        sourcePixelFormat, destinationPixelFormat
                                                    }));
                            }

                        } else {
                            // Any other wider depth, e.g. 32 bits, is handled for color types 1
                            // and 2 without testing the depth again.
                            switch (destinationPixelFormat.getColorType()) {
                                case 1:
                                    result =
                                            new Palette8ToBgra32Lookup2(width, height, sourceLineSize, sourcePixelFormat,
                                                    sourceBounds.copy(), destinationPixelFormat, destinationLineSize, sourcePalette);
                                    break;
                                case 2:
                                    result =
                                            new PaletteExpander(width, height, sourceLineSize, sourcePixelFormat, sourceBounds.copy(),
                                                    destinationPixelFormat, destinationLineSize, sourcePalette);
                                    break;
                                default:
                                    throw new NotImplementedException2(
                                            StringHelper.format("Cannot perform conversion from{0} to {1} format.", new Object[]
                                                    {
                                                        sourcePixelFormat, destinationPixelFormat
                                                    }));
                            }

                        }
                    }
                }
            }

        } else {
            // Source color types not tested above end here.
            throw new NotImplementedException2(
                    StringHelper.format("Cannot perform conversion from{0} to {1} format.", new Object[]
                            {
                                sourcePixelFormat, destinationPixelFormat
                            }));
        }
        // result is definitely assigned here because every path above either sets it or throws.
        return result;
    }
    
    /**
     * Decides whether source rows may be copied unchanged. Mode 1 demands palettes for depths of 8
     * bits or less and defers to arePalettesEquivalent; other modes compare depths alone, and mode
     * 2 always refuses. Example: mode 0 with 8 and 8 bits returns true, and with 8 and 4 bits
     * returns false.
     */
    private static boolean canCopyDirectly(
            final IndexedPalette sourcePalette,
            final IndexedPalette destinationPalette,
            final int conversionMode,
            final int sourceBitsPerPixel,
            final int destinationBitsPerPixel) {
        boolean result;
        // Mode 1 is the only mode in which palettes are looked at.
        if (conversionMode == 1) {
            // silently copy only if palettes are the same
            // throwing exception to diagnostic missing parameters for the palettes
            if (sourceBitsPerPixel <= 8 && sourcePalette == null) {
                // Throws instead of returning false, so a missing palette for an indexed depth
                // surfaces as an argument error when the converter is created.
                throw new ArgumentNullException2(
                        "sourcePalette", "The source palette must exist for bits count <= 8.");
            }
            // The destination check is independent of the source check. A 24-bit source with a
            // 4-bit destination and no destination palette still throws here.
            if (destinationBitsPerPixel <= 8 && destinationPalette == null) {
                throw new ArgumentNullException2(
                        "destinationColorPalette", "The destination palette must exist for bits count <= 8.");
            }
            // Together the two checks mean arePalettesEquivalent only reaches its entry comparison
            // with non-null palettes, since that path needs equal depths of 8 bits or less.
            result = arePalettesEquivalent(sourcePalette, destinationPalette, sourceBitsPerPixel, destinationBitsPerPixel);
        } else {
            // Outside mode 1, palettes are ignored; mode 2 gets false even when the depths are
            // equal.
            result = sourceBitsPerPixel == destinationBitsPerPixel && conversionMode != 2;
        }
        return result;
    }
    
    /**
     * Returns true when the depths match and, for depths of 8 bits or less, each addressable
     * source entry is found at the same index in the destination palette.
     */
    private static boolean arePalettesEquivalent(
            final IndexedPalette sourcePalette, 
            final IndexedPalette destinationPalette, 
            final int sourceBitsPerPixel, 
            final int destinationBitsPerPixel) {
        // Different depths are never equivalent, whatever the palettes hold.
        boolean result = sourceBitsPerPixel == destinationBitsPerPixel;
        // Above 8 bits the palettes are not consulted, so equal depth alone gives true.
        if (result && sourceBitsPerPixel <= 8) {
            // indexed pixels can be reused as they are when both images share the same color palette
            result = TypeUtils.isSameReference(sourcePalette, destinationPalette);
            // A match from isSameReference skips the entry-by-entry comparison below.
            if (!result) {
                // Starts from true; a length shortfall clears it, and an entry mismatch returns
                // false directly.
                result = true;
                final int[] sourceEntries = sourcePalette.getValues();
                final int[] destEntries = destinationPalette.getValues();
                // Example: at 4 bits each palette can address 2^4 = 16 entries, so a 20-entry
                // palette is only considered up to 16.
                final int sourceMaxValues = (int) DecimalUtil.pow(2.0, sourceBitsPerPixel);
                final int destinationMaxValues = (int) DecimalUtil.pow(2.0, destinationBitsPerPixel);
                // palette entries beyond the range addressable by the bit depth are ignored
                final int sourceUpperLimit = DecimalUtil.min(sourceEntries.length, sourceMaxValues);
                final int destinationUpperLimit = DecimalUtil.min(destEntries.length, destinationMaxValues);
                // The depths are equal here, so the limits differ only through palette length.
                // Example at 4 bits: a 16-entry source against a 10-entry destination gives 10 <
                // 16 and false, since source indices 10 to 15 would have no destination entry.
                if (destinationUpperLimit < sourceUpperLimit) {
                    result = false;
                } else {
                    // Because the destination limit is at least the source limit here, checkCount
                    // equals sourceUpperLimit, so every addressable source entry is compared.
                    final int checkCount = DecimalUtil.min(sourceUpperLimit, destinationUpperLimit);
                    for (int index = 0; index < checkCount; index++) {
                        // Each source color value is looked up with the destination's getIndex,
                        // and the index returned must equal the entry's own position; the first
                        // mismatch ends the check with false.
                        if (destinationPalette.getIndex(sourceEntries[index]) != index) {
                            return false;
                        }
                    }

                }
            }

        }

        return result;
    }
}
