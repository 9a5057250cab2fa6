/*
 * Picks and prepares a ColorConverter for moving pixels from one color model to another. convert
 * first tries direct cases: a DelegatingColorConverter when operation 2 comes with a
 * BlockTransform, or a MonoRowCopy when both models share a color type and pass the bit-depth and
 * palette checks. Otherwise it searches a static table keyed by the source and destination color
 * types, filled once in the static initializer, where the first registered entry whose match test
 * accepts both models supplies the converter class. The chosen converter is initialized with the
 * call's arguments before it is returned.
 */
package com.belvovio.parser.internal.pixelconvert2;

import com.belvovio.parser.internal.vendor.graphics.core.internal.collections.ObjectList;
import com.belvovio.parser.internal.vendor.graphics.core.internal.collections.ObjectMap;
import com.belvovio.parser.internal.callbacks.BlockTransform;
import com.belvovio.parser.internal.callbacks.ByteBlockProcessor;
import com.belvovio.parser.internal.callbacks.PathData;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.NotImplementedException2;
import com.belvovio.parser.internal.text.sst.Rectangle2;
import com.belvovio.parser.internal.imaging.ColorModel2;
import com.belvovio.parser.internal.imaging.PaletteIndexer;
import com.belvovio.parser.internal.barcode.core.Disposable;
import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.vendor.graphics.core.internal.runtime.ObjectUtils;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.vendor.graphics.core.internal.types.TypeUtils;

import java.util.Iterator;

/**
 * All members are static; the private register methods write the table only from the static
 * initializer, so after class loading the shown code only reads it.
 */
public class ConverterRegistry {
    /**
     * Maps a packed pair of source and destination color types to that pair's entries, kept in
     * registration order, which decides the winner when several entries match.
     */
    private static final ObjectMap<Long, ObjectList<ConverterEntry>> converterMap = new ObjectMap<>();

    /**
     * Returns an initialized converter or throws; a null sourceModel, destModel or sourceRect ends
     * in a NullPointerException because each is dereferenced. The checks run in a fixed order, so
     * operation 2 with a function beats every other rule, and the registry is consulted only when
     * no direct case applies.
     */
    public static ColorConverter convert(int width, int height, int sourceX, PathData sourcePalette, ColorModel2 sourceModel, Rectangle2 sourceRect, PathData destPalette, ColorModel2 destModel, int destX, int operation, ByteBlockProcessor bitmap, BlockTransform function, int gamma, Object cms) {
        int sourceBits = sourceModel.getBitsPerPixel();
        int destBits = destModel.getBitsPerPixel();
        ColorConverter converter = null;
        // Operation 2 without a function falls through; isCompatible never reports operation 2 as
        // compatible, so that case always ends up in the registry search.
        if (operation == 2 && function != null) {
            converter = new DelegatingColorConverter();
        } else if (sourceModel.getColorType() == destModel.getColorType() && isCompatible(sourcePalette, destPalette, operation, sourceBits, destBits)) {
            converter = new MonoRowCopy();
        } else if (sourceModel.getColorType() == 1) {
            if (destModel.getColorType() == 1 && isCompatible(sourcePalette, destPalette, operation, sourceBits, destBits)) {
                converter = new MonoRowCopy();
            } else if (operation != 2 && destBits <= 8 && gamma >= TypeUtils.castToInt(MathUtil.pow(2.0, destBits), 14)) {
                throw new ArgumentOutOfRangeException2("fallbackIndex", StringUtils.concat(new Object[]{"Cannot use fallback index since the index value is out of range for the ", destModel, " format."}));
            }
        }

        // Reached for any pair the direct cases did not settle, including type-1 sources that
        // passed the range check.
        if (converter == null) {
            converter = findConverter(sourceModel, destModel);
        }

        // No direct case and no matching registry entry for the two color types means the
        // conversion is unsupported.
        if (converter == null) {
            throw new NotImplementedException2(StringUtils.format("Cannot perform conversion from{0} to {1} format.", new Object[]{sourceModel, destModel}));
        } else {
            // The converter gets every call argument, with sourceRect passed through its copy
            // method, and is returned only after this call completes.
            converter.initialize(width, height, sourceX, sourcePalette, sourceModel, sourceRect.copy(), destPalette, destModel, destX, operation, bitmap, function, gamma, cms);
            return converter;
        }
    }

