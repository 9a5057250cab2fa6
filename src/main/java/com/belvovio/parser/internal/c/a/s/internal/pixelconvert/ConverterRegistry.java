/*
 * Picks and prepares a ColorConverter that turns pixels of one PixelFormat2 into another. A static
 * table maps each pair of source and destination color types to an ordered list of entries. The
 * table is filled once by the static block and only read afterwards. Each entry tests the two
 * formats and, on a match, gets a converter of its class from ObjectCasts.createInstance. convert
 * first tries a custom-converter adapter and a plain row copier, then falls back to the first
 * matching table entry. Whatever it picks is initialized with the caller's geometry, palettes and
 * options before it is returned.
 */
package com.belvovio.parser.internal.c.a.s.internal.pixelconvert;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.s.exceptions.NotImplementedException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.c.a.s.internal.imaging.CustomColorConverter;
import com.belvovio.parser.internal.c.a.s.internal.imaging.ImageTagCollection;
import com.belvovio.parser.internal.c.a.s.internal.imaging.ImageTagSet;
import com.belvovio.parser.internal.streams2.CachingPixelSource;
import com.belvovio.parser.internal.streams2.PixelFormat2;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

import java.util.Iterator;

public class ConverterRegistry {
    // Keyed by source color type (high 32 bits) and destination color type (low 32 bits).
    private static final Dictionary<Long, List<ConverterEntry>> converterEntries = new Dictionary<Long, List<ConverterEntry>>();

