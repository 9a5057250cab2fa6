/*
 * Chooses and builds the PixelConverter for one source and destination format pair. create tries,
 * in order, a ColorMappingConverter around a TransformStep, then a byte-for-byte
 * CopyPixelConverter when both formats share a kind and isDirectCopyAllowed agrees, then a nested
 * dispatch on source kind, destination kind and both bit depths. Any combination without a branch
 * throws NotImplementedException. isDirectCopyAllowed and isPaletteMatching decide whether indices
 * may be copied unchanged; under scaleFlags 1 that requires palettes that give each source color
 * the same index. Each converter receives its own deep clone of the source rectangle.
 */
package com.belvovio.parser.internal.pixelconvert4;

import com.belvovio.parser.internal.c.a.e.internal.drawing.PixelFormat2;
import com.belvovio.parser.internal.c.a.e.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.c.a.e.internal.render.HuffmanTable;
import com.belvovio.parser.internal.c.a.e.internal.render.IdctStep;
import com.belvovio.parser.internal.c.a.e.internal.render.TransformStep;
import com.belvovio.parser.internal.c.a.e.internal.util.MathHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.ObjectHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.mapi.system.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.mapi.system.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.mapi.system.exceptions.NotImplementedException;

public class PixelConverterFactory {

    /**
     * Returns a new converter and never null, because every path either assigns converter or
     * throws. Palettes, scaleFlags, postMixingEffect and fallbackIndex reach only the converters
     * that take them, while every branch passes the offsets, strides and a fresh deepClone of
     * sourceRectangle. A null sourceFormat or destinationFormat fails on the first getBitsPerPixel
     * call, before any converter is built.
     */
    public static PixelConverter create(int sourceOffset, int sourceStride, int newStride, HuffmanTable sourcePalette, PixelFormat2 sourceFormat, Rectangle2 sourceRectangle, HuffmanTable destinationPalette, PixelFormat2 destinationFormat, int newDataOffset, int scaleFlags, IdctStep postMixingEffect, TransformStep additionalYcbcrLutMap, int fallbackIndex) {
        PixelFormat2 pixelFormat = sourceFormat;
        PixelFormat2 pixelFormat2 = destinationFormat;
        // Bit depths are read once and then fed both to isDirectCopyAllowed and to the depth tests
        // below.
        int sourcePixelBitSize = pixelFormat.getBitsPerPixel();
        int destinationPixelBitSize = pixelFormat2.getBitsPerPixel();
        PixelConverter converter;
        // A TransformStep wins over every other rule, even for identical formats, but only with
        // scaleFlags 2. With scaleFlags 2 and no step the call falls through, and the direct copy
        // that follows is then refused, because isDirectCopyAllowed returns false for scaleFlags
        // 2.
        if (scaleFlags == 2 && additionalYcbcrLutMap != null) {
            converter = new ColorMappingConverter(sourceOffset, sourceStride, newStride, sourceFormat, sourceRectangle.deepClone(), destinationFormat, newDataOffset, additionalYcbcrLutMap);
        } else if (pixelFormat.getKind() == pixelFormat2.getKind() && isDirectCopyAllowed(sourcePalette, destinationPalette, scaleFlags, sourcePixelBitSize, destinationPixelBitSize)) {
            converter = new CopyPixelConverter(sourceOffset, sourceStride, newStride, sourceRectangle.deepClone(), newDataOffset, sourceFormat);
        } else if (pixelFormat.getKind() == 0) {
            // Destination kind 4 is matched before any depth test, so its depth is never checked.
            if (pixelFormat2.getKind() == 4) {
                converter = new RgbNormalizedToRgba(sourceOffset, sourceStride, newStride, sourceFormat, sourceRectangle.deepClone(), destinationFormat, newDataOffset);
            } else if (pixelFormat2.getKind() == 0 && pixelFormat2.getBitsPerPixel() == 16) {
                converter = new GrayToGrayAlpha(sourceOffset, sourceStride, newStride, sourceFormat, sourceRectangle.deepClone(), destinationFormat, newDataOffset);
            } else if (pixelFormat2.getKind() == 3 && pixelFormat.getBitsPerPixel() == 8) {
                converter = new GrayToRgb24Neutral(sourceOffset, sourceStride, newStride, sourceFormat, sourceRectangle.deepClone(), destinationFormat, newDataOffset);
            } else if ((pixelFormat2.getBitsPerPixel() == 24) && (pixelFormat2.getKind() == 1 || pixelFormat2.getKind() == 2) && pixelFormat.getBitsPerPixel() == 8) {
                converter = new RgbToRgbCopy(sourceOffset, sourceStride, newStride, sourceFormat, sourceRectangle.deepClone(), destinationFormat, newDataOffset);
            } else if ((pixelFormat2.getBitsPerPixel() == 32) && pixelFormat2.getKind() == 1 && pixelFormat.getBitsPerPixel() == 8) {
                converter = new RgbPaddedToRgb(sourceOffset, sourceStride, newStride, sourceFormat, sourceRectangle.deepClone(), destinationFormat, newDataOffset);
            } else if ((pixelFormat2.getKind() == 2) && (pixelFormat2.getBitsPerPixel() == 32) && pixelFormat.getBitsPerPixel() == 8) {
                converter = new GrayToArgb(sourceOffset, sourceStride, newStride, sourceFormat, sourceRectangle.deepClone(), destinationFormat, newDataOffset);
            } else if (sourcePixelBitSize == 16) {
                if (pixelFormat2.getKind() == 3) {
                    converter = new Gray16ToRgb(sourceOffset, sourceStride, newStride, sourceFormat, sourceRectangle.deepClone(), destinationFormat, newDataOffset);
                } else if (pixelFormat2.getBitsPerPixel() == 24 && pixelFormat2.getKind() == 1) {
                    converter = new GrayToRgb(sourceOffset, sourceStride, newStride, sourceFormat, sourceRectangle.deepClone(), destinationFormat, newDataOffset);
                } else if (pixelFormat2.getBitsPerPixel() == 32 && pixelFormat2.getKind() == 1) {
                    converter = new GrayToRgbaCopy(sourceOffset, sourceStride, newStride, sourceFormat, sourceRectangle.deepClone(), destinationFormat, newDataOffset);
                } else if (pixelFormat2.getBitsPerPixel() == 16 && pixelFormat2.getKind() == 1) {
                    converter = new Gray8ToRgb16(sourceOffset, sourceStride, newStride, sourceFormat, sourceRectangle.deepClone(), destinationFormat, newDataOffset);
                } else if (pixelFormat2.getKind() == 2 && pixelFormat2.getBitsPerPixel() == 32) {
                    converter = new GrayToRgba(sourceOffset, sourceStride, newStride, sourceFormat, sourceRectangle.deepClone(), destinationFormat, newDataOffset);
                } else if (pixelFormat2.getKind() == 2 && pixelFormat2.getBitsPerPixel() == 24) {
                    converter = new Gray16ToRgb24Converter(sourceOffset, sourceStride, newStride, sourceFormat, sourceRectangle.deepClone(), destinationFormat, newDataOffset);
                } else if (pixelFormat2.getBitsPerPixel() == 8) {
                    converter = new Gray16ToGray8(sourceOffset, sourceStride, newStride, sourceFormat, sourceRectangle.deepClone(), destinationFormat, newDataOffset);
                } else {
                    throw new NotImplementedException(StringHelper.format("Cannot perform conversion from{0} to {1} format.", pixelFormat, pixelFormat2));
                }
            } else {
                throw new NotImplementedException(StringHelper.format("Cannot perform conversion from{0} to {1} format.", pixelFormat, pixelFormat2));
            }
        } else if (pixelFormat.getKind() == 3) {
            if (destinationPixelBitSize == 24 && pixelFormat2.getKind() == 2) {
                converter = new YcbcrBgrTransform(sourceOffset, sourceStride, newStride, sourceFormat, sourceRectangle.deepClone(), destinationFormat, newDataOffset);
            } else if (destinationPixelBitSize == 32 && pixelFormat2.getKind() == 2) {
                converter = new YcbcrRgbaTransform(sourceOffset, sourceStride, newStride, sourceFormat, sourceRectangle.deepClone(), destinationFormat, newDataOffset);
            } else if (destinationPixelBitSize == 24 && pixelFormat2.getKind() == 1) {
                converter = new YcbcrRgbTransform13(sourceOffset, sourceStride, newStride, sourceFormat, sourceRectangle.deepClone(), destinationFormat, newDataOffset);
            } else if (destinationPixelBitSize == 16 && pixelFormat2.getKind() == 1) {
                converter = new YcbcrLookupRgb565Transform(sourceOffset, sourceStride, newStride, sourceFormat, sourceRectangle.deepClone(), destinationFormat, newDataOffset);
            } else if (destinationPixelBitSize == 32 && pixelFormat2.getKind() == 1) {
                converter = new YcbcrRgbaLookupTransform(sourceOffset, sourceStride, newStride, sourceFormat, sourceRectangle.deepClone(), destinationFormat, newDataOffset);
            } else if (pixelFormat2.getKind() == 4) {
                converter = new YcbcrToCmykTransform(sourceOffset, sourceStride, newStride, sourceFormat, sourceRectangle.deepClone(), destinationFormat, newDataOffset);
            } else if (pixelFormat2.getKind() == 0 && pixelFormat2.getBitsPerPixel() == 8) {
                converter = new YCbCrToGrayConverter(sourceOffset, sourceStride, newStride, sourceFormat, sourceRectangle.deepClone(), destinationFormat, newDataOffset);
            } else if (pixelFormat2.getKind() == 0 && pixelFormat2.getBitsPerPixel() == 16) {
                converter = new GrayAlphaConverter(sourceOffset, sourceStride, newStride, sourceFormat, sourceRectangle.deepClone(), destinationFormat, newDataOffset);
            } else if (pixelFormat2.getBitsPerPixel() == 8) {
                converter = new YCbCrPaletteConverter(sourceOffset, sourceStride, newStride, sourceFormat, sourceRectangle.deepClone(), destinationFormat, newDataOffset, destinationPalette, fallbackIndex);
            } else {
                throw new NotImplementedException(StringHelper.format("Cannot perform conversion from{0} to {1} format.", pixelFormat, pixelFormat2));
            }
        } else if (pixelFormat.getKind() == 4) {
            if (pixelFormat2.getKind() == 1 && destinationPixelBitSize == 24) {
                converter = new CmykToRgbConverter2(sourceOffset, sourceStride, newStride, sourceFormat, sourceRectangle.deepClone(), destinationFormat, newDataOffset);
            } else if (pixelFormat2.getKind() == 1 && destinationPixelBitSize == 16) {
                converter = new CmykToRgb565Transform(sourceOffset, sourceStride, newStride, sourceFormat, sourceRectangle.deepClone(), destinationFormat, newDataOffset);
            } else if (pixelFormat2.getKind() == 1 && destinationPixelBitSize == 32) {
                converter = new CmykToBgraConverter2(sourceOffset, sourceStride, newStride, sourceFormat, sourceRectangle.deepClone(), destinationFormat, newDataOffset);
            } else if (pixelFormat2.getKind() == 2 && destinationPixelBitSize == 32) {
                converter = new CmykToBgraStridedConverter(sourceOffset, sourceStride, newStride, sourceFormat, sourceRectangle.deepClone(), destinationFormat, newDataOffset);
            } else if (pixelFormat2.getKind() == 2 && destinationPixelBitSize == 24) {
                converter = new CmykToBgrConverter(sourceOffset, sourceStride, newStride, sourceFormat, sourceRectangle.deepClone(), destinationFormat, newDataOffset);
            } else if (pixelFormat2.getKind() == 0 && destinationPixelBitSize == 16) {
                converter = new CmykToArgbConverter(sourceOffset, sourceStride, newStride, sourceFormat, sourceRectangle.deepClone(), destinationFormat, newDataOffset);
            } else if (pixelFormat2.getKind() == 0 && destinationPixelBitSize == 8) {
                converter = new CmykToGrayscaleTransform(sourceOffset, sourceStride, newStride, sourceFormat, sourceRectangle.deepClone(), destinationFormat, newDataOffset);
            } else if (pixelFormat2.getKind() == 3) {
                converter = new YCbCrConverter(sourceOffset, sourceStride, newStride, sourceFormat, sourceRectangle.deepClone(), destinationFormat, newDataOffset);
            } else {
                throw new NotImplementedException(StringHelper.format("Cannot perform conversion from{0} to {1} format.", pixelFormat, pixelFormat2));
            }
        } else if (pixelFormat.getKind() == 0) {
            if ((pixelFormat2.getKind() == 1 || pixelFormat2.getKind() == 2) && (pixelFormat2.getBitsPerPixel() == 24)) {
                converter = new RgbToRgbCopy(sourceOffset, sourceStride, newStride, sourceFormat, sourceRectangle.deepClone(), destinationFormat, newDataOffset);
            } else if ((pixelFormat2.getKind() == 1 || pixelFormat2.getKind() == 2) && (pixelFormat2.getBitsPerPixel() == 32)) {
                converter = new RgbPaddedToRgb(sourceOffset, sourceStride, newStride, sourceFormat, sourceRectangle.deepClone(), destinationFormat, newDataOffset);
            } else if (pixelFormat2.getKind() == 3) {
                converter = new GrayToRgb24Neutral(sourceOffset, sourceStride, newStride, sourceFormat, sourceRectangle.deepClone(), destinationFormat, newDataOffset);
            } else {
                throw new NotImplementedException(StringHelper.format("Cannot perform conversion from{0} to {1} format.", pixelFormat, pixelFormat2));
            }
        } else if (pixelFormat.getKind() == 5) {
            if (pixelFormat2.getKind() == 4) {
                converter = new YcckInvertedTransform(sourceOffset, sourceStride, newStride, sourceFormat, sourceRectangle.deepClone(), destinationFormat, newDataOffset);
            } else {
                throw new NotImplementedException(StringHelper.format("Cannot perform conversion from{0} to {1} format.", pixelFormat, pixelFormat2));
            }
        } else if (pixelFormat.getKind() == 2) {
            // Kind 2 dispatches first on its own depth, and only 24 and 32 bits are handled. Each
            // depth then switches on destination kind and, where several depths are possible, on
            // destination depth; destination kinds 3 and 4 accept any depth.
            switch (pixelFormat.getBitsPerPixel()) {
                case 32 -> {
                    switch (pixelFormat2.getKind()) {
                        case 0 -> {
                            // Only 8-bit and 16-bit kind 0 destinations are served.
                            switch (pixelFormat2.getBitsPerPixel()) {
                                case 8 -> converter = new GrayscaleConverter2(sourceOffset, sourceStride, newStride, sourceFormat, sourceRectangle.deepClone(), destinationFormat, newDataOffset);
                                case 16 -> converter = new LumaConverter(sourceOffset, sourceStride, newStride, sourceFormat, sourceRectangle.deepClone(), destinationFormat, newDataOffset);
                                default ->
                                        throw new NotImplementedException(StringHelper.format("Cannot perform conversion from{0} to {1} format.", pixelFormat, pixelFormat2));
                            }
                        }
                        case 1 -> {
                            // All four kind 1 depths are served, and 8 bits takes the only
                            // converter in this block that gets destinationPalette and
                            // fallbackIndex.
                            switch (pixelFormat2.getBitsPerPixel()) {
                                case 16 -> converter = new Rgb565Converter(sourceOffset, sourceStride, newStride, sourceFormat, sourceRectangle.deepClone(), destinationFormat, newDataOffset);
                                case 32 ->
                                        converter = new BgraToRgbaConverter(sourceOffset, sourceStride, newStride, sourceFormat, sourceRectangle.deepClone(), destinationFormat, newDataOffset);
                                case 24 ->
                                        converter = new BgrToRgbConverter(sourceOffset, sourceStride, newStride, sourceFormat, sourceRectangle.deepClone(), destinationFormat, newDataOffset);
                                case 8 ->
                                        converter = new PalettePackedIndexConverter(sourceOffset, sourceStride, newStride, sourceFormat, sourceRectangle.deepClone(), destinationFormat, newDataOffset, destinationPalette, fallbackIndex);
                                default ->
                                        throw new NotImplementedException(StringHelper.format("Cannot perform conversion from{0} to {1} format.", pixelFormat, pixelFormat2));
                            }
                        }
                        case 3 ->
                                converter = new YCbCrConverter2(sourceOffset, sourceStride, newStride, sourceFormat, sourceRectangle.deepClone(), destinationFormat, newDataOffset);
                        // A 32-bit kind 2 destination is not listed, so from a 32-bit source it is
                        // served by the direct copy above when that is allowed, and otherwise it
                        // throws here.
                        case 2 -> {
                            switch (pixelFormat2.getBitsPerPixel()) {
                                case 24 ->
                                        converter = new RgbCopyConverter(sourceOffset, sourceStride, newStride, sourceFormat, sourceRectangle.deepClone(), destinationFormat, newDataOffset);
                                default ->
                                        throw new NotImplementedException(StringHelper.format("Cannot perform conversion from{0} to {1} format.", pixelFormat, pixelFormat2));
                            }
                        }
                        case 4 ->
                                converter = new RgbToCmykConverter2(sourceOffset, sourceStride, newStride, sourceFormat, sourceRectangle.deepClone(), destinationFormat, newDataOffset);
                        default ->
                                throw new NotImplementedException(StringHelper.format("Cannot perform conversion from{0} to {1} format.", pixelFormat, pixelFormat2));
                    }
                }
                case 24 -> {
                    // Same layout as the 32-bit block, with the 24-bit converter classes.
                    switch (pixelFormat2.getKind()) {
                        case 0 -> {
                            switch (pixelFormat2.getBitsPerPixel()) {
                                case 8 ->
                                        converter = new RgbToGrayscaleConverter(sourceOffset, sourceStride, newStride, sourceFormat, sourceRectangle.deepClone(), destinationFormat, newDataOffset);
                                case 16 ->
                                        converter = new GrayscaleAlphaConverter(sourceOffset, sourceStride, newStride, sourceFormat, sourceRectangle.deepClone(), destinationFormat, newDataOffset);
                                default ->
                                        throw new NotImplementedException(StringHelper.format("Cannot perform conversion from{0} to {1} format.", pixelFormat, pixelFormat2));
                            }
                        }
                        case 1 -> {
                            // Kind 1 destinations of 32, 16 and 24 bits are served; 8 bits throws.
                            switch (pixelFormat2.getBitsPerPixel()) {
                                case 32 ->
                                        converter = new RgbToBgraConverter(sourceOffset, sourceStride, newStride, sourceFormat, sourceRectangle.deepClone(), destinationFormat, newDataOffset);
                                case 16 ->
                                        converter = new RgbToRgb555Converter(sourceOffset, sourceStride, newStride, sourceFormat, sourceRectangle.deepClone(), destinationFormat, newDataOffset);
                                case 24 ->
                                        converter = new RgbToBgrConverter(sourceOffset, sourceStride, newStride, sourceFormat, sourceRectangle.deepClone(), destinationFormat, newDataOffset);
                                default ->
                                        throw new NotImplementedException(StringHelper.format("Cannot perform conversion from{0} to {1} format.", pixelFormat, pixelFormat2));
                            }
                        }
                        case 3 ->
                                converter = new RgbToYCbCrConverter(sourceOffset, sourceStride, newStride, sourceFormat, sourceRectangle.deepClone(), destinationFormat, newDataOffset);
                        case 2 -> {
                            // Only 32 bits is listed, so a 24-bit kind 2 destination relies on the
                            // direct copy above and otherwise throws.
                            switch (pixelFormat2.getBitsPerPixel()) {
                                case 32 ->
                                        converter = new RgbToRgbaConverter(sourceOffset, sourceStride, newStride, sourceFormat, sourceRectangle.deepClone(), destinationFormat, newDataOffset);
                                default ->
                                        throw new NotImplementedException(StringHelper.format("Cannot perform conversion from{0} to {1} format.", pixelFormat, pixelFormat2));
                            }
                        }
                        case 4 ->
                                converter = new CmykToBgraConverter(sourceOffset, sourceStride, newStride, sourceFormat, sourceRectangle.deepClone(), destinationFormat, newDataOffset);
                        default ->
                                throw new NotImplementedException(StringHelper.format("Cannot perform conversion from{0} to {1} format.", pixelFormat, pixelFormat2));
                    }
                }
                // Kind 2 sources of any other depth, for example 16 bits, have no converter and
                // throw.
                default ->
                        throw new NotImplementedException(StringHelper.format("Cannot perform conversion from{0} to {1} format.", pixelFormat, pixelFormat2));
            }
        } else if (pixelFormat.getKind() == 1) {
            // isDirectCopyAllowed is the first operand here, so it runs for every kind 1 source
            // that reaches this branch. With scaleFlags 1 it then throws ArgumentNullException
            // whenever a side of at most 8 bits has no palette, whatever the destination kind.
            if (isDirectCopyAllowed(sourcePalette, destinationPalette, scaleFlags, sourcePixelBitSize, destinationPixelBitSize) && pixelFormat2.getKind() == 1) {
                converter = new CopyPixelConverter(sourceOffset, sourceStride, newStride, sourceRectangle.deepClone(), newDataOffset, sourceFormat);
            } else {
                // With scaleFlags other than 2 and a destination of at most 8 bits, fallbackIndex
                // must be below 2 to the power of the destination depth: for 4 bits the limit is
                // 16, so 15 passes and 16 throws ArgumentOutOfRangeException. Negative values are
                // not rejected here, and the check runs before any converter is chosen, whatever
                // the destination kind.
                if (scaleFlags != 2 && destinationPixelBitSize <= 8 && fallbackIndex >= (int) MathHelper.pow(2.0, destinationPixelBitSize)) {
                    throw new ArgumentOutOfRangeException("fallbackIndex", StringHelper.concat(new Object[]{"Cannot use fallback index since the index value is out of range for the ", destinationFormat, " format."}));
                }
                // A 16-bit source is dispatched on destination depth alone, never on kind. At most
                // 8 bits gets the palette and fallback index, exactly 24 bits gets
                // Rgb555ToBgrConverter, and every other depth, such as 16 or 32, gets
                // Rgb555ToBgraConverter.
                if (sourcePixelBitSize == 16) {
                    if (destinationPixelBitSize <= 8) {
                        converter = new Rgb555IndexedConverter(sourceOffset, sourceStride, newStride, sourceFormat, sourceRectangle.deepClone(), destinationFormat, newDataOffset, destinationPalette, fallbackIndex);
                    } else {
                        if (destinationPixelBitSize == 24) {
                            converter = new Rgb555ToBgrConverter(sourceOffset, sourceStride, newStride, sourceFormat, sourceRectangle.deepClone(), destinationFormat, newDataOffset);
                        } else {
                            converter = new Rgb555ToBgraConverter(sourceOffset, sourceStride, newStride, sourceFormat, sourceRectangle.deepClone(), destinationFormat, newDataOffset);
                        }
                    }
                } else if (sourcePixelBitSize == 24) {
                    // A 24-bit source first checks kind 1 destinations of at most 8, 16 and 32
                    // bits. Everything else falls into the switch on kind, including a 24-bit kind
                    // 1 destination, which reaches the default case and throws.
                    if (destinationPixelBitSize <= 8 && pixelFormat2.getKind() == 1) {
                        converter = new DitheredRgbToIndexedConverter(sourceOffset, sourceStride, newStride, sourceFormat, sourceRectangle.deepClone(), destinationFormat, newDataOffset, destinationPalette, fallbackIndex);
                    } else if (destinationPixelBitSize == 16 && pixelFormat2.getKind() == 1) {
                        converter = new RgbToRgb555Converter2(sourceOffset, sourceStride, newStride, sourceFormat, sourceRectangle.deepClone(), destinationFormat, newDataOffset);
                    } else if (destinationPixelBitSize == 32 && pixelFormat2.getKind() == 1) {
                        converter = new RgbToRgbaConverter2(sourceOffset, sourceStride, newStride, sourceFormat, sourceRectangle.deepClone(), destinationFormat, newDataOffset);
                    } else {
                        // Kind 0 accepts any destination depth. Kind 2 accepts 24 and 32 bits.
                        // Kinds 3 and 4 accept any depth.
                        switch (pixelFormat2.getKind()) {
                            case 0 ->
                                    converter = new RgbToGrayConverter(sourceOffset, sourceStride, newStride, sourceFormat, sourceRectangle.deepClone(), destinationFormat, newDataOffset);
                            case 2 -> {
                                if (pixelFormat2.getBitsPerPixel() == 24) {
                                    converter = new RgbToBgrConverter2(sourceOffset, sourceStride, newStride, sourceFormat, sourceRectangle.deepClone(), destinationFormat, newDataOffset);
                                } else if (pixelFormat2.getBitsPerPixel() == 32) {
                                    converter = new BgrToRgbaConverter(sourceOffset, sourceStride, newStride, sourceFormat, sourceRectangle.deepClone(), destinationFormat, newDataOffset);
                                } else {
                                    throw new NotImplementedException(StringHelper.format("Cannot perform conversion from{0} to {1} format.", pixelFormat, pixelFormat2));
                                }
                            }
                            case 3 ->
                                    converter = new RgbToYCbCrConverter2(sourceOffset, sourceStride, newStride, sourceFormat, sourceRectangle.deepClone(), destinationFormat, newDataOffset);
                            case 4 ->
                                    converter = new RgbToCmykConverter(sourceOffset, sourceStride, newStride, sourceFormat, sourceRectangle.deepClone(), destinationFormat, newDataOffset);
                            default ->
                                    throw new NotImplementedException(StringHelper.format("Cannot perform conversion from{0} to {1} format.", pixelFormat, pixelFormat2));
                        }
                    }
                } else if (sourcePixelBitSize == 32) {
                    // A 32-bit source follows the same layout with its own converters. A 32-bit
                    // kind 1 destination again reaches the switch and throws, while kinds 0, 3 and
                    // 4 accept any depth.
                    if (destinationPixelBitSize <= 8 && pixelFormat2.getKind() == 1) {
                        converter = new DitheredRgbaToIndexedConverter(sourceOffset, sourceStride, newStride, sourceFormat, sourceRectangle.deepClone(), destinationFormat, newDataOffset, destinationPalette, fallbackIndex);
                    } else if (destinationPixelBitSize == 16 && pixelFormat2.getKind() == 1) {
                        converter = new RgbaToRgb555Converter(sourceOffset, sourceStride, newStride, sourceFormat, sourceRectangle.deepClone(), destinationFormat, newDataOffset);
                    } else if (destinationPixelBitSize == 24 && pixelFormat2.getKind() == 1) {
                        converter = new RgbaToRgbConverter(sourceOffset, sourceStride, newStride, sourceFormat, sourceRectangle.deepClone(), destinationFormat, newDataOffset);
                    } else {
                        switch (pixelFormat2.getKind()) {
                            case 0 ->
                                    converter = new CmykToGrayConverter(sourceOffset, sourceStride, newStride, sourceFormat, sourceRectangle.deepClone(), destinationFormat, newDataOffset);
                            case 2 -> {
                                // Kind 2 destinations reuse BgrToRgbConverter and
                                // BgraToRgbaConverter, the same classes the 32-bit kind 2 source
                                // uses for kind 1 destinations.
                                if (pixelFormat2.getBitsPerPixel() == 24) {
                                    converter = new BgrToRgbConverter(sourceOffset, sourceStride, newStride, sourceFormat, sourceRectangle.deepClone(), destinationFormat, newDataOffset);
                                } else if (pixelFormat2.getBitsPerPixel() == 32) {
                                    converter = new BgraToRgbaConverter(sourceOffset, sourceStride, newStride, sourceFormat, sourceRectangle.deepClone(), destinationFormat, newDataOffset);
                                } else {
                                    throw new NotImplementedException(StringHelper.format("Cannot perform conversion from{0} to {1} format.", pixelFormat, pixelFormat2));
                                }
                            }
                            case 3 ->
                                    converter = new RgbToYCbCrConverter3(sourceOffset, sourceStride, newStride, sourceFormat, sourceRectangle.deepClone(), destinationFormat, newDataOffset);
                            case 4 ->
                                    converter = new CmykToRgbConverter(sourceOffset, sourceStride, newStride, sourceFormat, sourceRectangle.deepClone(), destinationFormat, newDataOffset);
                            default ->
                                    throw new NotImplementedException(StringHelper.format("Cannot perform conversion from{0} to {1} format.", pixelFormat, pixelFormat2));
                        }
                    }
                } else if (sourcePixelBitSize == destinationPixelBitSize) {
                    // Equal depths take PaletteConverter, which receives both palettes,
                    // scaleFlags, postMixingEffect and fallbackIndex, but no destinationFormat.
                    converter = new PaletteConverter(sourceOffset, sourceStride, newStride, sourcePalette, sourceFormat, sourceRectangle.deepClone(), newDataOffset, destinationPalette, scaleFlags, postMixingEffect, fallbackIndex);
                } else if (sourcePixelBitSize > destinationPixelBitSize) {
                    converter = new PackedIndexedToRgbConverter(sourceOffset, sourceStride, newStride, sourcePalette, sourceFormat, sourceRectangle.deepClone(), newDataOffset, destinationPalette, destinationFormat, scaleFlags, postMixingEffect, fallbackIndex);
                } else if (sourcePixelBitSize <= 8 && destinationPixelBitSize <= 8) {
                    converter = new PackedIndexedConverter(sourceOffset, sourceStride, newStride, sourcePalette, sourceFormat, sourceRectangle.deepClone(), newDataOffset, destinationPalette, destinationFormat, scaleFlags, postMixingEffect, fallbackIndex);
                } else if (destinationPixelBitSize == 16) {
                    switch (pixelFormat2.getKind()) {
                        case 0 ->
                                converter = new GrayscaleConverter(sourceOffset, sourceStride, newStride, sourceFormat, sourceRectangle.deepClone(), destinationFormat, newDataOffset, sourcePalette);
                        case 1 ->
                                converter = new Rgb555Converter(sourceOffset, sourceStride, newStride, sourceFormat, sourceRectangle.deepClone(), destinationFormat, newDataOffset, sourcePalette);
                        default ->
                                throw new NotImplementedException(StringHelper.format("Cannot perform conversion from{0} to {1} format.", pixelFormat, pixelFormat2));
                    }
                } else if (destinationPixelBitSize == 24) {
                    switch (pixelFormat2.getKind()) {
                        case 1 ->
                                converter = new BgrConverter(sourceOffset, sourceStride, newStride, sourceFormat, sourceRectangle.deepClone(), destinationFormat, newDataOffset, sourcePalette);
                        case 2 ->
                                converter = new RgbConverter(sourceOffset, sourceStride, newStride, sourceFormat, sourceRectangle.deepClone(), destinationFormat, newDataOffset, sourcePalette);
                        default ->
                                throw new NotImplementedException(StringHelper.format("Cannot perform conversion from{0} to {1} format.", pixelFormat, pixelFormat2));
                    }
                } else {
                    switch (pixelFormat2.getKind()) {
                        case 1 ->
                                converter = new Bgr32Converter(sourceOffset, sourceStride, newStride, sourceFormat, sourceRectangle.deepClone(), destinationFormat, newDataOffset, sourcePalette);
                        case 2 ->
                                converter = new Rgba32Converter(sourceOffset, sourceStride, newStride, sourceFormat, sourceRectangle.deepClone(), destinationFormat, newDataOffset, sourcePalette);
                        default ->
                                throw new NotImplementedException(StringHelper.format("Cannot perform conversion from{0} to {1} format.", pixelFormat, pixelFormat2));
                    }
                }
            }
        } else {
            // Source kinds outside 0 to 5 have no branch.
            throw new NotImplementedException(StringHelper.format("Cannot perform conversion from{0} to {1} format.", pixelFormat, pixelFormat2));
        }
        return converter;
    }

