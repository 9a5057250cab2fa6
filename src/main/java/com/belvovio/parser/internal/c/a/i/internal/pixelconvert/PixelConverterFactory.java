/*
 * Chooses and runs a pixel-row converter for a given source and destination pixel format. convert
 * first tries a bridge to a caller-supplied converter. Next it tries a plain copy when the formats
 * and palettes allow one. Failing both, it looks up a table that the static initializer fills
 * once. The table maps a long key, which packs the source and destination pixel-format codes, to
 * an ordered list of entries; each entry tests the full pair of formats and builds a fresh
 * converter by reflection, and the first entry that matches wins. The chosen converter runs at
 * once with every argument and is then returned.
 */
package com.belvovio.parser.internal.c.a.i.internal.pixelconvert;

import com.belvovio.parser.internal.c.a.i.IColorConverter;
import com.belvovio.parser.internal.c.a.i.IColorPalette;
import com.belvovio.parser.internal.c.a.i.IIndexedColorConverter;
import com.belvovio.parser.internal.c.a.i.PixelDataFormat;
import com.belvovio.parser.internal.c.a.i.Rectangle;
import com.belvovio.parser.internal.lib.graphics.imaging.coreexceptions.FrameworkException;
import com.belvovio.parser.internal.lib.graphics.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.lib.graphics.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.lib.graphics.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.parser.internal.lib.graphics.imaging.internal.collections.LongKeyDictionary;
import com.belvovio.parser.internal.lib.graphics.imaging.internal.palette.PaletteColorMatcher;
import com.belvovio.parser.internal.lib.graphics.imaging.internal.types.TypeUtils;
import com.belvovio.parser.internal.lib.graphics.imaging.internal.util.MathHelper;
import com.belvovio.parser.internal.lib.graphics.imaging.internal.util.ObjectsHelper;
import com.belvovio.parser.internal.lib.graphics.imaging.internal.util.StringUtils;
import com.belvovio.parser.internal.lib.graphics.imaging.system.IDisposable;
import com.belvovio.parser.internal.lib.graphics.imaging.system.collections.Generic.List;

import java.util.Iterator;

/**
 * Holds only static members; the private constructor below stops anyone from creating instances.
 */
public final class PixelConverterFactory {

    /**
     * The key holds the source pixel-format code in its high half and the destination code in its
     * low half. Each value lists entries in registration order, and lookups take the first one
     * that matches.
     */
    private final static LongKeyDictionary<List<ConverterEntry>> converterRegistry;

    /**
     * Picks a converter in a fixed order and then calls its convert with the same arguments, so
     * the object returned has already done the work. Throws ArgumentNullException from the palette
     * check when toOffset is 1. Throws ArgumentOutOfRangeException when the fallback index is too
     * large for a narrow destination. Throws NotImplementedException when no converter fits.
     */
    public static ColorConverter convert(int sourceStartIndex, int destinationStartIndex, int width, IColorPalette sourcePalette, PixelDataFormat sourcePixelFormat, Rectangle sourceRect, IColorPalette destinationColorPalette, PixelDataFormat destinationFormat, int bitmapDataFlags, int toOffset, IIndexedColorConverter indexedColorConverter, IColorConverter colorConverter, int transColor, Object parameters) {
        ColorConverter result = null;
        // Each depth is read once and used by the direct-copy tests and by the fallback-index
        // range check.
        int srcBitsPerPixel = sourcePixelFormat.getBitsPerPixel();
        int dstBitsPerPixel = destinationFormat.getBitsPerPixel();

        // When toOffset is 2 and a caller converter is given, every other test is skipped,
        // including the fallback-index range check below.
        if (toOffset == 2 && colorConverter != null) {
            // user define color converter, just call it
            result = new ColorConverterBridge();
        } else if ((sourcePixelFormat.getPixelFormat() == destinationFormat.getPixelFormat())
                && (canCopyDirectly(sourcePalette, destinationColorPalette, toOffset, srcBitsPerPixel, dstBitsPerPixel))) {
            // An equal pixel-format code is not enough on its own; canCopyDirectly must also
            // agree. For example, two 8-bpp formats with toOffset 1 need palettes that match index
            // for index.
            result = new DirectCopyConverter();
        } else if (sourcePixelFormat.getPixelFormat() == 1) {
            if (destinationFormat.getPixelFormat() == 1
                    && canCopyDirectly(sourcePalette, destinationColorPalette, toOffset, srcBitsPerPixel, dstBitsPerPixel)) {
                result = new DirectCopyConverter();
            } else if (toOffset != 2 && dstBitsPerPixel <= 8) {
                // An 8-bpp destination allows indices 0 to 255, since 1 << 8 is 256, so a
                // transColor of 256 throws. A 4-bpp destination already rejects 16. The check is
                // skipped when toOffset is 2 or the destination is wider than 8 bits.
                if (transColor >= (1 << dstBitsPerPixel)) {
                    throw new ArgumentOutOfRangeException("fallbackIndex", StringUtils.concat(new Object[]{"Cannot use fallback index since the index value is out of range for the ", destinationFormat, " format."}));
                }
            }
        }
        // Every path that did not pick a bridge or a direct copy ends here, including format 1
        // sources that passed the index check.
        if (result == null) {
            result = PixelConverterFactory.findConverter(sourcePixelFormat, destinationFormat);
        }

        // The bridge, the direct copy and the registry converters all receive the same argument
        // list, so callers get back a converter that has already handled the row.
        if (result != null) {
            result.convert(
                    sourceStartIndex,
                    destinationStartIndex,
                    width,

                    sourcePalette,
                    sourcePixelFormat,
                    sourceRect,

                    destinationColorPalette,
                    destinationFormat,
                    bitmapDataFlags,
                    toOffset,

                    indexedColorConverter,
                    colorConverter,
                    transColor,
                    parameters);
        } else {
            // Reached when the registry has no list for this pair of codes, or when no entry in
            // that list accepts the full formats.
            throw new NotImplementedException(StringUtils.format("Cannot perform conversion from {0} to {1} format.", new Object[]{sourcePixelFormat, destinationFormat}));
        }

        return result;
    }