    /**
     * Decides whether two models of the same color type can be copied as they are. Operation 1
     * defers to palette matching after requiring a palette on each side of 8 bits or fewer; any
     * other operation only needs equal bit depths, and operation 2 never qualifies. Example:
     * operation 0 with 24 and 24 bits gives true, with 24 and 32 bits gives false.
     */
    private static boolean isCompatible(PathData sourcePalette, PathData destPalette, int operation, int sourceBits, int destBits) {
        boolean isCompatible;
        if (operation == 1) {
            if (sourceBits <= 8 && sourcePalette == null) {
                throw new ArgumentNullException2("sourcePalette", "The source palette must exist for bits count <= 8.");
            }

            if (destBits <= 8 && destPalette == null) {
                throw new ArgumentNullException2("destinationColorPalette", "The destination palette must exist for bits count <= 8.");
            }

            // Reached only when each side of 8 bits or fewer has a palette, so hasMatchingPalette
            // can read both palettes' values without a null check.
            isCompatible = hasMatchingPalette(sourcePalette, destPalette, sourceBits, destBits);
        } else {
            isCompatible = sourceBits == destBits && operation != 2;
        }

        return isCompatible;
    }

    /**
     * Requires equal bit depths; above 8 bits that alone decides the result and the palettes are
     * never read. At 8 bits or fewer the same palette object matches at once; otherwise both
     * palettes are limited to the entries the depth can address and compared entry by entry.
     */
    private static boolean hasMatchingPalette(PathData sourcePalette, PathData destPalette, int sourceBits, int destBits) {
        boolean isMatch = sourceBits == destBits;
        if (isMatch && sourceBits <= 8) {
            isMatch = ObjectUtils.isSameReference(sourcePalette, destPalette);
            if (!isMatch) {
                isMatch = true;
                int[] sourceValues = sourcePalette.getValues();
                int[] destValues = destPalette.getValues();
                // Both counts come from the same depth, since sourceBits equals destBits here;
                // palette values past this count are not compared.
                int sourceColorCount = TypeUtils.castToInt(MathUtil.pow(2.0, sourceBits), 14);
                int destColorCount = TypeUtils.castToInt(MathUtil.pow(2.0, destBits), 14);
                int num = MathUtil.min(sourceValues.length, sourceColorCount);
                int destLength = MathUtil.min(destValues.length, destColorCount);
                // Example: at 4 bits each side addresses 16 entries; a source palette of 20 values
                // and a destination of 10 give num 16 and destLength 10, so the palettes do not
                // match.
                if (destLength < num) {
                    isMatch = false;
                } else {
                    // Here destLength is at least num, so length equals num and every addressable
                    // source entry is checked.
                    int length = MathUtil.min(num, destLength);
                    // One lookup over the destination palette is built and reused for every source
                    // color in the loop.
                    PaletteIndexer destIndexer = new PaletteIndexer(destPalette);

                    // every source color must resolve to its own index in the destination palette
                    for(int i = 0; i < length; ++i) {
                        if (destIndexer.getIndex(sourceValues[i]) != i) {
                            // Returns at the first mismatch; if every entry passes, isMatch keeps
                            // the true set above.
                            return false;
                        }
                    }
                }
            }
        }

        return isMatch;
    }

    /**
     * Returns the entry list for a color-type pair, creating and storing an empty list on first
     * use so later registrations for the same pair append to it. Example: srcLists 1 and dstLists
     * 4 give key 4294967300, that is 2 to the 32nd plus 4.
     */
    private static ObjectList<ConverterEntry> getConverterList(int srcLists, int dstLists) {
        // source color type in the high 32 bits, destination color type in the low 32 bits
        long listsKey = (long)srcLists << 32 | dstLists;
        ObjectList converterList;
        if (converterMap.containsKey(listsKey)) {
            converterList = converterMap.get(listsKey);
        } else {
            converterList = new ObjectList();
            converterMap.put(listsKey, converterList);
        }

        return converterList;
    }

    /**
     * Adds a TypeEntry whose target color type equals the destination type of its own list, so it
     * accepts every lookup that reaches that list whatever the bit depths; the 0 to 4
     * registration, for example, accepts any type-0 source with a type-4 destination.
     */
    private static <T extends ColorConverter> void registerByFormatType(Class<T> converterClass, int srcLists, int dstLists) {
        getConverterList(srcLists, dstLists).add(new TypeEntry(converterClass, dstLists));
    }