    /**
     * Under scaleFlags 1, a palette is mandatory on each side of at most 8 bits, and
     * isPaletteMatching decides. Under any other flag value only equal depths count, and
     * scaleFlags 2 always refuses. Example: scaleFlags 0 with an 8-bit source and an 8-bit
     * destination returns true without reading either palette.
     */
    private static boolean isDirectCopyAllowed(HuffmanTable sourcePalette, HuffmanTable destinationPalette, int scaleFlags, int sourcePixelBitSize, int destinationPixelBitSize) {
        final boolean isDirectCopyAllowed;
        if (scaleFlags == 1) {
            // The null checks come before isPaletteMatching, which reads both palettes' values for
            // equal depths of at most 8 bits. They throw even when the depths differ and no
            // palette would be read.
            if (sourcePixelBitSize <= 8 && sourcePalette == null) {
                throw new ArgumentNullException("sourcePalette", "The source palette must exist for bits count <= 8.");
            }
            if (destinationPixelBitSize <= 8 && destinationPalette == null) {
                throw new ArgumentNullException("destinationColorPalette", "The destination palette must exist for bits count <= 8.");
            }
            isDirectCopyAllowed = isPaletteMatching(sourcePalette, destinationPalette, sourcePixelBitSize, destinationPixelBitSize);
        } else {
            isDirectCopyAllowed = sourcePixelBitSize == destinationPixelBitSize && scaleFlags != 2;
        }
        return isDirectCopyAllowed;
    }