    static {
        // addPaletteEntry takes the converter class, the source color type, the exact source bits
        // per pixel and the destination format. Here a 12-bit source of color type 0 going to
        // Rgb24 picks GrayToRgbConverter, and the 8-bit case is registered separately below.
        addPaletteEntry(GrayToRgbConverter.class, 0, 12, PixelFormat2.getRgb24());
        addPaletteEntry(YCbCrToRgbConverter.class, 3, 36, PixelFormat2.getRgb24());
        addPaletteEntry(PlanarInterleaver.class, 2, 36, PixelFormat2.getRgb24());
        // A format entry matches every lookup for source color type 0 and destination color type
        // 4, whatever the bit depths of either side.
        addFormatEntry(CmykToRgbConverter4.class, 0, 4);
        addPixelFormatEntry(GrayToGrayAlphaConverter.class, 0, PixelFormat2.getGrayscaleAlpha16Bpp());
        addPaletteEntry(GrayToYuvConverter.class, 0, 8, PixelFormat2.getYCbCr());
        addPaletteEntry(GrayToRgbConverter.class, 0, 8, PixelFormat2.getRgb24Bpp());
        addPaletteEntry(GrayToRgbConverter.class, 0, 8, PixelFormat2.getRgb24());
        addPaletteEntry(GrayToBgraConverter.class, 0, 8, PixelFormat2.getRgb32Bpp());
        addPaletteEntry(GrayToRgbaConverter.class, 0, 8, PixelFormat2.getRgba32Bpp());
        addPaletteEntry(GrayAlphaToYCbCrConverter.class, 0, 16, PixelFormat2.getYCbCr());
        addPaletteEntry(GrayToRgbConverter2.class, 0, 16, PixelFormat2.getRgb24Bpp());
        addPaletteEntry(GrayAlphaToBgraConverter.class, 0, 16, PixelFormat2.getRgb32Bpp());
        addPaletteEntry(GrayToRgb555Converter.class, 0, 16, PixelFormat2.getRgb16Bpp555());
        addPaletteEntry(GrayToRgba.class, 0, 16, PixelFormat2.getRgba32Bpp());
        addPaletteEntry(RgbToBgrConverter.class, 0, 16, PixelFormat2.getRgb24());
        addPaletteEntry(Every2ndByteConverter.class, 0, 16, PixelFormat2.getGrayscale());
        // Shares its key with the earlier 36-bit YCbCrToRgbConverter palette entry. That entry is
        // tried first and matches only 36-bit sources, so this one handles every other source
        // depth for the same destination.
        addPixelFormatEntry(YCbCrToRgbConverter.class, 3, PixelFormat2.getRgb24());
        addPixelFormatEntry(YCbCrToPaletteConverter.class, 3, PixelFormat2.getRgba32Bpp());
        addPixelFormatEntry(YuvLookupConverter.class, 3, PixelFormat2.getRgb24Bpp());
        addPixelFormatEntry(RgbToRgb555Converter.class, 3, PixelFormat2.getRgb16Bpp555());
        addPixelFormatEntry(YCbCrLookupConverter.class, 3, PixelFormat2.getRgb32Bpp());
        addPixelFormatEntry(YcckToRgbConverter.class, 3, PixelFormat2.getCmyk());
        addPixelFormatEntry(Every3rdByteConverter.class, 3, PixelFormat2.getGrayscale());
        addPixelFormatEntry(Rgb24ToGrayAlphaConverter.class, 3, PixelFormat2.getGrayscaleAlpha16Bpp());
        // Bit-depth entries test only the destination bits per pixel. Each of these maps source
        // type 3 to one destination color type (2, 1, 4, 0, 3, 5) and matches only an 8-bit
        // destination. They are tried after any earlier source-type-3 entry that shares their key.
        addBitDepthEntry(PaletteDitherConverter.class, 3, 2, 8);
        addBitDepthEntry(PaletteDitherConverter.class, 3, 1, 8);
        addBitDepthEntry(PaletteDitherConverter.class, 3, 4, 8);
        addBitDepthEntry(PaletteDitherConverter.class, 3, 0, 8);
        addBitDepthEntry(PaletteDitherConverter.class, 3, 3, 8);
        addBitDepthEntry(PaletteDitherConverter.class, 3, 5, 8);
        // For source type 4 to destination type 1, the destination depth alone chooses the
        // converter: 24 bits gives CmykToRgbConverter, 16 bits CmykToRgb555Converter and 32 bits
        // CmykToRgb. Any other depth finds no match here, so convert throws
        // NotImplementedException unless a custom converter is used in mode 2.
        addBitDepthEntry(CmykToRgbConverter.class, 4, 1, 24);
        addBitDepthEntry(CmykToRgb555Converter.class, 4, 1, 16);
        addBitDepthEntry(CmykToRgb.class, 4, 1, 32);
        addBitDepthEntry(CmykToRgbaConverter.class, 4, 2, 32);
        addBitDepthEntry(CmykToRgbConverter3.class, 4, 2, 24);
        addBitDepthEntry(CmykToGrayConverter2.class, 4, 0, 16);
        addBitDepthEntry(CmykToGrayConverter.class, 4, 0, 8);
        addFormatEntry(CmykToRgbLutConverter.class, 4, 3);
        addFormatEntry(YCbCrAlphaConverter.class, 5, 4);
        addPaletteEntry(Rgb555Converter2.class, 2, 24, PixelFormat2.getRgb16Bpp555());
        addPaletteEntry(Rgb16ToRgb24Converter.class, 1, 16, PixelFormat2.getRgb24());
        addPaletteEntry(BgrSwapConverter.class, 2, 24, PixelFormat2.getRgb24Bpp());
        addPaletteEntry(RgbToBgra32Converter.class, 2, 24, PixelFormat2.getRgb32Bpp());
        addPaletteEntry(RgbToBgraConverter.class, 2, 24, PixelFormat2.getRgba32Bpp());
        addPaletteEntry(CmykToRgbConverter2.class, 2, 24, PixelFormat2.getCmyk());
        addPaletteEntry(RgbToGrayscaleConverter.class, 2, 24, PixelFormat2.getGrayscale());
        addPaletteEntry(LumaConverter.class, 2, 24, PixelFormat2.getGrayscaleAlpha16Bpp());
        addPaletteEntry(RgbToYCbCrConverter.class, 2, 24, PixelFormat2.getYCbCr());
        addPaletteEntry(RgbToIndexedConverter.class, 2, 32, PixelFormat2.getRgbIndexed8Bpp());
        addPaletteEntry(Rgb32ToRgb555Converter.class, 2, 32, PixelFormat2.getRgb16Bpp555());
        addPaletteEntry(Rgb24ToBgr24Converter.class, 2, 32, PixelFormat2.getRgb24Bpp());
        addPaletteEntry(Bgra32ReorderConverter.class, 2, 32, PixelFormat2.getRgb32Bpp());
        addPaletteEntry(Rgba32ToRgb24.class, 2, 32, PixelFormat2.getRgb24());
        addPaletteEntry(RgbToCmykSimpleConverter.class, 2, 32, PixelFormat2.getCmyk());
        addPaletteEntry(Rgba32ToGrayscaleConverter.class, 2, 32, PixelFormat2.getGrayscale());
        addPaletteEntry(GrayscaleAlphaConverter.class, 2, 32, PixelFormat2.getGrayscaleAlpha16Bpp());
        addPaletteEntry(RgbLumaLookupConverter.class, 2, 32, PixelFormat2.getYCbCr());
        // The same class is registered once per indexed destination format, because a palette
        // entry matches only one exact destination format.
        addPaletteEntry(Rgb555ToIndexedConverter.class, 1, 16, PixelFormat2.getRgbIndexed1Bpp());
        addPaletteEntry(Rgb555ToIndexedConverter.class, 1, 16, PixelFormat2.getRgbIndexed2Bpp());
        addPaletteEntry(Rgb555ToIndexedConverter.class, 1, 16, PixelFormat2.getRgbIndexed4Bpp());
        addPaletteEntry(Rgb555ToIndexedConverter.class, 1, 16, PixelFormat2.getRgbIndexed8Bpp());
        addPaletteEntry(Rgb555Converter.class, 1, 16, PixelFormat2.getRgb24Bpp());
        addPaletteEntry(Bgr16Converter.class, 1, 16, PixelFormat2.getRgb32Bpp());
        addPaletteEntry(Rgb555ToCmykConverter.class, 1, 16, PixelFormat2.getCmyk());
        addPaletteEntry(IndexedBitPacker.class, 1, 24, PixelFormat2.getRgbIndexed1Bpp());
        addPaletteEntry(IndexedBitPacker.class, 1, 24, PixelFormat2.getRgbIndexed2Bpp());
        addPaletteEntry(IndexedBitPacker.class, 1, 24, PixelFormat2.getRgbIndexed4Bpp());
        addPaletteEntry(IndexedBitPacker.class, 1, 24, PixelFormat2.getRgbIndexed8Bpp());
        addPaletteEntry(Rgb24ToRgb555.class, 1, 24, PixelFormat2.getRgb16Bpp555());
        addPaletteEntry(Rgb24ToRgba32Converter.class, 1, 24, PixelFormat2.getRgb32Bpp());
        addPaletteEntry(LookupRgbConverter.class, 1, 24, PixelFormat2.getYCbCr());
        addPaletteEntry(RgbToCmykConverter.class, 1, 24, PixelFormat2.getCmyk());
        addPaletteEntry(RgbToGrayscaleConverter2.class, 1, 24, PixelFormat2.getGrayscale());
        addPaletteEntry(BgrSwapConverter2.class, 1, 24, PixelFormat2.getRgb24());
        addPaletteEntry(RgbToBgraConverter2.class, 1, 24, PixelFormat2.getRgba32Bpp());
        addPaletteEntry(PackedIndexedConverter.class, 1, 32, PixelFormat2.getRgbIndexed1Bpp());
        addPaletteEntry(PackedIndexedConverter.class, 1, 32, PixelFormat2.getRgbIndexed2Bpp());
        addPaletteEntry(PackedIndexedConverter.class, 1, 32, PixelFormat2.getRgbIndexed4Bpp());
        addPaletteEntry(PackedIndexedConverter.class, 1, 32, PixelFormat2.getRgbIndexed8Bpp());
        addPaletteEntry(Rgb888ToRgb555.class, 1, 32, PixelFormat2.getRgb16Bpp555());
        addPaletteEntry(Rgb32ToRgb24Converter.class, 1, 32, PixelFormat2.getRgb24Bpp());
        addPaletteEntry(ChannelMixer.class, 1, 32, PixelFormat2.getYCbCr());
        addPaletteEntry(RgbToCmykConverter.class, 1, 32, PixelFormat2.getCmyk());
        addPaletteEntry(RgbToGrayConverter.class, 1, 32, PixelFormat2.getGrayscale());
        addPaletteEntry(Rgb24ToBgr24Converter.class, 1, 32, PixelFormat2.getRgb24());
        addPaletteEntry(Bgra32ReorderConverter.class, 1, 32, PixelFormat2.getRgba32Bpp());
        // The bitDepth argument fixes the source depth and the format fixes the destination. For
        // example, a 4-bit source going to the RgbIndexed4Bpp format picks PaletteLookup, while
        // other depth pairs use Bit1PackConverter or IndexedColorConverter2.
        addPaletteEntry(PaletteLookup.class, 1, 8, PixelFormat2.getRgbIndexed8Bpp());
        addPaletteEntry(PaletteLookup.class, 1, 4, PixelFormat2.getRgbIndexed4Bpp());
        addPaletteEntry(PaletteLookup.class, 1, 2, PixelFormat2.getRgbIndexed2Bpp());
        addPaletteEntry(PaletteLookup.class, 1, 1, PixelFormat2.getRgbIndexed1Bpp());
        addPaletteEntry(Bit1PackConverter.class, 1, 8, PixelFormat2.getRgbIndexed4Bpp());
        addPaletteEntry(Bit1PackConverter.class, 1, 8, PixelFormat2.getRgbIndexed2Bpp());
        addPaletteEntry(Bit1PackConverter.class, 1, 8, PixelFormat2.getRgbIndexed1Bpp());
        addPaletteEntry(Bit1PackConverter.class, 1, 4, PixelFormat2.getRgbIndexed2Bpp());
        addPaletteEntry(Bit1PackConverter.class, 1, 4, PixelFormat2.getRgbIndexed1Bpp());
        addPaletteEntry(Bit1PackConverter.class, 1, 2, PixelFormat2.getRgbIndexed1Bpp());
        addPaletteEntry(IndexedColorConverter2.class, 1, 1, PixelFormat2.getRgbIndexed2Bpp());
        addPaletteEntry(IndexedColorConverter2.class, 1, 1, PixelFormat2.getRgbIndexed4Bpp());
        addPaletteEntry(IndexedColorConverter2.class, 1, 1, PixelFormat2.getRgbIndexed8Bpp());
        addPaletteEntry(IndexedColorConverter2.class, 1, 2, PixelFormat2.getRgbIndexed4Bpp());
        addPaletteEntry(IndexedColorConverter2.class, 1, 2, PixelFormat2.getRgbIndexed8Bpp());
        addPaletteEntry(IndexedColorConverter2.class, 1, 4, PixelFormat2.getRgbIndexed8Bpp());
        // FormatMatchEntry compares the source depth exactly, so each of 1, 2, 4 and 8 bits needs
        // its own registration per destination format.
        addPaletteEntry(GrayscalePaletteBuilder.class, 1, 1, PixelFormat2.getGrayscaleAlpha16Bpp());
        addPaletteEntry(GrayscalePaletteBuilder.class, 1, 2, PixelFormat2.getGrayscaleAlpha16Bpp());
        addPaletteEntry(GrayscalePaletteBuilder.class, 1, 4, PixelFormat2.getGrayscaleAlpha16Bpp());
        addPaletteEntry(GrayscalePaletteBuilder.class, 1, 8, PixelFormat2.getGrayscaleAlpha16Bpp());
        addPaletteEntry(PaletteBuilder2.class, 1, 1, PixelFormat2.getRgb16Bpp555());
        addPaletteEntry(PaletteBuilder2.class, 1, 2, PixelFormat2.getRgb16Bpp555());
        addPaletteEntry(PaletteBuilder2.class, 1, 4, PixelFormat2.getRgb16Bpp555());
        addPaletteEntry(PaletteBuilder2.class, 1, 8, PixelFormat2.getRgb16Bpp555());
        addPaletteEntry(PaletteBuilder.class, 1, 1, PixelFormat2.getRgb24Bpp());
        addPaletteEntry(PaletteBuilder.class, 1, 2, PixelFormat2.getRgb24Bpp());
        addPaletteEntry(PaletteBuilder.class, 1, 4, PixelFormat2.getRgb24Bpp());
        addPaletteEntry(PaletteBuilder.class, 1, 8, PixelFormat2.getRgb24Bpp());
        addPaletteEntry(IndexedToRgb24Converter.class, 1, 1, PixelFormat2.getRgb24());
        addPaletteEntry(IndexedToRgb24Converter.class, 1, 2, PixelFormat2.getRgb24());
        addPaletteEntry(IndexedToRgb24Converter.class, 1, 4, PixelFormat2.getRgb24());
        addPaletteEntry(IndexedToRgb24Converter.class, 1, 8, PixelFormat2.getRgb24());
        addPaletteEntry(LookupTableBuilder.class, 1, 1, PixelFormat2.getRgb32Bpp());
        addPaletteEntry(LookupTableBuilder.class, 1, 2, PixelFormat2.getRgb32Bpp());
        addPaletteEntry(LookupTableBuilder.class, 1, 4, PixelFormat2.getRgb32Bpp());
        addPaletteEntry(LookupTableBuilder.class, 1, 8, PixelFormat2.getRgb32Bpp());
        addPaletteEntry(IndexedToRgba32Converter.class, 1, 1, PixelFormat2.getRgba32Bpp());
        addPaletteEntry(IndexedToRgba32Converter.class, 1, 2, PixelFormat2.getRgba32Bpp());
        addPaletteEntry(IndexedToRgba32Converter.class, 1, 4, PixelFormat2.getRgba32Bpp());
        addPaletteEntry(IndexedToRgba32Converter.class, 1, 8, PixelFormat2.getRgba32Bpp());
        // Added last, so it is tried after every other entry already stored under source type 2
        // and Rgb24Bpp's color type.
        addPaletteEntry(PlanarInterleaver.class, 2, 24, PixelFormat2.getRgb24Bpp());
    }