    /**
     * Adds a BitsEntry that accepts a destination with exactly dstBitsEntry bits per pixel and
     * ignores the source depth; for example, a type-4 source with a 24-bit type-1 destination
     * selects the class registered with 24.
     */
    private static <T extends ColorConverter> void registerByBitsDepth(Class<T> converterClass, int srcLists, int dstLists, int dstBitsEntry) {
        getConverterList(srcLists, dstLists).add(new BitsEntry(converterClass, dstBitsEntry));
    }

    /**
     * Files the entry under the source type and the color type of dstLists; the entry requires the
     * destination's type and bits to equal that model's, and compares dstBitsEntry with the
     * source's bits per pixel, not the destination's. The call with 0, 12 and getRgb24, for
     * example, accepts only a 12-bit type-0 source.
     */
    private static <T extends ColorConverter> void registerByFormatBits(Class<T> converterClass, int srcLists, int dstBitsEntry, ColorModel2 dstLists) {
        getConverterList(srcLists, dstLists.getColorType()).add(new FormatBitsEntry(converterClass, dstLists, dstBitsEntry));
    }

    /**
     * Adds a FormatEntry that accepts any source depth as long as the destination's color type and
     * bits equal those of the given model.
     */
    private static <T extends ColorConverter> void registerByFormatPair(Class<T> converterClass, int srcLists, ColorModel2 dstLists) {
        getConverterList(srcLists, dstLists.getColorType()).add(new FormatEntry(converterClass, dstLists));
    }

    /**
     * Rebuilds the key used by getConverterList and walks that list in registration order,
     * creating a converter from the first entry that matches. Returns null when the pair has no
     * list or no entry matches, and an entry placed after one that accepts the same formats is
     * never chosen.
     */
    private static ColorConverter findConverter(ColorModel2 sourceFormat, ColorModel2 destFormat) {
        long listsKey = (long)sourceFormat.getColorType() << 32 | destFormat.getColorType();
        ColorConverter converter = null;
        if (converterMap.containsKey(listsKey)) {
            Iterator iterator = converterMap.get(listsKey).getIterator();

            try {
                while(iterator.hasNext()) {
                    ConverterEntry entry = (ConverterEntry)iterator.next();
                    if (entry.matches(sourceFormat, destFormat)) {
                        converter = entry.createConverter();
                        break;
                    }
                }
            } finally {
                // Disposal sits in finally, so a Disposable iterator is released after the early
                // break and also when a match test or createConverter throws.
                if (TypeUtils.isInstanceOf(iterator, Disposable.class)) {
                    ((Disposable)iterator).dispose();
                }

            }
        }

        return converter;
    }

    /**
     * Base of the four entry kinds: matches tests the two models, and findConverter calls
     * createConverter only after matches has returned true.
     */
    private abstract static class ConverterEntry {
        public abstract boolean matches(ColorModel2 sourceFormat, ColorModel2 destFormat);

        public abstract ColorConverter createConverter();
    }

    /**
     * Strictest entry: the destination's color type and bits must equal the stored model's, and
     * the source's bits must equal sourceBits.
     */
    private static  class FormatBitsEntry<T extends ColorConverter> extends ConverterEntry {
        private Class<T> converterClass;
        private final ColorModel2 targetModel;
        /**
         * Compared with the source model's bits per pixel; registerByFormatBits fills it from its
         * dstBitsEntry argument.
         */
        private final int sourceBits;

        public FormatBitsEntry(Class<T> converterClass, ColorModel2 targetModel, int sourceBits) {
            super();
            this.converterClass = converterClass;
            this.targetModel = targetModel;
            this.sourceBits = sourceBits;
        }

        @Override
        public boolean matches(ColorModel2 sourceFormat, ColorModel2 destFormat) {
            return destFormat.getColorType() == this.targetModel.getColorType() && destFormat.getBitsPerPixel() == this.targetModel.getBitsPerPixel() && this.sourceBits == sourceFormat.getBitsPerPixel();
        }

