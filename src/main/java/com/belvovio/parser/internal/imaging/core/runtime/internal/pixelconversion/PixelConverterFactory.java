/*
 * Chooses and builds the PixelConverter that turns pixels of one PixelFormat2 into another. create
 * first honours an explicit ColorConverter when conversion mode 2 is requested. It then prefers a
 * plain byte copy when both formats share a color model and isPaletteCompatible accepts the pair.
 * Otherwise it walks nested tests on source color model, source bits per pixel, destination color
 * model and destination bits per pixel, and the first match decides. isPaletteCompatible, backed
 * by isIdentityPalette, validates palettes and decides whether pixels can be copied unchanged.
 * Unmatched combinations throw NotImplementedException, and every successful call builds a new
 * converter.
 */
package com.belvovio.parser.internal.imaging.core.runtime.internal.pixelconversion;

import com.belvovio.parser.internal.imaging.core.runtime.internal.color.ColorConverter;
import com.belvovio.parser.internal.imaging.core.runtime.internal.color.ColorPalette2;
import com.belvovio.parser.internal.imaging.core.runtime.internal.color.ImageSegment;
import com.belvovio.parser.internal.c.a.n.internal.raster.PixelFormat2;
import com.belvovio.parser.internal.c.a.n.internal.raster.Rectangle2;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.FloatMath;
import com.belvovio.parser.internal.imaging.core.runtime.internal.unsigned.ObjectHelper;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.StringHelper;
import com.belvovio.parser.internal.imaging.core.runtime.system.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.imaging.core.runtime.system.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.imaging.core.runtime.system.exceptions.NotImplementedException;

/**
 * Holds only static methods and keeps no state between calls.
 */