    /**
     * With toOffset 1 the decision rests on palettes: each side at 8 bits or fewer must have a
     * palette, and hasMatchingPalette decides the result. For any other toOffset only the bit
     * depths count.
     */
    private static boolean canCopyDirectly(IColorPalette sourcePalette, IColorPalette destinationColorPalette, int toOffset, int srcNumBitsPerPixel, int dstNumBitsPerPixel) {
        boolean canCopyDirectly;

        // Palettes for depths above 8 may be null here, because hasMatchingPalette reads them only
        // when both depths are equal and at most 8.
        if (toOffset == 1) {
            if (srcNumBitsPerPixel <= 8) {
                if (sourcePalette == null) {
                    throw new ArgumentNullException("sourcePalette", "The source palette must exist for bits count <= 8.");
                }
            }

            if (dstNumBitsPerPixel <= 8) {
                if (destinationColorPalette == null) {
                    throw new ArgumentNullException("destinationColorPalette", "The destination palette must exist for bits count <= 8.");
                }
            }

            canCopyDirectly = hasMatchingPalette(sourcePalette, destinationColorPalette, srcNumBitsPerPixel, dstNumBitsPerPixel);
        } else {
            // For example, 16 to 16 bpp with toOffset 0 gives true, 8 to 16 bpp gives false, and
            // toOffset 2 gives false at any depth.
            canCopyDirectly = srcNumBitsPerPixel == dstNumBitsPerPixel && toOffset != 2;
        }

        return canCopyDirectly;
    }

    /**
     * Returns true when the two depths are equal and either the depth is above 8, or the palettes
     * are the same object, or every used source entry resolves to the destination entry at the
     * same index.
     */
    private static boolean hasMatchingPalette(IColorPalette sourcePalette, IColorPalette destinationPalette, int sourceBitsPerPixel, int destinationBitsPerPixel) {
        boolean result = sourceBitsPerPixel == destinationBitsPerPixel;
        if (result) {
            if (sourceBitsPerPixel <= 8) {
                // When both sides share one palette object, every index maps to itself, so the
                // entry scan is not needed.
                result = ObjectsHelper.referenceEquals(sourcePalette, destinationPalette);

                if (!result) {
                    result = true;

                    // compare entries if palettes are varying instances
                    int[] sourceEntries = sourcePalette.getArgb32Entries();
                    // Both palettes are read only now, after the shared-instance case has been
                    // ruled out.
                    int[] destinationEntries = destinationPalette.getArgb32Entries();

                    // palette may be bigger than maximum required colors count
                    int maxSourceColors = (1 << sourceBitsPerPixel);
                    int maxDestinationColors = (1 << destinationBitsPerPixel);

                    // determine actual color count
                    int numSourceColors = MathHelper.min(sourceEntries.length, maxSourceColors);
                    int numDestinationColors = MathHelper.min(destinationEntries.length, maxDestinationColors);

                    // compare colors if destination palette has better coverage
                    result = numDestinationColors >= numSourceColors;
                    if (result) {
                        // find match for each color
                        int count = MathHelper.min(numSourceColors, numDestinationColors);
                        PaletteColorMatcher colorResolver = new PaletteColorMatcher(destinationPalette);
                        for (int index = 0; index < count; index++) {
                            int searchColor = sourceEntries[index];

                            // Runs a nearest-color lookup in the destination palette. The index
                            // found must equal the source position, so a color held at a different
                            // position fails the check. The test demands agreement index for
                            // index, not just the same set of colors.
                            int foundIndex = colorResolver.getNearestColorIndex(searchColor);
                            if (foundIndex != index) {
                                result = false;
                                break;
                            }
                        }
                    }
                }
            }
        }

        return result;
    }

    /**
     * Returns the list for the pair of codes, creating and storing an empty list on first use so
     * that every registration for the same pair appends to one shared list. For example, from 1 to
     * 4 gives key 4294967300, which is 1 << 32 plus 4.
     */
    private static List<ConverterEntry> getConverterList(int pixelFormatFrom, int pixelFormatTo) {
        // source pixel format in the high 32 bits, destination in the low 32 bits
        long key = ((long) pixelFormatFrom << 32) | ((long) pixelFormatTo);
        List<ConverterEntry> m_converters;
        // Lists are created only here, and this method is reached only from the registration
        // helpers during class initialization.
        if (converterRegistry.containsKey(key)) {
            m_converters = converterRegistry.get(key);
        } else {
            m_converters = new List<>();
            converterRegistry.add(key, m_converters);
        }

        return m_converters;
    }