        @Override
        public ColorConverter createConverter() {
            // Only the class is stored, and a converter is obtained from TypeUtils.createInstance
            // on each successful lookup.
            return TypeUtils.createInstance(this.converterClass);
        }
    }

    /**
     * Same destination test as FormatBitsEntry but with no test on the source depth.
     */
    private static  class FormatEntry<T extends ColorConverter> extends ConverterEntry {
        private Class<T> converterClass;
        private final ColorModel2 targetModel;

        public FormatEntry(Class<T> converterClass, ColorModel2 targetModel) {
            super();
            this.converterClass = converterClass;
            this.targetModel = targetModel;
        }

        @Override
        public boolean matches(ColorModel2 sourceFormat, ColorModel2 destFormat) {
            return destFormat.getColorType() == this.targetModel.getColorType() && destFormat.getBitsPerPixel() == this.targetModel.getBitsPerPixel();
        }

        @Override
        public ColorConverter createConverter() {
            return TypeUtils.createInstance(this.converterClass);
        }
    }

    /**
     * Tests only the destination's bits; the destination color type is already fixed by the list
     * the entry sits in.
     */
    private static  class BitsEntry<T extends ColorConverter> extends ConverterEntry {
        private Class<T> converterClass;
        private final int targetBits;

        public BitsEntry(Class<T> converterClass, int targetBits) {
            super();
            this.converterClass = converterClass;
            this.targetBits = targetBits;
        }

        @Override
        public boolean matches(ColorModel2 sourceFormat, ColorModel2 destFormat) {
            return destFormat.getBitsPerPixel() == this.targetBits;
        }

        @Override
        public ColorConverter createConverter() {
            return TypeUtils.createInstance(this.converterClass);
        }
    }

    /**
     * Tests only the destination color type, which the list key already fixes, so it accepts every
     * lookup routed to its list.
     */
    private static  class TypeEntry<T extends ColorConverter> extends ConverterEntry {
        private Class<T> converterClass;
        private final int targetColorType;

        public TypeEntry(Class<T> converterClass, int targetColorType) {
            super();
            this.converterClass = converterClass;
            this.targetColorType = targetColorType;
        }

        @Override
        public boolean matches(ColorModel2 sourceFormat, ColorModel2 destFormat) {
            return destFormat.getColorType() == this.targetColorType;
        }

        @Override
        public ColorConverter createConverter() {
            return TypeUtils.createInstance(this.converterClass);
        }
    }