public class PixelConverterFactory
{
    /**
     * Returns a new converter or throws. converter is used only when conversionMode is 2;
     * srcPalette, dstPalette, ditherMode and colorasexist reach only the converters that take
     * them. srcStride and dstStride are passed to every converter unchanged.
     */
    public static PixelConverter create(int width, int height, int srcStride, ColorPalette2 srcPalette, PixelFormat2 srcFormat, Rectangle2 srcRect, ColorPalette2 dstPalette, PixelFormat2 dstFormat, int dstStride, int conversionMode, ImageSegment ditherMode, ColorConverter converter, int colorasexist)
    {
        // Bits per pixel of each side, reused by the palette checks and by the depth tests for
        // color model 1 sources.
        int srcChunk = srcFormat.getBitsPerPixel();
        int dstChunk = dstFormat.getBitsPerPixel();
        PixelConverter result;
        // An explicit converter with mode 2 wins over every other rule, even for identical
        // formats. With mode 2 and no converter, isPaletteCompatible returns false, so the
        // byte-copy rules are not chosen and the model-specific rules apply.
        if (conversionMode == 2 && converter != null)
            result = new ColorConverterAdapter(width, height, srcStride, srcFormat, srcRect.deepClone(), dstFormat, dstStride, converter);
        else if (srcFormat.getColorModel() == dstFormat.getColorModel() && isPaletteCompatible(srcPalette, dstPalette, conversionMode, srcChunk, dstChunk))
            result = new CopyPixelConverter(width, height, srcStride, srcRect.deepClone(), dstStride, srcFormat);
        else if (srcFormat.getColorModel() == 0)
        {
            // Source color model 0: tests run in order and the first match wins. Destination model
            // 4 takes CmykTo4Channel, and a 16-bit model-0 destination takes GrayToGrayAlpha,
            // whatever the source depth. For example, an 8-bit source with a 16-bit model-1
            // destination matches no rule and throws.
            if (dstFormat.getColorModel() == 4)
                result = new CmykTo4Channel(width, height, srcStride, srcFormat, srcRect.deepClone(), dstFormat, dstStride);
            else if (dstFormat.getColorModel() == 0 && dstFormat.getBitsPerPixel() == 16)
                result = new GrayToGrayAlpha(width, height, srcStride, srcFormat, srcRect.deepClone(), dstFormat, dstStride);
            else if (dstFormat.getColorModel() == 3 && srcFormat.getBitsPerPixel() == 8)
                result = new SignedGrayToRgb(width, height, srcStride, srcFormat, srcRect.deepClone(), dstFormat, dstStride);
            else if (dstFormat.getBitsPerPixel() == 24 && (dstFormat.getColorModel() == 1 || dstFormat.getColorModel() == 2) && srcFormat.getBitsPerPixel() == 8)
                result = new GrayToRgb(width, height, srcStride, srcFormat, srcRect.deepClone(), dstFormat, dstStride);
            else if (dstFormat.getBitsPerPixel() == 32 && dstFormat.getColorModel() == 1 && srcFormat.getBitsPerPixel() == 8)
                result = new GrayToRgbSkipAlpha(width, height, srcStride, srcFormat, srcRect.deepClone(), dstFormat, dstStride);
            else if (dstFormat.getColorModel() == 2 && dstFormat.getBitsPerPixel() == 32 && srcFormat.getBitsPerPixel() == 8)
                result = new GrayToRgba(width, height, srcStride, srcFormat, srcRect.deepClone(), dstFormat, dstStride);
            else if (srcFormat.getBitsPerPixel() == 16)
            {
                // 16-bit source: destination model 3 is taken first at any depth, and any 8-bit
                // destination not matched earlier goes to Gray16Extract. A 16-bit model-0
                // destination never gets here because the GrayToGrayAlpha rule above takes it.
                if (dstFormat.getColorModel() == 3)
                    result = new Int16ToRgb(width, height, srcStride, srcFormat, srcRect.deepClone(), dstFormat, dstStride);
                else if (dstFormat.getBitsPerPixel() == 24 && dstFormat.getColorModel() == 1)
                    result = new Gray16Rgb(width, height, srcStride, srcFormat, srcRect.deepClone(), dstFormat, dstStride);
                else if (dstFormat.getBitsPerPixel() == 32 && dstFormat.getColorModel() == 1)
                    result = new Gray16RgbaOpaque(width, height, srcStride, srcFormat, srcRect.deepClone(), dstFormat, dstStride);
                else if (dstFormat.getBitsPerPixel() == 16 && dstFormat.getColorModel() == 1)
                    result = new Gray16ToRgb555Converter(width, height, srcStride, srcFormat, srcRect.deepClone(), dstFormat, dstStride);
                else if (dstFormat.getColorModel() == 2 && dstFormat.getBitsPerPixel() == 32)
                    result = new Gray16Rgba(width, height, srcStride, srcFormat, srcRect.deepClone(), dstFormat, dstStride);
                else if (dstFormat.getColorModel() == 2 && dstFormat.getBitsPerPixel() == 24)
                    result = new GrayAlphaToRgb(width, height, srcStride, srcFormat, srcRect.deepClone(), dstFormat, dstStride);
                else if (dstFormat.getBitsPerPixel() == 8)
                    result = new Gray16Extract(width, height, srcStride, srcFormat, srcRect.deepClone(), dstFormat, dstStride);
                else
                    throw new NotImplementedException(StringHelper.format("Cannot perform conversion from{0} to {1} format.", new Object[]{srcFormat, dstFormat}));
            }
            else
                throw new NotImplementedException(StringHelper.format("Cannot perform conversion from{0} to {1} format.", new Object[]{srcFormat, dstFormat}));
        }
        else if (srcFormat.getColorModel() == 3)
        {
            // Source color model 3: the choice depends only on the destination, and the source
            // depth is never tested. Model 4 is accepted at any depth. Any 8-bit destination that
            // is not model 0 goes to DitheredYccPaletteConverter, the only rule here that uses
            // dstPalette and colorasexist.
            if (dstFormat.getBitsPerPixel() == 24 && dstFormat.getColorModel() == 2)
                result = new YcbcrToRgbConverter(width, height, srcStride, srcFormat, srcRect.deepClone(), dstFormat, dstStride);
            else if (dstFormat.getBitsPerPixel() == 32 && dstFormat.getColorModel() == 2)
                result = new InvertedYcckToCmykConverter(width, height, srcStride, srcFormat, srcRect.deepClone(), dstFormat, dstStride);
            else if (dstFormat.getBitsPerPixel() == 24 && dstFormat.getColorModel() == 1)
                result = new BgrConverter(width, height, srcStride, srcFormat, srcRect.deepClone(), dstFormat, dstStride);
            else if (dstFormat.getBitsPerPixel() == 16 && dstFormat.getColorModel() == 1)
                result = new Rgb555Converter3(width, height, srcStride, srcFormat, srcRect.deepClone(), dstFormat, dstStride);
            else if (dstFormat.getBitsPerPixel() == 32 && dstFormat.getColorModel() == 1)
                result = new BgrxConverter(width, height, srcStride, srcFormat, srcRect.deepClone(), dstFormat, dstStride);
            else if (dstFormat.getColorModel() == 4)
                result = new YcckToCmykConverter(width, height, srcStride, srcFormat, srcRect.deepClone(), dstFormat, dstStride);
            else if (dstFormat.getColorModel() == 0 && dstFormat.getBitsPerPixel() == 8)
                result = new GrayConverter(width, height, srcStride, srcFormat, srcRect.deepClone(), dstFormat, dstStride);
            else if (dstFormat.getColorModel() == 0 && dstFormat.getBitsPerPixel() == 16)
                result = new GrayAlphaConverter(width, height, srcStride, srcFormat, srcRect.deepClone(), dstFormat, dstStride);
            else if (dstFormat.getBitsPerPixel() == 8)
                result = new DitheredYccPaletteConverter(width, height, srcStride, srcFormat, srcRect.deepClone(), dstFormat, dstStride, dstPalette, colorasexist);
            else
                throw new NotImplementedException(StringHelper.format("Cannot perform conversion from{0} to {1} format.", new Object[]{srcFormat, dstFormat}));
        }
        else if (srcFormat.getColorModel() == 4)
        {
            // Source color model 4: destination model and depth must match a listed pair, except
            // that model 3 is accepted at any depth. For example, a 16-bit model-1 destination is
            // accepted, while a 16-bit model-2 destination throws.
            if (dstFormat.getColorModel() == 1 && dstFormat.getBitsPerPixel() == 24)
                result = new CmykToRgbConverter(width, height, srcStride, srcFormat, srcRect.deepClone(), dstFormat, dstStride);
            else if (dstFormat.getColorModel() == 1 && dstFormat.getBitsPerPixel() == 16)
                result = new CmykToRgb555Converter(width, height, srcStride, srcFormat, srcRect.deepClone(), dstFormat, dstStride);
            else if (dstFormat.getColorModel() == 1 && dstFormat.getBitsPerPixel() == 32)
                result = new CmykToBgra(width, height, srcStride, srcFormat, srcRect.deepClone(), dstFormat, dstStride);
            else if (dstFormat.getColorModel() == 2 && dstFormat.getBitsPerPixel() == 32)
                result = new CmykToRgbaStrided(width, height, srcStride, srcFormat, srcRect.deepClone(), dstFormat, dstStride);
            else if (dstFormat.getColorModel() == 2 && dstFormat.getBitsPerPixel() == 24)
                result = new CmykToRgb(width, height, srcStride, srcFormat, srcRect.deepClone(), dstFormat, dstStride);
            else if (dstFormat.getColorModel() == 0 && dstFormat.getBitsPerPixel() == 16)
                result = new CmykToGrayAlphaConverter(width, height, srcStride, srcFormat, srcRect.deepClone(), dstFormat, dstStride);
            else if (dstFormat.getColorModel() == 0 && dstFormat.getBitsPerPixel() == 8)
                result = new CmykToGrayConverter(width, height, srcStride, srcFormat, srcRect.deepClone(), dstFormat, dstStride);
            else if (dstFormat.getColorModel() == 3)
                result = new CmykToYcckConverter(width, height, srcStride, srcFormat, srcRect.deepClone(), dstFormat, dstStride);
            else
                throw new NotImplementedException(StringHelper.format("Cannot perform conversion from{0} to {1} format.", new Object[]{srcFormat, dstFormat}));
        }
        else if (srcFormat.getColorModel() == 0)
        {
            if ((dstFormat.getColorModel() == 1 || dstFormat.getColorModel() == 2) && dstFormat.getBitsPerPixel() == 24)
                result = new GrayToRgb(width, height, srcStride, srcFormat, srcRect.deepClone(), dstFormat, dstStride);
            else if ((dstFormat.getColorModel() == 1 || dstFormat.getColorModel() == 2) && dstFormat.getBitsPerPixel() == 32)
                result = new GrayToRgbSkipAlpha(width, height, srcStride, srcFormat, srcRect.deepClone(), dstFormat, dstStride);
            else if (dstFormat.getColorModel() == 3)
                result = new SignedGrayToRgb(width, height, srcStride, srcFormat, srcRect.deepClone(), dstFormat, dstStride);
            else
                throw new NotImplementedException(StringHelper.format("Cannot perform conversion from{0} to {1} format.", new Object[]{srcFormat, dstFormat}));
        }
        else if (srcFormat.getColorModel() == 5)
        {
            // Source color model 5 has a single rule: destination model 4 at any depth.
            if (dstFormat.getColorModel() == 4)
                result = new YcckToCmykDirectConverter(width, height, srcStride, srcFormat, srcRect.deepClone(), dstFormat, dstStride);
            else
                throw new NotImplementedException(StringHelper.format("Cannot perform conversion from{0} to {1} format.", new Object[]{srcFormat, dstFormat}));
        }
        else if (srcFormat.getColorModel() == 2)
        {
            // Source color model 2 is dispatched by source depth, then destination model, then
            // destination depth. Only 24-bit and 32-bit sources are handled, and any combination
            // not listed throws NotImplementedException.
            switch (srcFormat.getBitsPerPixel())
            {
                case 24:
                    switch (dstFormat.getColorModel())
                    {
                        case 0:
                            switch (dstFormat.getBitsPerPixel())
                            {
                                case 8:
                                    result = new Rgb24ToGray8Converter(width, height, srcStride, srcFormat, srcRect.deepClone(), dstFormat, dstStride);
                                    break;
                                case 16:
                                    result = new Rgb24ToGray16Converter(width, height, srcStride, srcFormat, srcRect.deepClone(), dstFormat, dstStride);
                                    break;
                                default:
                                    throw new NotImplementedException(StringHelper.format("Cannot perform conversion from{0} to {1} format.", new Object[]{srcFormat, dstFormat}));
                            }
                            break;
                        case 1:
                            switch (dstFormat.getBitsPerPixel())
                            {
                                case 16:
                                    result = new Rgb24ToRgb16Converter(width, height, srcStride, srcFormat, srcRect.deepClone(), dstFormat, dstStride);
                                    break;
                                case 24:
                                    result = new Rgb24ToRgb24Converter(width, height, srcStride, srcFormat, srcRect.deepClone(), dstFormat, dstStride);
                                    break;
                                case 32:
                                    result = new Rgb24ToRgb32Converter(width, height, srcStride, srcFormat, srcRect.deepClone(), dstFormat, dstStride);
                                    break;
                                default:
                                    throw new NotImplementedException(StringHelper.format("Cannot perform conversion from{0} to {1} format.", new Object[]{srcFormat, dstFormat}));
                            }
                            break;
                        case 2:
                            if (dstFormat.getBitsPerPixel() == 32)
                                result = new Rgb24ToRgba32Converter(width, height, srcStride, srcFormat, srcRect.deepClone(), dstFormat, dstStride);
                            else
                                throw new NotImplementedException(StringHelper.format("Cannot perform conversion from{0} to {1} format.", new Object[]{srcFormat, dstFormat}));
                            break;
                        // For 24-bit sources, destination models 3 and 4 are accepted at any
                        // depth.
                        case 3:
                            result = new Rgb24ToIndexedConverter(width, height, srcStride, srcFormat, srcRect.deepClone(), dstFormat, dstStride);
                            break;
                        case 4:
                            result = new Rgb24ToCmykConverter(width, height, srcStride, srcFormat, srcRect.deepClone(), dstFormat, dstStride);
                            break;
                        default:
                            throw new NotImplementedException(StringHelper.format("Cannot perform conversion from{0} to {1} format.", new Object[]{srcFormat, dstFormat}));
                    }
                    break;
                case 32:
                    // 32-bit sources follow the 24-bit layout, but model-1 destinations also
                    // accept 8 bits, and model-2 destinations accept 24 bits instead of 32.
                    switch (dstFormat.getColorModel())
                    {
                        case 0:
                            switch (dstFormat.getBitsPerPixel())
                            {
                                case 8:
                                    result = new BgrxToGrayAlt(width, height, srcStride, srcFormat, srcRect.deepClone(), dstFormat, dstStride);
                                    break;
                                case 16:
                                    result = new Bgr32ToGrayAlpha(width, height, srcStride, srcFormat, srcRect.deepClone(), dstFormat, dstStride);
                                    break;
                                default:
                                    throw new NotImplementedException(StringHelper.format("Cannot perform conversion from{0} to {1} format.", new Object[]{srcFormat, dstFormat}));
                            }
                            break;
                        case 1:
                            switch (dstFormat.getBitsPerPixel())
                            {
                                case 8:
                                    // The only rule in the model-2 source branch that receives
                                    // dstPalette and colorasexist.
                                    result = new RgbToIndexedPacked(width, height, srcStride, srcFormat, srcRect.deepClone(), dstFormat, dstStride, dstPalette, colorasexist);
                                    break;
                                case 16:
                                    result = new Bgr32ToRgb555(width, height, srcStride, srcFormat, srcRect.deepClone(), dstFormat, dstStride);
                                    break;
                                case 24:
                                    result = new Bgr32ToRgb24(width, height, srcStride, srcFormat, srcRect.deepClone(), dstFormat, dstStride);
                                    break;
                                case 32:
                                    result = new Bgra32ToRgba32(width, height, srcStride, srcFormat, srcRect.deepClone(), dstFormat, dstStride);
                                    break;
                                default:
                                    throw new NotImplementedException(StringHelper.format("Cannot perform conversion from{0} to {1} format.", new Object[]{srcFormat, dstFormat}));
                            }
                            break;
                        case 2:
                            if (dstFormat.getBitsPerPixel() == 24)
                                result = new Rgb32ToRgb24Linear(width, height, srcStride, srcFormat, srcRect.deepClone(), dstFormat, dstStride);
                            else
                                throw new NotImplementedException(StringHelper.format("Cannot perform conversion from{0} to {1} format.", new Object[]{srcFormat, dstFormat}));
                            break;
                        case 3:
                            result = new YuvLookupConverter(width, height, srcStride, srcFormat, srcRect.deepClone(), dstFormat, dstStride);
                            break;
                        case 4:
                            result = new CmykToRgba(width, height, srcStride, srcFormat, srcRect.deepClone(), dstFormat, dstStride);
                            break;
                        default:
                            throw new NotImplementedException(StringHelper.format("Cannot perform conversion from{0} to {1} format.", new Object[]{srcFormat, dstFormat}));
                    }
                    break;
                default:
                    throw new NotImplementedException(StringHelper.format("Cannot perform conversion from{0} to {1} format.", new Object[]{srcFormat, dstFormat}));
            }
        }
        else if (srcFormat.getColorModel() == 1)
        {
            // isPaletteCompatible is evaluated before the destination model test. So in mode 1, a
            // source or destination of 8 bits or less without a palette throws
            // ArgumentNullException here, whatever the destination model.
            if (isPaletteCompatible(srcPalette, dstPalette, conversionMode, srcChunk, dstChunk) && dstFormat.getColorModel() == 1)
                result = new CopyPixelConverter(width, height, srcStride, srcRect.deepClone(), dstStride, srcFormat);
            else
            {
                // The fallback-index range check is skipped in mode 2.
                if (conversionMode != 2)
                {
                    // colorasexist must fit a destination of 8 bits or less: with dstChunk 4 the
                    // limit is 2^4 = 16, so 15 passes and 16 throws ArgumentOutOfRangeException.
                    // Deeper destinations are not checked.
                    if (dstChunk <= 8 && colorasexist >= (int) FloatMath.pow(2.000000, dstChunk))
                        throw new ArgumentOutOfRangeException("fallbackIndex", StringHelper.concat(new Object[]{"Cannot use fallback index since the index value is out of range for the ", dstFormat, " format."}));
                }

                // 16-bit source: destinations of 8 bits or less go to Rgb16ToIndexedConverter and
                // 24-bit destinations to Rgb16ToRgb24Converter, whatever the destination model.
                // Every other depth goes to Rgb16ToRgb32Converter.
                if (srcChunk == 16)
                {
                    if (dstChunk <= 8)
                        result = new Rgb16ToIndexedConverter(width, height, srcStride, srcFormat, srcRect.deepClone(), dstFormat, dstStride, dstPalette, colorasexist);
                    else if (dstChunk == 24)
                        result = new Rgb16ToRgb24Converter(width, height, srcStride, srcFormat, srcRect.deepClone(), dstFormat, dstStride);
                    else
                        result = new Rgb16ToRgb32Converter(width, height, srcStride, srcFormat, srcRect.deepClone(), dstFormat, dstStride);
                }
                else if (srcChunk == 24)
                {
                    // 24-bit source: model-1 destinations of 8 bits or less, 16 bits or 32 bits
                    // have dedicated converters. Anything else falls to the switch below, which is
                    // keyed on destination model.
                    if (dstChunk <= 8 && dstFormat.getColorModel() == 1)
                        result = new MonochromeConverter(width, height, srcStride, srcFormat, srcRect.deepClone(), dstFormat, dstStride, dstPalette, colorasexist);
                    else if (dstChunk == 16 && dstFormat.getColorModel() == 1)
                        result = new Rgb555Converter2(width, height, srcStride, srcFormat, srcRect.deepClone(), dstFormat, dstStride);
                    else if (dstChunk == 32 && dstFormat.getColorModel() == 1)
                        result = new RgbToRgbaConverter(width, height, srcStride, srcFormat, srcRect.deepClone(), dstFormat, dstStride);
                    else
                    {
                        // Model 0 accepts any depth, model 2 needs 24 or 32 bits, and models 3 and
                        // 4 accept any depth.
                        switch (dstFormat.getColorModel())
                        {
                            case 0:
                                result = new GrayscaleConverter2(width, height, srcStride, srcFormat, srcRect.deepClone(), dstFormat, dstStride);
                                break;
                            case 2:
                                if (dstFormat.getBitsPerPixel() == 24)
                                    result = new RgbToBgrConverter(width, height, srcStride, srcFormat, srcRect.deepClone(), dstFormat, dstStride);
                                else if (dstFormat.getBitsPerPixel() == 32)
                                    result = new BgrToBgraConverter(width, height, srcStride, srcFormat, srcRect.deepClone(), dstFormat, dstStride);
                                else
                                    throw new NotImplementedException(StringHelper.format("Cannot perform conversion from{0} to {1} format.", new Object[]{srcFormat, dstFormat}));
                                break;
                            case 3:
                                result = new YcbcrToBgrConverter(width, height, srcStride, srcFormat, srcRect.deepClone(), dstFormat, dstStride);
                                break;
                            case 4:
                                result = new CmykNormalizingConverter(width, height, srcStride, srcFormat, srcRect.deepClone(), dstFormat, dstStride);
                                break;
                            default:
                                throw new NotImplementedException(StringHelper.format("Cannot perform conversion from{0} to {1} format.", new Object[]{srcFormat, dstFormat}));
                        }
                    }
                }
                else if (srcChunk == 32)
                {
                    // 32-bit source mirrors the 24-bit branch: dedicated model-1 converters for 8
                    // bits or less, 16 and 24 bits, then a switch on destination model.
                    if (dstChunk <= 8 && dstFormat.getColorModel() == 1)
                        result = new BgraToIndexedPacked(width, height, srcStride, srcFormat, srcRect.deepClone(), dstFormat, dstStride, dstPalette, colorasexist);
                    else if (dstChunk == 16 && dstFormat.getColorModel() == 1)
                        result = new Rgb32ToRgb555(width, height, srcStride, srcFormat, srcRect.deepClone(), dstFormat, dstStride);
                    else if (dstChunk == 24 && dstFormat.getColorModel() == 1)
                        result = new Rgb32ToRgb24(width, height, srcStride, srcFormat, srcRect.deepClone(), dstFormat, dstStride);
                    else
                    {
                        // For model 2 this reuses Bgr32ToRgb24 and Bgra32ToRgba32, the converters
                        // the model-2 source branch picks for 32-bit sources with model-1
                        // destinations.
                        switch (dstFormat.getColorModel())
                        {
                            case 0:
                                result = new BgrxToGray(width, height, srcStride, srcFormat, srcRect.deepClone(), dstFormat, dstStride);
                                break;
                            case 2:
                                if (dstFormat.getBitsPerPixel() == 24)
                                    result = new Bgr32ToRgb24(width, height, srcStride, srcFormat, srcRect.deepClone(), dstFormat, dstStride);
                                else if (dstFormat.getBitsPerPixel() == 32)
                                    result = new Bgra32ToRgba32(width, height, srcStride, srcFormat, srcRect.deepClone(), dstFormat, dstStride);
                                else
                                    throw new NotImplementedException(StringHelper.format("Cannot perform conversion from{0} to {1} format.", new Object[]{srcFormat, dstFormat}));
                                break;
                            case 3:
                                result = new RgbToYcbcr(width, height, srcStride, srcFormat, srcRect.deepClone(), dstFormat, dstStride);
                                break;
                            case 4:
                                result = new CmykBgrToRgba(width, height, srcStride, srcFormat, srcRect.deepClone(), dstFormat, dstStride);
                                break;
                            default:
                                throw new NotImplementedException(StringHelper.format("Cannot perform conversion from{0} to {1} format.", new Object[]{srcFormat, dstFormat}));
                        }
                    }
                }
                else if (dstChunk == srcChunk)
                    result = new PaletteMapConverter(width, height, srcStride, srcPalette, srcFormat, srcRect.deepClone(), dstStride, dstPalette, conversionMode, ditherMode, colorasexist);
                else if (srcChunk > dstChunk)
                    result = new IndexedDownConverter(width, height, srcStride, srcPalette, srcFormat, srcRect.deepClone(), dstStride, dstPalette, dstFormat, conversionMode, ditherMode, colorasexist);
                else if (srcChunk <= 8 && dstChunk <= 8)
                    result = new IndexedToIndexedConverter(width, height, srcStride, srcPalette, srcFormat, srcRect.deepClone(), dstStride, dstPalette, dstFormat, conversionMode, ditherMode, colorasexist);
                else if (dstChunk == 16)
                {
                    // Reached when the source is not 16, 24 or 32 bits, is shallower than the
                    // destination, and the two are not both 8 bits or less, such as an 8-bit
                    // source into a 16-bit destination. Traced through the tests above, 8 to 8
                    // bits goes to PaletteMapConverter, 8 to 4 to IndexedDownConverter, and 1 to 4
                    // to IndexedToIndexedConverter. From here on, srcPalette is what the converter
                    // receives.
                    switch (dstFormat.getColorModel())
                    {
                        case 0:
                            result = new IndexedToGrayAlphaConverter(width, height, srcStride, srcFormat, srcRect.deepClone(), dstFormat, dstStride, srcPalette);
                            break;
                        case 1:
                            result = new IndexedToRgb555Converter(width, height, srcStride, srcFormat, srcRect.deepClone(), dstFormat, dstStride, srcPalette);
                            break;
                        default:
                            throw new NotImplementedException(StringHelper.format("Cannot perform conversion from{0} to {1} format.", new Object[]{srcFormat, dstFormat}));
                    }
                }
                else if (dstChunk == 24)
                {
                    switch (dstFormat.getColorModel())
                    {
                        case 1:
                            result = new IndexedToRgb24Converter(width, height, srcStride, srcFormat, srcRect.deepClone(), dstFormat, dstStride, srcPalette);
                            break;
                        case 2:
                            result = new IndexedToBgr24Converter(width, height, srcStride, srcFormat, srcRect.deepClone(), dstFormat, dstStride, srcPalette);
                            break;
                        default:
                            throw new NotImplementedException(StringHelper.format("Cannot perform conversion from{0} to {1} format.", new Object[]{srcFormat, dstFormat}));
                    }
                }
                else
                {
                    // Any destination depth other than 16 or 24, such as 32, lands here, and only
                    // models 1 and 2 are accepted.
                    switch (dstFormat.getColorModel())
                    {
                        case 1:
                            result = new IndexedToRgb32Converter(width, height, srcStride, srcFormat, srcRect.deepClone(), dstFormat, dstStride, srcPalette);
                            break;
                        case 2:
                            result = new IndexedToRgba32Converter(width, height, srcStride, srcFormat, srcRect.deepClone(), dstFormat, dstStride, srcPalette);
                            break;
                        default:
                            throw new NotImplementedException(StringHelper.format("Cannot perform conversion from{0} to {1} format.", new Object[]{srcFormat, dstFormat}));
                    }
                }
            }
        }
        else
        {
            // Any source color model outside 0 to 5 throws.
            throw new NotImplementedException(StringHelper.format("Cannot perform conversion from{0} to {1} format.", new Object[]{srcFormat, dstFormat}));
        }

        // Java's definite-assignment rules require result to be set on every path that does not
        // throw.
        return result;
    }