    /**
     * Selection runs in a fixed order. First comes a custom-converter adapter when mode is 2 and
     * extra is given, then a RowBitCopier when the color types match and canDirectCopy agrees,
     * otherwise the first registry entry for the two color types. When the source color type is 1
     * and no converter was chosen yet, a fallbackIndex outside the destination index range is
     * rejected before the lookup. The chosen converter receives every argument, with sourceRect
     * replaced by its bounds.
     */
    public static ColorConverter convert(int x, int y, int count, ImageTagSet sourcePalette, PixelFormat2 sourceFormat, Rectangle2 sourceRect, ImageTagSet destPalette, PixelFormat2 destFormat, int rowSize, int mode, ImageTagCollection paletteMap, CustomColorConverter extra, int fallbackIndex, Object state) {
        int sourceBits = sourceFormat.getBitsPerPixel(),
                destBits = destFormat.getBitsPerPixel();

        // Stays null unless a special case below applies; when one does, the registry lookup is
        // skipped.
        ColorConverter converter = null;
        // A custom converter takes precedence even over identical source and destination formats.
        if (mode == 2 && extra != null) {
            converter = new CustomColorConverterAdapter();
        } else if (sourceFormat.getColorType() == destFormat.getColorType() && canDirectCopy(sourcePalette, destPalette, mode, sourceBits, destBits)) {
            // Reached only when the color types are equal. canDirectCopy runs after that test, so
            // its palette null checks apply only to same-type conversions.
            converter = new RowBitCopier();
        } else if (sourceFormat.getColorType() == 1) {
            if (destFormat.getColorType() == 1 && canDirectCopy(sourcePalette, destPalette, mode, sourceBits, destBits)) {
                converter = new RowBitCopier();
            } else if (mode != 2 && destBits <= 8 && fallbackIndex >= ObjectCasts.toInt32(MathHelper.pow(2.0, destBits), 14)) {
                throw new ArgumentOutOfRangeException("fallbackIndex", StringHelper.concat(new Object[]{"Cannot use fallback index since the index value is out of range for the ", destFormat, " format."}));
            }
        }

        if (converter == null) {
            // Only the color types choose the list; findConverter then tests bit depths entry by
            // entry.
            converter = findConverter(sourceFormat, destFormat);
        }

        if (converter == null) {
            // Reached when no special case applied and no registered entry matched, including when
            // the color-type pair has no list at all.
            throw new NotImplementedException(StringHelper.format("Cannot perform conversion from{0} to {1} format.", new Object[]{sourceFormat, destFormat}));
        } else {
            // A converter is returned only after this call has handed it the caller's settings.
            converter.initialize(x, y, count, sourcePalette, sourceFormat, sourceRect.getBounds(), destPalette, destFormat, rowSize, mode, paletteMap, extra, fallbackIndex, state);
            return converter;
        }
    }