    static {
        // Runs once at class load; within each list, the order of these calls is the order in
        // which findConverter tries the entries. For a type-3 source and the getRgb24 model, for
        // example, the entry for 36-bit sources is tried before the later registerByFormatPair
        // entry for that model, which accepts any source depth.
        registerByFormatBits(GrayToRgbConverter2.class, 0, 12, ColorModel2.getRgb24());
        registerByFormatBits(YCbCrToRgbConverter.class, 3, 36, ColorModel2.getRgb24());
        registerByFormatBits(PlanarCopy.class, 2, 36, ColorModel2.getRgb24());
        registerByFormatType(GrayTintConverter.class, 0, 4);
        registerByFormatPair(GrayToGrayAlphaConverter.class, 0, ColorModel2.getGrayscaleAlpha());
        registerByFormatBits(GrayToYCbCrConverter.class, 0, 8, ColorModel2.getYCbCr());
        registerByFormatBits(GrayToRgbConverter2.class, 0, 8, ColorModel2.getBgr24());
        registerByFormatBits(GrayToRgbConverter2.class, 0, 8, ColorModel2.getRgb24());
        registerByFormatBits(GrayToRgbaConverter.class, 0, 8, ColorModel2.getBgra32());
        registerByFormatBits(GrayToRgba32Converter.class, 0, 8, ColorModel2.getRgba32());
        registerByFormatBits(GrayToYuvConverter.class, 0, 16, ColorModel2.getYCbCr());
        registerByFormatBits(Gray16ToGray8Converter.class, 0, 16, ColorModel2.getBgr24());
        registerByFormatBits(Gray8ToRgba32Converter.class, 0, 16, ColorModel2.getBgra32());
        registerByFormatBits(Rgb555Packer.class, 0, 16, ColorModel2.getRgb555());
        registerByFormatBits(Gray16ToRgba32Converter.class, 0, 16, ColorModel2.getRgba32());
        registerByFormatBits(GrayToRgbConverter.class, 0, 16, ColorModel2.getRgb24());
        registerByFormatBits(ByteDecimator.class, 0, 16, ColorModel2.getGrayscale());
        registerByFormatPair(YCbCrToRgbConverter.class, 3, ColorModel2.getRgb24());
        registerByFormatPair(LutColorConverter.class, 3, ColorModel2.getRgba32());
        registerByFormatPair(YuvConverter.class, 3, ColorModel2.getBgr24());
        registerByFormatPair(YccToRgb555Converter.class, 3, ColorModel2.getRgb555());
        registerByFormatPair(YuvToBgraConverter.class, 3, ColorModel2.getBgra32());
        registerByFormatPair(CmykToRgb.class, 3, ColorModel2.getCmyk32());
        registerByFormatPair(RgbToRedChannelConverter.class, 3, ColorModel2.getGrayscale());
        registerByFormatPair(GrayToGrayAlphaConverter2.class, 3, ColorModel2.getGrayscaleAlpha());
        // A type-3 source is registered with IndexedPaletteConverter2 for six destination color
        // types, 0 to 5, each entry accepting only an 8-bit destination.
        registerByBitsDepth(IndexedPaletteConverter2.class, 3, 2, 8);
        registerByBitsDepth(IndexedPaletteConverter2.class, 3, 1, 8);
        registerByBitsDepth(IndexedPaletteConverter2.class, 3, 4, 8);
        registerByBitsDepth(IndexedPaletteConverter2.class, 3, 0, 8);
        registerByBitsDepth(IndexedPaletteConverter2.class, 3, 3, 8);
        registerByBitsDepth(IndexedPaletteConverter2.class, 3, 5, 8);
        // Type-4 sources are told apart by destination bits alone, so a type-1 destination of 24,
        // 16 or 32 bits each gets its own class.
        registerByBitsDepth(CmykToRgb24Converter.class, 4, 1, 24);
        registerByBitsDepth(CmykToRgb16Converter.class, 4, 1, 16);
        registerByBitsDepth(CmykToRgbaConverter2.class, 4, 1, 32);
        registerByBitsDepth(CmykToRgbConverter.class, 4, 2, 32);
        registerByBitsDepth(CmykToRgbConverter2.class, 4, 2, 24);
        registerByBitsDepth(CmykToGrayConverter.class, 4, 0, 16);
        registerByBitsDepth(CmykToGrayConverter2.class, 4, 0, 8);
        // Each of these two lists holds a single TypeEntry, so every depth combination for the
        // pair uses that class.
        registerByFormatType(YuvToRgbConverter.class, 4, 3);
        registerByFormatType(YcckPixelConverter.class, 5, 4);
        registerByFormatBits(Rgb24ToRgb555Converter.class, 2, 24, ColorModel2.getRgb555());
        registerByFormatBits(Rgb16Converter.class, 1, 16, ColorModel2.getRgb24());
        registerByFormatBits(BgrToRgbConverter.class, 2, 24, ColorModel2.getBgr24());
        registerByFormatBits(BgrToRgba.class, 2, 24, ColorModel2.getBgra32());
        registerByFormatBits(AddAlphaConverter.class, 2, 24, ColorModel2.getRgba32());
        registerByFormatBits(CmykToBgraConverter.class, 2, 24, ColorModel2.getCmyk32());
        registerByFormatBits(RgbToGrayConverter.class, 2, 24, ColorModel2.getGrayscale());
        registerByFormatBits(RgbToGrayAlphaConverter.class, 2, 24, ColorModel2.getGrayscaleAlpha());
        registerByFormatBits(RgbToYCbCrDirectConverter.class, 2, 24, ColorModel2.getYCbCr());
        registerByFormatBits(ArgbToIndexedConverter.class, 2, 32, ColorModel2.getIndexed8());
        registerByFormatBits(RgbToRgb555Converter.class, 2, 32, ColorModel2.getRgb555());
        registerByFormatBits(BgraToRgbConverter.class, 2, 32, ColorModel2.getBgr24());
        registerByFormatBits(BgraToRgbaConverter.class, 2, 32, ColorModel2.getBgra32());
        registerByFormatBits(Rgba32ToRgb24Converter.class, 2, 32, ColorModel2.getRgb24());
        registerByFormatBits(CmykConverter.class, 2, 32, ColorModel2.getCmyk32());
        registerByFormatBits(BgraToGrayConverter2.class, 2, 32, ColorModel2.getGrayscale());
        registerByFormatBits(BgraToGrayAlphaConverter.class, 2, 32, ColorModel2.getGrayscaleAlpha());
        registerByFormatBits(YuvToRgb.class, 2, 32, ColorModel2.getYCbCr());
        // For type-1 sources, the third argument is the source depth, so 16-bit sources reach
        // IndexedBitPacker for each indexed model, 24-bit sources reach IndexedBitPacker2 and
        // 32-bit sources reach ThresholdPacker.
        registerByFormatBits(IndexedBitPacker.class, 1, 16, ColorModel2.getIndexed1());
        registerByFormatBits(IndexedBitPacker.class, 1, 16, ColorModel2.getIndexed2());
        registerByFormatBits(IndexedBitPacker.class, 1, 16, ColorModel2.getIndexed4());
        registerByFormatBits(IndexedBitPacker.class, 1, 16, ColorModel2.getIndexed8());
        registerByFormatBits(Rgb555Converter.class, 1, 16, ColorModel2.getBgr24());
        registerByFormatBits(Rgb16ToBgraConverter.class, 1, 16, ColorModel2.getBgra32());
        registerByFormatBits(Rgb555ToCmyk.class, 1, 16, ColorModel2.getCmyk32());
        registerByFormatBits(IndexedBitPacker2.class, 1, 24, ColorModel2.getIndexed1());
        registerByFormatBits(IndexedBitPacker2.class, 1, 24, ColorModel2.getIndexed2());
        registerByFormatBits(IndexedBitPacker2.class, 1, 24, ColorModel2.getIndexed4());
        registerByFormatBits(IndexedBitPacker2.class, 1, 24, ColorModel2.getIndexed8());
        registerByFormatBits(Rgb24ToRgb16Converter.class, 1, 24, ColorModel2.getRgb555());
        registerByFormatBits(Rgb24ToRgba32Converter.class, 1, 24, ColorModel2.getBgra32());
        registerByFormatBits(RgbToYCbCrConverter.class, 1, 24, ColorModel2.getYCbCr());
        registerByFormatBits(CmykToRgbaConverter.class, 1, 24, ColorModel2.getCmyk32());
        registerByFormatBits(RgbToLumaConverter.class, 1, 24, ColorModel2.getGrayscale());
        registerByFormatBits(BgrSwapConverter.class, 1, 24, ColorModel2.getRgb24());
        registerByFormatBits(BgrToArgbConverter.class, 1, 24, ColorModel2.getRgba32());
        registerByFormatBits(ThresholdPacker.class, 1, 32, ColorModel2.getIndexed1());
        registerByFormatBits(ThresholdPacker.class, 1, 32, ColorModel2.getIndexed2());
        registerByFormatBits(ThresholdPacker.class, 1, 32, ColorModel2.getIndexed4());
        registerByFormatBits(ThresholdPacker.class, 1, 32, ColorModel2.getIndexed8());
        registerByFormatBits(Rgb32ToRgb16Converter.class, 1, 32, ColorModel2.getRgb555());
        registerByFormatBits(Bgra32Converter.class, 1, 32, ColorModel2.getBgr24());
        registerByFormatBits(LutRgbConverter.class, 1, 32, ColorModel2.getYCbCr());
        registerByFormatBits(CmykToRgbaConverter.class, 1, 32, ColorModel2.getCmyk32());
        registerByFormatBits(GrayscaleConverter.class, 1, 32, ColorModel2.getGrayscale());
        registerByFormatBits(BgraToRgbConverter.class, 1, 32, ColorModel2.getRgb24());
        registerByFormatBits(BgraToRgbaConverter.class, 1, 32, ColorModel2.getRgba32());
        registerByFormatBits(IndexedPaletteConverter.class, 1, 8, ColorModel2.getIndexed8());
        registerByFormatBits(IndexedPaletteConverter.class, 1, 4, ColorModel2.getIndexed4());
        registerByFormatBits(IndexedPaletteConverter.class, 1, 2, ColorModel2.getIndexed2());
        registerByFormatBits(IndexedPaletteConverter.class, 1, 1, ColorModel2.getIndexed1());
        registerByFormatBits(PackedIndexConverter.class, 1, 8, ColorModel2.getIndexed4());
        registerByFormatBits(PackedIndexConverter.class, 1, 8, ColorModel2.getIndexed2());
        registerByFormatBits(PackedIndexConverter.class, 1, 8, ColorModel2.getIndexed1());
        registerByFormatBits(PackedIndexConverter.class, 1, 4, ColorModel2.getIndexed2());
        registerByFormatBits(PackedIndexConverter.class, 1, 4, ColorModel2.getIndexed1());
        registerByFormatBits(PackedIndexConverter.class, 1, 2, ColorModel2.getIndexed1());
        registerByFormatBits(PalettePackConverter.class, 1, 1, ColorModel2.getIndexed2());
        registerByFormatBits(PalettePackConverter.class, 1, 1, ColorModel2.getIndexed4());
        registerByFormatBits(PalettePackConverter.class, 1, 1, ColorModel2.getIndexed8());
        registerByFormatBits(PalettePackConverter.class, 1, 2, ColorModel2.getIndexed4());
        registerByFormatBits(PalettePackConverter.class, 1, 2, ColorModel2.getIndexed8());
        registerByFormatBits(PalettePackConverter.class, 1, 4, ColorModel2.getIndexed8());
        // Each of these builder classes is registered for source depths 1, 2, 4 and 8 against one
        // model, so one class serves all four depths for that destination.
        registerByFormatBits(GrayPaletteBuilder.class, 1, 1, ColorModel2.getGrayscaleAlpha());
        registerByFormatBits(GrayPaletteBuilder.class, 1, 2, ColorModel2.getGrayscaleAlpha());
        registerByFormatBits(GrayPaletteBuilder.class, 1, 4, ColorModel2.getGrayscaleAlpha());
        registerByFormatBits(GrayPaletteBuilder.class, 1, 8, ColorModel2.getGrayscaleAlpha());
        registerByFormatBits(Rgb555PaletteBuilder.class, 1, 1, ColorModel2.getRgb555());
        registerByFormatBits(Rgb555PaletteBuilder.class, 1, 2, ColorModel2.getRgb555());
        registerByFormatBits(Rgb555PaletteBuilder.class, 1, 4, ColorModel2.getRgb555());
        registerByFormatBits(Rgb555PaletteBuilder.class, 1, 8, ColorModel2.getRgb555());
        registerByFormatBits(PaletteTableBuilder2.class, 1, 1, ColorModel2.getBgr24());
        registerByFormatBits(PaletteTableBuilder2.class, 1, 2, ColorModel2.getBgr24());
        registerByFormatBits(PaletteTableBuilder2.class, 1, 4, ColorModel2.getBgr24());
        registerByFormatBits(PaletteTableBuilder2.class, 1, 8, ColorModel2.getBgr24());
        registerByFormatBits(RgbPaletteBuilder.class, 1, 1, ColorModel2.getRgb24());
        registerByFormatBits(RgbPaletteBuilder.class, 1, 2, ColorModel2.getRgb24());
        registerByFormatBits(RgbPaletteBuilder.class, 1, 4, ColorModel2.getRgb24());
        registerByFormatBits(RgbPaletteBuilder.class, 1, 8, ColorModel2.getRgb24());
        registerByFormatBits(PaletteTableBuilder.class, 1, 1, ColorModel2.getBgra32());
        registerByFormatBits(PaletteTableBuilder.class, 1, 2, ColorModel2.getBgra32());
        registerByFormatBits(PaletteTableBuilder.class, 1, 4, ColorModel2.getBgra32());
        registerByFormatBits(PaletteTableBuilder.class, 1, 8, ColorModel2.getBgra32());
        registerByFormatBits(ArgbPaletteBuilder.class, 1, 1, ColorModel2.getRgba32());
        registerByFormatBits(ArgbPaletteBuilder.class, 1, 2, ColorModel2.getRgba32());
        registerByFormatBits(ArgbPaletteBuilder.class, 1, 4, ColorModel2.getRgba32());
        registerByFormatBits(ArgbPaletteBuilder.class, 1, 8, ColorModel2.getRgba32());
        registerByFormatBits(PlanarCopy.class, 2, 24, ColorModel2.getBgr24());

    }

}