    /**
     * Decides whether pixels may be copied byte for byte. Mode 1 requires a palette for each side
     * of 8 bits or less and then defers to isIdentityPalette. Any other mode accepts equal depths,
     * except mode 2, which is never compatible. For example, mode 0 with 8-bit source and 8-bit
     * destination returns true without looking at either palette.
     */
    private static boolean isPaletteCompatible(ColorPalette2 paletteA, ColorPalette2 paletteB, int conversionMode, int chunkBitsA, int chunkBitsB)
    {
        boolean result;
        if (conversionMode == 1)
        {
            // The source is checked first, so when both palettes are missing the source one is
            // reported.
            if (chunkBitsA <= 8 && paletteA == null)
                throw new ArgumentNullException("sourcePalette", "The source palette must exist for bits count <= 8.");
            if (chunkBitsB <= 8 && paletteB == null)
                throw new ArgumentNullException("destinationColorPalette", "The destination palette must exist for bits count <= 8.");
            result = isIdentityPalette(paletteA, paletteB, chunkBitsA, chunkBitsB);
        }
        else
            result = chunkBitsA == chunkBitsB && conversionMode != 2;
        return result;
    }

    /**
     * Equal depths above 8 bits count as identical without the palettes being looked at. For 8
     * bits or less, the palettes must be equal under ObjectHelper.areEqual, or every usable source
     * entry must be found at its own index in the destination palette.
     */
    private static boolean isIdentityPalette(ColorPalette2 paletteA, ColorPalette2 paletteB, int chunkBitsA, int chunkBitsB)
    {
        boolean result = chunkBitsA == chunkBitsB;
        // When the depth is 8 bits or less both palettes are non-null here, because
        // isPaletteCompatible, the only caller, throws otherwise.
        if (result && chunkBitsA <= 8)
        {
            result = ObjectHelper.areEqual(paletteA, paletteB);
            if (!result)
            {
                // Starts true and stays true unless the loop below returns false on a mismatch.
                result = true;
                int[] entriesA = paletteA.getEntries();
                int[] entriesB = paletteB.getEntries();
                // Usable entries are capped by the depth: 4 bits allow 2^4 = 16 indices, and a
                // palette with only 10 entries lowers the cap to 10.
                int maxA = (int) FloatMath.pow(2.000000, chunkBitsA);
                int maxB = (int) FloatMath.pow(2.000000, chunkBitsB);
                maxA = FloatMath.min(entriesA.length, maxA);
                maxB = FloatMath.min(entriesB.length, maxB);
                // The depths are equal here, so maxA and maxB differ only through palette length.
                // For example, at 4 bits with 16 source entries and 12 destination entries, maxA
                // is 16 and maxB is 12, so the result is false.
                if (maxB >= maxA)
                {
                    // Every source entry must map to the same index in the destination palette
                    int max = FloatMath.min(maxA, maxB);
                    // max equals maxA because maxB is at least maxA; with 10 usable source
                    // entries, indices 0 to 9 are checked.
                    for (int i = 0; i < max; ++i)
                    {
                        // getColorIndex must return each source color's own position, and the
                        // first mismatch returns false at once.
                        if (paletteB.getColorIndex(entriesA[i]) != i)
                            return false;
                    }
                }
                else
                    result = false;
            }
        }

        return result;
    }
}