    /**
     * Unequal depths never match, and equal depths above 8 bits match without the palettes being
     * read. At 8 bits or fewer, palettes that ObjectHelper.areEqual reports as equal match at
     * once. Otherwise every source entry within the depth's capacity must be found at its own
     * index in the destination.
     */
    private static boolean isPaletteMatching(HuffmanTable sourcePalette, HuffmanTable destinationPalette, int sourcePixelBitSize, int destinationPixelBitSize) {
        boolean isPaletteMatching = sourcePixelBitSize == destinationPixelBitSize;
        if (isPaletteMatching && sourcePixelBitSize <= 8) {
            isPaletteMatching = ObjectHelper.areEqual(sourcePalette, destinationPalette);
            if (!isPaletteMatching) {
                // Reset to true, so that only a mismatch found by the loop or a smaller
                // destination makes the result false.
                isPaletteMatching = true;
                int[] sourceEntries = sourcePalette.getValues();
                int[] destinationEntries = destinationPalette.getValues();
                // Entry counts are capped at 2 to the power of the depth, so entries beyond what
                // the index width can address are ignored. Example: 2-bit palettes with 3 source
                // and 6 destination entries give counts 3 and 4, and the loop then checks indices
                // 0 to 2.
                int sourceMaxEntriesCount = (int) MathHelper.pow(2.0, sourcePixelBitSize);
                int destinationMaxEntriesCount = (int) MathHelper.pow(2.0, destinationPixelBitSize);
                int sourceEntriesCount = MathHelper.min(sourceEntries.length, sourceMaxEntriesCount);
                int destinationEntriesCount = MathHelper.min(destinationEntries.length, destinationMaxEntriesCount);
                // A destination with fewer addressable entries than the source cannot give every
                // source index a match, so the result is false at once.
                if (destinationEntriesCount >= sourceEntriesCount) {
                    // every source color must keep its index in the destination palette
                    for (int i = 0; i < MathHelper.min(sourceEntriesCount, destinationEntriesCount); i++) {
                        // getCodeFor must return exactly i; any other result, such as the same
                        // color stored at another index, ends the check with false.
                        int index = destinationPalette.getCodeFor(sourceEntries[i]);
                        if (index != i) {
                            isPaletteMatching = false;
                            break;
                        }
                    }
                } else {
                    isPaletteMatching = false;
                }
            }
        }
        return isPaletteMatching;
    }
}