    /**
     * In mode 1, formats of 8 bits or fewer must come with a palette, and copying is allowed only
     * when isPaletteCompatible accepts the pair. In every other mode palettes are ignored, and
     * copying needs equal bit depths and a mode other than 2. For example, 24 to 24 bits in mode 0
     * copies, while 24 to 32 bits does not.
     */
    private static boolean canDirectCopy(ImageTagSet sourcePalette, ImageTagSet destPalette, int mode, int sourceBits, int destBits) {
        boolean result;
        if (mode == 1) {
            if (sourceBits <= 8 && sourcePalette == null)
                throw new ArgumentNullException("sourcePalette", "The source palette must exist for bits count <= 8.");

            if (destBits <= 8 && destPalette == null)
                throw new ArgumentNullException("destinationColorPalette", "The destination palette must exist for bits count <= 8.");

            // Palettes of formats wider than 8 bits may be null here, since isPaletteCompatible
            // reads palettes only when both depths are equal and at most 8.
            result = isPaletteCompatible(sourcePalette, destPalette, sourceBits, destBits);
        } else {
            // Mode 2 without a custom converter never copies rows, even between identical formats.
            result = (sourceBits == destBits) && mode != 2;
        }
        return result;
    }

    /**
     * Unequal depths are never compatible, and equal depths above 8 bits always are. For equal
     * depths of 8 or less, the same palette object is compatible. Otherwise each usable source
     * entry is looked up in the destination palette through CachingPixelSource and must come back
     * at its own index.
     */
    private static boolean isPaletteCompatible(ImageTagSet sourcePalette, ImageTagSet destPalette, int sourceBits, int destBits) {
        boolean same = (sourceBits == destBits);
        if (same && sourceBits <= 8) {
            same = ObjectUtils.isSameReference(sourcePalette, destPalette);
            if (!same) {
                same = true;
                int[] srcEntries = sourcePalette.getEntries(), dstEntries = destPalette.getEntries();
                // Both counts equal 2^bits because the depths are equal here, and longer palette
                // arrays are clipped to that count. For example, 4 bits gives 16, so a 20-entry
                // array contributes only 16 entries.
                int srcCount = ObjectCasts.toInt32(MathHelper.pow(2.0, sourceBits), 14),
                        dstCount = ObjectCasts.toInt32(MathHelper.pow(2.0, destBits), 14),
                        srcLen = MathHelper.min(srcEntries.length, srcCount),
                        dstLen = MathHelper.min(dstEntries.length, dstCount);

                // A destination with fewer usable entries than the source cannot hold every source
                // index. A 16-entry source against a 10-entry destination fails here without any
                // lookup.
                if (dstLen < srcLen) {
                    same = false;
                } else {
                    // Since dstLen is at least srcLen at this point, limit equals srcLen.
                    int limit = MathHelper.min(srcLen, dstLen);
                    // The destination palette is wrapped once, so every color lookup in the loop
                    // goes through the same CachingPixelSource.
                    CachingPixelSource destSource = new CachingPixelSource(destPalette);
                    for (int index = 0; index < limit; index++) {
                        // The first source entry whose color is reported at a different
                        // destination index ends the check with false.
                        if (destSource.getValue(srcEntries[index]) != index) {
                            return false;
                        }
                    }
                }
            }
        }
        return same;
    }