    /**
     * Adds an entry that accepts a request when the destination code equals pixelFormatTo. Since
     * the key already fixes that code, the entry accepts every request for the pair.
     */
    private static <T extends ColorConverter> void registerByPixelFormat(Class<T> targetType, int pixelFormatFrom, int pixelFormatTo) {
        List<ConverterEntry> list = getConverterList(pixelFormatFrom, pixelFormatTo);
        list.addItem(new PixelFormatEntry<T>(targetType, pixelFormatTo));
    }

    /**
     * Adds an entry that ignores the source and accepts any destination with the given bits per
     * pixel. pixelFormatTo serves only to choose the list.
     */
    private static <T extends ColorConverter> void registerByBitsPerPixel(Class<T> targetType, int pixelFormatFrom, int pixelFormatTo, int bitsPerPixel) {
        List<ConverterEntry> list = getConverterList(pixelFormatFrom, pixelFormatTo);
        list.addItem(new BitsPerPixelEntry<T>(targetType, bitsPerPixel));
    }

    /**
     * The destination code comes from format. The entry needs the destination's code and bits per
     * pixel to equal those of format, and it tests the source only through the key.
     */
    private static <T extends ColorConverter> void registerByFormat(Class<T> targetType, int pixelFormatFrom, PixelDataFormat format) {
        List<ConverterEntry> list = getConverterList(pixelFormatFrom, format.getPixelFormat());
        list.addItem(new FormatEntry<T>(targetType, format));
    }

    /**
     * This is the most specific kind of entry. The destination code and depth must equal those of
     * format, the source depth must equal the sum of channelBits, and the source channel layout
     * must equal channelBits element by element.
     */
    private static <T extends ColorConverter> void registerByChannelBits(Class<T> targetType, int pixelFormatFrom, int[] channelBits, PixelDataFormat format) {
        List<ConverterEntry> list = getConverterList(pixelFormatFrom, format.getPixelFormat());
        list.addItem(new ChannelBitsEntry<T>(targetType, format, channelBits));
    }

    private PixelConverterFactory() {
    }

    /**
     * Scans the list for the pair in registration order and builds the first matching converter,
     * so an earlier entry takes precedence over a later one that would also match. Returns null
     * when the key is absent or nothing matches. Unlike getConverterList, it never adds keys.
     */
    private static ColorConverter findConverter(PixelDataFormat sourcePixelFormat, PixelDataFormat destinationFormat) {
        ColorConverter result = null;
        // Uses the same packing as getConverterList; the two must stay in step, or lookups will
        // miss lists that were registered.
        long key = ((long) sourcePixelFormat.getPixelFormat() << 32) | ((long) destinationFormat.getPixelFormat());
        if (converterRegistry.containsKey(key)) {
            List<ConverterEntry> list = converterRegistry.get(key);
            Iterator<ConverterEntry> iterator = list.iterator();
            try {
                while (iterator.hasNext()) {
                    ConverterEntry conv = iterator.next();
                    // matches receives both full formats, so an entry can test depth and channel
                    // layout beyond the two codes held in the key.
                    if (conv.matches(sourcePixelFormat, destinationFormat)) {
                        result = conv.createInstance();
                        break;
                    }
                }
            } finally {
                // Runs even when matches or createInstance throws, and releases any iterator that
                // implements IDisposable.
                if (TypeUtils.isInstanceOf(iterator, IDisposable.class)) {
                    ((IDisposable) iterator).dispose();
                }
            }
        }
        return result;
    }