    /**
     * Returns the list for a color-type pair, creating and storing an empty one on first use so
     * the add methods can append without checks. Only the registration helpers call it;
     * findConverter tests containsKey itself and so never creates lists.
     */
    private static List<ConverterEntry> getEntries(int sourceType, int destType) {
        // For example, source type 2 and destination type 1 give the key 0x0000000200000001.
        Long key = ((long) sourceType << 32) | destType;
        List list;
        if (converterEntries.containsKey(key)) {
            list = converterEntries.get_Item(key);
        } else {
            list = new List<ConverterEntry>();
            converterEntries.set_Item(key, list);
        }
        return list;
    }

    /**
     * Matches on the destination color type alone. The lookup key already carries that type, so
     * the entry accepts any bit depths for its pair.
     */
    private static <T extends ColorConverter> void addFormatEntry(Class<T> converterType, int sourceType, int destType) {
        getEntries(sourceType, destType).addItem(new FormatIdEntry<T>(converterType, destType));
    }

    /**
     * Stored under the given types but matched on destination bits per pixel only; the source
     * depth is never examined.
     */
    private static <T extends ColorConverter> void addBitDepthEntry(Class<T> converterType, int sourceType, int destType, int bitDepth) {
        getEntries(sourceType, destType).addItem(new BitDepthEntry<T>(converterType, bitDepth));
    }

    /**
     * Takes the destination color type from format and matches destination color type plus bits
     * per pixel, accepting any source depth.
     */
    private static <T extends ColorConverter> void addPixelFormatEntry(Class<T> converterType, int sourceType, PixelFormat2 format) {
        getEntries(sourceType, format.getColorType()).addItem(new PaletteFormatEntry<T>(converterType, format));
    }

    /**
     * The strictest entry: the destination's color type and bits must equal format's, and the
     * source must have exactly bitDepth bits per pixel.
     */
    private static <T extends ColorConverter> void addPaletteEntry(Class<T> converterType, int sourceType, int bitDepth, PixelFormat2 format) {
        getEntries(sourceType, format.getColorType()).addItem(new FormatMatchEntry<T>(converterType, format, bitDepth));
    }

    /**
     * Walks the list for the color-type pair in registration order and builds a converter from the
     * first entry whose test passes. Returns null when the pair has no list or no entry matches.
     */
    private static ColorConverter findConverter(PixelFormat2 source, PixelFormat2 dest) {
        Long key = ((long) source.getColorType() << 32) | dest.getColorType();
        ColorConverter converter = null;
        if (converterEntries.containsKey(key)) {
            Iterator iterator = converterEntries.get_Item(key).iterator();
            try {
                while (iterator.hasNext()) {
                    ConverterEntry entry = (ConverterEntry) iterator.next();
                    if (entry.matches(source, dest)) {
                        converter = entry.createConverter();
                        break;
                    }
                }
            } finally {
                // Runs whether the loop stopped at a match or matches or createConverter threw,
                // and disposes the iterator only when it implements IDisposable.
                if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                    ((IDisposable) iterator).dispose();
                }
            }
        }
        return converter;
    }

    /**
     * Holds one registry row: matches decides from the two formats whether the row applies, and
     * createConverter builds its converter. Lookups call createConverter only after matches has
     * returned true.
     */
    private static abstract class ConverterEntry {
        public abstract boolean matches(PixelFormat2 source, PixelFormat2 dest);

        public abstract ColorConverter createConverter();
    }

    private static class FormatIdEntry<T extends ColorConverter> extends ConverterEntry {
        private Class<T> targetType;
        private final int formatId;

        public FormatIdEntry(Class<T> targetType, int formatId) {
            this.targetType = targetType;
            this.formatId = formatId;
        }

        @Override
        public boolean matches(PixelFormat2 source, PixelFormat2 dest) {
            // formatId is the destination type used in this entry's key, so this test repeats the
            // key check.
            return dest.getColorType() == formatId;
        }

        @Override
        public ColorConverter createConverter() {
            // The entry keeps only the class; a converter is requested from
            // ObjectCasts.createInstance on each successful lookup.
            return ObjectCasts.createInstance(targetType);
        }
    }

    private static class BitDepthEntry<T extends ColorConverter> extends ConverterEntry {
        private Class<T> targetType;
        private final int bitDepth;

        public BitDepthEntry(Class<T> targetType, int bitDepth) {
            this.targetType = targetType;
            this.bitDepth = bitDepth;
        }

        @Override
        public boolean matches(PixelFormat2 source, PixelFormat2 dest) {
            // The source format is ignored. Under the source type 4 to destination type 1 key, 24,
            // 16 or 32 destination bits select different converters.
            return dest.getBitsPerPixel() == bitDepth;
        }

        @Override
        public ColorConverter createConverter() {
            return ObjectCasts.createInstance(targetType);
        }
    }

    private static class PaletteFormatEntry<T extends ColorConverter> extends ConverterEntry {
        private Class<T> targetType;
        private final PixelFormat2 format;

        public PaletteFormatEntry(Class<T> targetType, PixelFormat2 format) {
            this.targetType = targetType;
            this.format = format;
        }

        @Override
        public boolean matches(PixelFormat2 source, PixelFormat2 dest) {
            // For an entry reached through its own key, the color-type half always holds, so in
            // effect only the destination depth decides.
            return (dest.getColorType() == format.getColorType() && dest.getBitsPerPixel() == format.getBitsPerPixel());
        }

        @Override
        public ColorConverter createConverter() {
            return ObjectCasts.createInstance(targetType);
        }
    }

    private static class FormatMatchEntry<T extends ColorConverter> extends ConverterEntry {
        private Class<T> targetType;
        /**
         * Holds the destination format given at registration; matches compares it with dest, not
         * with the source.
         */
        private final PixelFormat2 sourceFormat;
        private final int bitDepth;

        public FormatMatchEntry(Class<T> targetType, PixelFormat2 sourceFormat, int bitDepth) {
            this.targetType = targetType;
            this.sourceFormat = sourceFormat;
            this.bitDepth = bitDepth;
        }

        @Override
        public boolean matches(PixelFormat2 source, PixelFormat2 dest) {
            // A 16-bit source of type 0 converting to getRgb16Bpp555's format passes all three
            // tests for the GrayToRgb555Converter row. The same conversion from an 8-bit source
            // fails the last test for that row.
            return (dest.getColorType() == sourceFormat.getColorType()) && ((dest.getBitsPerPixel() == sourceFormat.getBitsPerPixel()) && (bitDepth == source.getBitsPerPixel()));
        }

        @Override
        public ColorConverter createConverter() {
            return ObjectCasts.createInstance(targetType);
        }
    }
}