    static {
        // The registry is filled once, during class initialization, before any call can reach
        // findConverter; after that it is only read.
        converterRegistry = new LongKeyDictionary<>();

        // Matches a format-0 source of 12 bits per pixel that is held as a single 12-bit channel.
        registerByChannelBits(Rgb24Converter.class, 0, new int[]{12}, PixelDataFormat.getRgb24BppPng());
        // For source code 3, this entry comes before the FormatEntry registered below for the same
        // destination. A 36-bit {12, 12, 12} source is therefore handled here, and other source
        // layouts fall to that later entry.
        registerByChannelBits(Rgb12Converter.class, 3, new int[]{12, 12, 12}, PixelDataFormat.getRgb24BppPng());
        registerByChannelBits(Rgb8Converter.class, 2, new int[]{12, 12, 12}, PixelDataFormat.getRgb24BppPng());
        registerByChannelBits(Cmyk8Converter.class, 0, new int[]{8}, PixelDataFormat.getCmyk());
        registerByChannelBits(GrayscaleAlpha8Converter.class, 0, new int[]{8}, PixelDataFormat.getGrayscaleAlpha());
        registerByChannelBits(DefaultFormatConverter.class, 0, new int[]{8}, PixelDataFormat.getDefaultFormat());
        registerByChannelBits(YCbCr8Converter.class, 0, new int[]{8}, PixelDataFormat.getYCbCr());
        registerByChannelBits(Rgb24Converter.class, 0, new int[]{8}, PixelDataFormat.getRgb24Bpp());
        registerByChannelBits(Rgb24Converter.class, 0, new int[]{8}, PixelDataFormat.getRgb24BppPng());
        registerByChannelBits(Rgb32Converter8.class, 0, new int[]{8}, PixelDataFormat.getRgb32Bpp());
        registerByChannelBits(Rgba32Converter8.class, 0, new int[]{8}, PixelDataFormat.getRgba32Bpp());
        registerByChannelBits(YCbCr16Converter.class, 0, new int[]{8, 8}, PixelDataFormat.getYCbCr());
        registerByChannelBits(Rgb24Converter16.class, 0, new int[]{8, 8}, PixelDataFormat.getRgb24Bpp());
        registerByChannelBits(Rgb32Converter16.class, 0, new int[]{8, 8}, PixelDataFormat.getRgb32Bpp());
        registerByChannelBits(Rgb555Converter16.class, 0, new int[]{8, 8}, PixelDataFormat.getRgb16Bpp555());
        registerByChannelBits(Rgba32Converter16.class, 0, new int[]{8, 8}, PixelDataFormat.getRgba32Bpp());
        registerByChannelBits(Rgb24PngConverter16.class, 0, new int[]{8, 8}, PixelDataFormat.getRgb24BppPng());
        registerByChannelBits(Grayscale16Converter.class, 0, new int[]{8, 8}, PixelDataFormat.getGrayscale());
        registerByChannelBits(Grayscale32Converter.class, 0, new int[]{32}, PixelDataFormat.getGrayscale());
        registerByChannelBits(Rgb24Converter32.class, 0, new int[]{32}, PixelDataFormat.getRgb24Bpp());
        registerByChannelBits(Rgb24Converter32.class, 0, new int[]{32}, PixelDataFormat.getRgb24BppPng());
        registerByChannelBits(Rgb32Converter32.class, 0, new int[]{32}, PixelDataFormat.getRgb32Bpp());
        registerByChannelBits(Rgb32Converter32.class, 0, new int[]{32}, PixelDataFormat.getRgba32Bpp());
        registerByChannelBits(Cmyk32Converter.class, 0, new int[]{32}, PixelDataFormat.getCmyk());
        registerByChannelBits(YCbCr32Converter.class, 0, new int[]{32}, PixelDataFormat.getYCbCr());
        // Format entries for source code 3 check only the destination, so each one accepts any
        // source layout that the channel-bit entries earlier in its list did not take.
        registerByFormat(Rgb12Converter.class, 3, PixelDataFormat.getRgb24BppPng());
        registerByFormat(Rgba32Converter3.class, 3, PixelDataFormat.getRgba32Bpp());
        registerByFormat(Rgb24Converter3.class, 3, PixelDataFormat.getRgb24Bpp());
        registerByFormat(Rgb555Converter3.class, 3, PixelDataFormat.getRgb16Bpp555());
        registerByFormat(Rgb32Converter3.class, 3, PixelDataFormat.getRgb32Bpp());
        registerByFormat(Cmyk3Converter.class, 3, PixelDataFormat.getCmyk());
        registerByFormat(Grayscale3Converter.class, 3, PixelDataFormat.getGrayscale());
        registerByFormat(GrayscaleAlpha3Converter.class, 3, PixelDataFormat.getGrayscaleAlpha());
        // Bits-per-pixel entries from code 3 accept any destination of 8 bits per pixel under each
        // listed destination code. A destination of another depth under these keys finds no match.
        registerByBitsPerPixel(PackedIndexedConverter.class, 3, 2, 8);
        registerByBitsPerPixel(PackedIndexedConverter.class, 3, 1, 8);
        registerByBitsPerPixel(PackedIndexedConverter.class, 3, 4, 8);
        registerByBitsPerPixel(PackedIndexedConverter.class, 3, 0, 8);
        registerByBitsPerPixel(PackedIndexedConverter.class, 3, 3, 8);
        registerByBitsPerPixel(PackedIndexedConverter.class, 3, 5, 8);

        // Source code 4 with four 8-bit channels, which makes a 32-bit source.
        registerByChannelBits(BgrConverter.class, 4, new int[]{8, 8, 8, 8}, PixelDataFormat.getRgb24Bpp());
        registerByChannelBits(Rgb565Converter.class, 4, new int[]{8, 8, 8, 8}, PixelDataFormat.getRgb16Bpp555());
        registerByChannelBits(BgraConverter.class, 4, new int[]{8, 8, 8, 8}, PixelDataFormat.getRgb32Bpp());
        registerByChannelBits(RgbaConverter.class, 4, new int[]{8, 8, 8, 8}, PixelDataFormat.getRgba32Bpp());
        registerByChannelBits(RgbConverter.class, 4, new int[]{8, 8, 8, 8}, PixelDataFormat.getRgb24BppPng());
        registerByChannelBits(GrayscaleAlphaConverter.class, 4, new int[]{8, 8, 8, 8}, PixelDataFormat.getGrayscaleAlpha());
        registerByChannelBits(GrayscaleConverter.class, 4, new int[]{8, 8, 8, 8}, PixelDataFormat.getGrayscale());
        registerByChannelBits(LookupRgbConverter.class, 4, new int[]{8, 8, 8, 8}, PixelDataFormat.getYCbCr());
        // Every request from code 5 to code 4 ends at this single entry.
        registerByPixelFormat(PixelFormatConverter.class, 5, 4);

        registerByChannelBits(Rgb888ToRgb16Converter.class, 2, new int[]{8, 8, 8}, PixelDataFormat.getRgb16Bpp555());
        // The same converter is registered twice because entries compare the exact layout. 5-5-5-1
        // and 5-6-5 both total 16 bits but differ element by element, so each needs its own entry.
        registerByChannelBits(Rgb16ToRgb24Converter.class, 1, new int[]{5, 5, 5, 1}, PixelDataFormat.getRgb24BppPng());
        registerByChannelBits(Rgb16ToRgb24Converter.class, 1, new int[]{5, 6, 5}, PixelDataFormat.getRgb24BppPng());
        registerByChannelBits(BgrCopyConverter.class, 2, new int[]{8, 8, 8}, PixelDataFormat.getRgb24Bpp());
        registerByChannelBits(BgrToBgra32Converter.class, 2, new int[]{8, 8, 8}, PixelDataFormat.getRgb32Bpp());
        registerByChannelBits(RgbToRgba32Converter.class, 2, new int[]{8, 8, 8}, PixelDataFormat.getRgba32Bpp());
        registerByChannelBits(CmykToRgbConverter.class, 2, new int[]{8, 8, 8}, PixelDataFormat.getCmyk());
        registerByChannelBits(RgbToGray8Converter2.class, 2, new int[]{8, 8, 8}, PixelDataFormat.getGrayscale());
        registerByChannelBits(RgbToGray8Converter.class, 2, new int[]{8, 8, 8}, PixelDataFormat.getGrayscaleAlpha());
        registerByChannelBits(RgbToGrayFloatConverter.class, 2, new int[]{8, 8, 8}, PixelDataFormat.getDefaultFormat());
        registerByChannelBits(RgbToYccConverter.class, 2, new int[]{8, 8, 8}, PixelDataFormat.getYCbCr());

        registerByChannelBits(Rgba32ToIndexed8Converter.class, 2, new int[]{8, 8, 8, 8}, PixelDataFormat.getRgbIndexed8Bpp());
        registerByChannelBits(IndexedRgb555Converter.class, 2, new int[]{8, 8, 8, 8}, PixelDataFormat.getRgb16Bpp555());
        registerByChannelBits(IndexedRgb24Converter.class, 2, new int[]{8, 8, 8, 8}, PixelDataFormat.getRgb24Bpp());
        registerByChannelBits(IndexedRgb32Converter.class, 2, new int[]{8, 8, 8, 8}, PixelDataFormat.getRgb32Bpp());
        registerByChannelBits(IndexedRgb24PngConverter.class, 2, new int[]{8, 8, 8, 8}, PixelDataFormat.getRgb24BppPng());
        registerByChannelBits(Bgra32ToCmykConverter.class, 2, new int[]{8, 8, 8, 8}, PixelDataFormat.getCmyk());
        registerByChannelBits(Bgra32ToGray8Converter2.class, 2, new int[]{8, 8, 8, 8}, PixelDataFormat.getGrayscale());
        registerByChannelBits(Bgra32ToGrayAlphaConverter.class, 2, new int[]{8, 8, 8, 8}, PixelDataFormat.getGrayscaleAlpha());
        registerByChannelBits(Bgra32ToGrayFloatConverter.class, 2, new int[]{8, 8, 8, 8}, PixelDataFormat.getDefaultFormat());
        registerByChannelBits(IndexedYCbCrConverter.class, 2, new int[]{8, 8, 8, 8}, PixelDataFormat.getYCbCr());

        registerByChannelBits(IndexedRgbConverter.class, 1, new int[]{5, 5, 5, 1}, PixelDataFormat.getRgbIndexed1Bpp());
        registerByChannelBits(IndexedRgbConverter.class, 1, new int[]{5, 6, 5}, PixelDataFormat.getRgbIndexed1Bpp());
        registerByChannelBits(IndexedRgbConverter.class, 1, new int[]{5, 5, 5, 1}, PixelDataFormat.getRgbIndexed2Bpp());
        registerByChannelBits(IndexedRgbConverter.class, 1, new int[]{5, 6, 5}, PixelDataFormat.getRgbIndexed2Bpp());
        registerByChannelBits(IndexedRgbConverter.class, 1, new int[]{5, 5, 5, 1}, PixelDataFormat.getRgbIndexed4Bpp());
        registerByChannelBits(IndexedRgbConverter.class, 1, new int[]{5, 6, 5}, PixelDataFormat.getRgbIndexed4Bpp());
        registerByChannelBits(IndexedRgbConverter.class, 1, new int[]{5, 5, 5, 1}, PixelDataFormat.getRgbIndexed8Bpp());
        registerByChannelBits(IndexedRgbConverter.class, 1, new int[]{5, 6, 5}, PixelDataFormat.getRgbIndexed8Bpp());

        registerByChannelBits(Rgb16ToRgbConverter.class, 1, new int[]{5, 5, 5, 1}, PixelDataFormat.getRgb24Bpp());
        registerByChannelBits(Rgb16ToRgbConverter.class, 1, new int[]{5, 6, 5}, PixelDataFormat.getRgb24Bpp());
        registerByChannelBits(Rgb16ToArgbConverter.class, 1, new int[]{5, 5, 5, 1}, PixelDataFormat.getRgb32Bpp());
        registerByChannelBits(Rgb16ToArgbConverter.class, 1, new int[]{5, 6, 5}, PixelDataFormat.getRgb32Bpp());
        registerByChannelBits(Rgb16ToCmykConverter.class, 1, new int[]{5, 5, 5, 1}, PixelDataFormat.getCmyk());
        registerByChannelBits(Rgb16ToCmykConverter.class, 1, new int[]{5, 6, 5}, PixelDataFormat.getCmyk());

        registerByChannelBits(Rgb8IndexedConverter.class, 1, new int[]{8, 8, 8}, PixelDataFormat.getRgbIndexed1Bpp());
        registerByChannelBits(Rgb8IndexedConverter.class, 1, new int[]{8, 8, 8}, PixelDataFormat.getRgbIndexed2Bpp());
        registerByChannelBits(Rgb8IndexedConverter.class, 1, new int[]{8, 8, 8}, PixelDataFormat.getRgbIndexed4Bpp());
        registerByChannelBits(Rgb8IndexedConverter.class, 1, new int[]{8, 8, 8}, PixelDataFormat.getRgbIndexed8Bpp());

        registerByChannelBits(Rgb555ChannelConverter.class, 1, new int[]{8, 8, 8}, PixelDataFormat.getRgb16Bpp555());
        registerByChannelBits(Rgb32ChannelConverter.class, 1, new int[]{8, 8, 8}, PixelDataFormat.getRgb32Bpp());
        registerByChannelBits(YCbCrChannelConverter.class, 1, new int[]{8, 8, 8}, PixelDataFormat.getYCbCr());
        registerByChannelBits(Cmyk32ToBgraConverter.class, 1, new int[]{8, 8, 8}, PixelDataFormat.getCmyk());
        registerByChannelBits(Grayscale3ChannelConverter.class, 1, new int[]{8, 8, 8}, PixelDataFormat.getGrayscale());
        registerByChannelBits(DefaultChannelConverter.class, 1, new int[]{8, 8, 8}, PixelDataFormat.getDefaultFormat());
        registerByChannelBits(Rgb24PngChannelConverter.class, 1, new int[]{8, 8, 8}, PixelDataFormat.getRgb24BppPng());
        registerByChannelBits(Rgba32ChannelConverter.class, 1, new int[]{8, 8, 8}, PixelDataFormat.getRgba32Bpp());

        registerByChannelBits(IndexedPacker.class, 1, new int[]{8, 8, 8, 8}, PixelDataFormat.getRgbIndexed1Bpp());
        registerByChannelBits(IndexedPacker.class, 1, new int[]{8, 8, 8, 8}, PixelDataFormat.getRgbIndexed2Bpp());
        registerByChannelBits(IndexedPacker.class, 1, new int[]{8, 8, 8, 8}, PixelDataFormat.getRgbIndexed4Bpp());
        registerByChannelBits(IndexedPacker.class, 1, new int[]{8, 8, 8, 8}, PixelDataFormat.getRgbIndexed8Bpp());

        registerByChannelBits(Rgb32ToRgb555Converter.class, 1, new int[]{8, 8, 8, 8}, PixelDataFormat.getRgb16Bpp555());
        registerByChannelBits(Bgra32ToBgr24Converter.class, 1, new int[]{8, 8, 8, 8}, PixelDataFormat.getRgb24Bpp());
        registerByChannelBits(LookupToRgb24Converter.class, 1, new int[]{8, 8, 8, 8}, PixelDataFormat.getYCbCr());
        registerByChannelBits(Cmyk32ToBgraConverter.class, 1, new int[]{8, 8, 8, 8}, PixelDataFormat.getCmyk());
        registerByChannelBits(Bgra32ToGray8Converter.class, 1, new int[]{8, 8, 8, 8}, PixelDataFormat.getGrayscale());
        registerByChannelBits(DefaultChannel32Converter.class, 1, new int[]{8, 8, 8, 8}, PixelDataFormat.getDefaultFormat());
        registerByChannelBits(IndexedRgb24Converter.class, 1, new int[]{8, 8, 8, 8}, PixelDataFormat.getRgb24BppPng());
        registerByChannelBits(IndexedRgb32Converter.class, 1, new int[]{8, 8, 8, 8}, PixelDataFormat.getRgba32Bpp());

        // For single-channel sources, the channel width picks the entry. A source of one 4-bit
        // channel at 4 bits per pixel matches only the {4} entries under its key, never the {8}
        // ones.
        registerByChannelBits(IndexedConverter.class, 1, new int[]{8}, PixelDataFormat.getRgbIndexed8Bpp());
        registerByChannelBits(IndexedConverter.class, 1, new int[]{4}, PixelDataFormat.getRgbIndexed4Bpp());
        registerByChannelBits(IndexedConverter.class, 1, new int[]{2}, PixelDataFormat.getRgbIndexed2Bpp());
        registerByChannelBits(IndexedConverter.class, 1, new int[]{1}, PixelDataFormat.getRgbIndexed1Bpp());

        registerByChannelBits(PackedIndexedConverter2.class, 1, new int[]{8}, PixelDataFormat.getRgbIndexed4Bpp());
        registerByChannelBits(PackedIndexedConverter2.class, 1, new int[]{8}, PixelDataFormat.getRgbIndexed2Bpp());
        registerByChannelBits(PackedIndexedConverter2.class, 1, new int[]{8}, PixelDataFormat.getRgbIndexed1Bpp());
        registerByChannelBits(PackedIndexedConverter2.class, 1, new int[]{4}, PixelDataFormat.getRgbIndexed2Bpp());
        registerByChannelBits(PackedIndexedConverter2.class, 1, new int[]{4}, PixelDataFormat.getRgbIndexed1Bpp());
        registerByChannelBits(PackedIndexedConverter2.class, 1, new int[]{2}, PixelDataFormat.getRgbIndexed1Bpp());

        registerByChannelBits(PackedIndexedConverter3.class, 1, new int[]{1}, PixelDataFormat.getRgbIndexed2Bpp());
        registerByChannelBits(PackedIndexedConverter3.class, 1, new int[]{1}, PixelDataFormat.getRgbIndexed4Bpp());
        registerByChannelBits(PackedIndexedConverter3.class, 1, new int[]{1}, PixelDataFormat.getRgbIndexed8Bpp());
        registerByChannelBits(PackedIndexedConverter3.class, 1, new int[]{2}, PixelDataFormat.getRgbIndexed4Bpp());
        registerByChannelBits(PackedIndexedConverter3.class, 1, new int[]{2}, PixelDataFormat.getRgbIndexed8Bpp());
        registerByChannelBits(PackedIndexedConverter3.class, 1, new int[]{4}, PixelDataFormat.getRgbIndexed8Bpp());

        registerByChannelBits(GrayscaleAlphaPackedConverter.class, 1, new int[]{1}, PixelDataFormat.getGrayscaleAlpha());
        registerByChannelBits(GrayscaleAlphaPackedConverter.class, 1, new int[]{2}, PixelDataFormat.getGrayscaleAlpha());
        registerByChannelBits(GrayscaleAlphaPackedConverter.class, 1, new int[]{4}, PixelDataFormat.getGrayscaleAlpha());
        registerByChannelBits(GrayscaleAlphaPackedConverter.class, 1, new int[]{8}, PixelDataFormat.getGrayscaleAlpha());

        registerByChannelBits(Rgb555PackedConverter.class, 1, new int[]{1}, PixelDataFormat.getRgb16Bpp555());
        registerByChannelBits(Rgb555PackedConverter.class, 1, new int[]{2}, PixelDataFormat.getRgb16Bpp555());
        registerByChannelBits(Rgb555PackedConverter.class, 1, new int[]{4}, PixelDataFormat.getRgb16Bpp555());
        registerByChannelBits(Rgb555PackedConverter.class, 1, new int[]{8}, PixelDataFormat.getRgb16Bpp555());

        registerByChannelBits(Rgb24PackedConverter.class, 1, new int[]{1}, PixelDataFormat.getRgb24Bpp());
        registerByChannelBits(Rgb24PackedConverter.class, 1, new int[]{2}, PixelDataFormat.getRgb24Bpp());
        registerByChannelBits(Rgb24PackedConverter.class, 1, new int[]{4}, PixelDataFormat.getRgb24Bpp());
        registerByChannelBits(Rgb24PackedConverter.class, 1, new int[]{8}, PixelDataFormat.getRgb24Bpp());

        registerByChannelBits(Rgb24PngPackedConverter.class, 1, new int[]{1}, PixelDataFormat.getRgb24BppPng());
        registerByChannelBits(Rgb24PngPackedConverter.class, 1, new int[]{2}, PixelDataFormat.getRgb24BppPng());
        registerByChannelBits(Rgb24PngPackedConverter.class, 1, new int[]{4}, PixelDataFormat.getRgb24BppPng());
        registerByChannelBits(Rgb24PngPackedConverter.class, 1, new int[]{8}, PixelDataFormat.getRgb24BppPng());

        registerByChannelBits(Rgb32PackedConverter.class, 1, new int[]{1}, PixelDataFormat.getRgb32Bpp());
        registerByChannelBits(Rgb32PackedConverter.class, 1, new int[]{2}, PixelDataFormat.getRgb32Bpp());
        registerByChannelBits(Rgb32PackedConverter.class, 1, new int[]{4}, PixelDataFormat.getRgb32Bpp());
        registerByChannelBits(Rgb32PackedConverter.class, 1, new int[]{8}, PixelDataFormat.getRgb32Bpp());

        registerByChannelBits(Rgba32PackedConverter.class, 1, new int[]{1}, PixelDataFormat.getRgba32Bpp());
        registerByChannelBits(Rgba32PackedConverter.class, 1, new int[]{2}, PixelDataFormat.getRgba32Bpp());
        registerByChannelBits(Rgba32PackedConverter.class, 1, new int[]{4}, PixelDataFormat.getRgba32Bpp());
        registerByChannelBits(Rgba32PackedConverter.class, 1, new int[]{8}, PixelDataFormat.getRgba32Bpp());

        registerByChannelBits(Rgb8Converter.class, 2, new int[]{8, 8, 8}, PixelDataFormat.getRgb24BppPng());
        registerByChannelBits(Rgb555DefaultConverter.class, 1, new int[]{5, 5, 5, 1}, PixelDataFormat.getRgba32Bpp());
    }

    // Matches on destination format and on the exact per-channel bit layout of the source.
    private static class ChannelBitsEntry<T extends ColorConverter> extends ConverterEntry {
        /**
         * The class is instantiated by reflection each time this entry is asked for a converter.
         */
        private final Class<T> converterType;
        private final PixelDataFormat format;
        /**
         * The array is kept as passed, not copied; each registration passes its own array literal.
         */
        private final int[] channelBits;
        /**
         * The sum of channelBits, for example 16 for {5, 6, 5}. It is compared with the source's
         * bits per pixel before the element-wise test.
         */
        private final int totalBits;

        public ChannelBitsEntry(Class<T> converterType, PixelDataFormat format, int[] channelBits) {
            super();
            this.converterType = converterType;
            this.format = format;
            this.channelBits = channelBits;
            int sum = 0;
            int[] bits = channelBits;
            for (int channel : bits) {
                sum += channel;
            }
            totalBits = sum;
        }

        @Override
        public boolean matches(PixelDataFormat sourceFormat, PixelDataFormat destinationFormat) {
            // The cheap integer tests run first, so channelBitsEqual runs only when the codes and
            // depths already agree.
            return destinationFormat.getPixelFormat() == format.getPixelFormat() && destinationFormat.getBitsPerPixel() == format.getBitsPerPixel()
                    && totalBits == sourceFormat.getBitsPerPixel() && channelBitsEqual(sourceFormat.getChannelBits());
        }

        @Override
        public ColorConverter createInstance() {
            try {
                // Builds a new converter on each call through the no-argument constructor, so
                // converters are never shared between conversions. Any reflective failure becomes
                // a FrameworkException that carries only the original message.
                return converterType.newInstance();
            } catch (Exception e) {
                throw new FrameworkException(e.getMessage());
            }
        }

        /**
         * The lengths must match first, so {8, 8, 8} never equals {8, 8, 8, 8}, even though their
         * shared prefix agrees.
         */
        private boolean channelBitsEqual(int[] other) {
            if (other.length != channelBits.length) {
                return false;
            }
            for (int index = 0; index < channelBits.length; index++) {
                if (other[index] != channelBits[index]) {
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * Matches on destination code and depth only, so any source layout under the key is accepted.
     */
    private static class FormatEntry<T extends ColorConverter> extends ConverterEntry {
        private final Class<T> converterType;
        private final PixelDataFormat format;

        public FormatEntry(Class<T> converterType, PixelDataFormat format) {
            super();
            this.converterType = converterType;
            this.format = format;
        }

        @Override
        public boolean matches(PixelDataFormat sourceFormat, PixelDataFormat destinationFormat) {
            // Compares code and depth rather than object identity, so any destination format equal
            // in both values is accepted.
            return destinationFormat.getPixelFormat() == format.getPixelFormat() && destinationFormat.getBitsPerPixel() == format.getBitsPerPixel();
        }

        @Override
        public ColorConverter createInstance() {
            try {
                return converterType.newInstance();
            } catch (Exception e) {
                throw new FrameworkException(e.getMessage());
            }
        }
    }

    /**
     * Matches on destination depth only; the key alone fixes the source and destination codes.
     */
    private static class BitsPerPixelEntry<T extends ColorConverter> extends ConverterEntry {
        private final int bitsPerPixel;
        private final Class<T> converterType;

        public BitsPerPixelEntry(Class<T> converterType, int bitsPerPixel) {
            super();
            this.bitsPerPixel = bitsPerPixel;
            this.converterType = converterType;
        }

        @Override
        public boolean matches(PixelDataFormat sourceFormat, PixelDataFormat destinationFormat) {
            // Under key (3, 1), for example, a destination of 8 bits per pixel matches and one of
            // 4 does not, in which case findConverter returns null.
            return destinationFormat.getBitsPerPixel() == bitsPerPixel;
        }

        @Override
        public ColorConverter createInstance() {
            try {
                return converterType.newInstance();
            } catch (Exception e) {
                throw new FrameworkException(e.getMessage());
            }
        }
    }

    /**
     * Matches when the destination code equals the stored one.
     */
    private static class PixelFormatEntry<T extends ColorConverter> extends ConverterEntry {
        private final int pixelFormat;
        private final Class<T> converterType;

        public PixelFormatEntry(Class<T> converterType, int pixelFormat) {
            super();
            this.converterType = converterType;
            this.pixelFormat = pixelFormat;
        }

        @Override
        public boolean matches(PixelDataFormat sourceFormat, PixelDataFormat destinationFormat) {
            // Because the list's key already fixes the destination code, this test passes for
            // every request that reaches the entry.
            return destinationFormat.getPixelFormat() == pixelFormat;
        }

        @Override
        public ColorConverter createInstance() {
            try {
                return converterType.newInstance();
            } catch (Exception e) {
                throw new FrameworkException(e.getMessage());
            }
        }
    }

    /**
     * The common shape of registry entries: matches tests a full pair of source and destination
     * formats, and createInstance builds a converter for that pair.
     */
    private abstract static class ConverterEntry {
        public abstract boolean matches(PixelDataFormat sourceFormat, PixelDataFormat destinationFormat);

        public abstract ColorConverter createInstance();
    }
}
