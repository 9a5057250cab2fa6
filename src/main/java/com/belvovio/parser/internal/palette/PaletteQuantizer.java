/*
 * Base for palette quantizers. Subclasses build a palette from sampled pixels, while this class
 * keeps an index map from each distinct pixel value to the colour that replaces it. Once a palette
 * exists, each map entry is set to its nearest palette colour by squared ARGB distance, and pixel
 * arrays are then rewritten by lookup. quantizeBatch collects, matches and rewrites together.
 * mapBatch only rewrites, so remapEntries must already have run on the same map.
 */
package com.belvovio.parser.internal.palette;

import com.belvovio.parser.internal.callbacks.PathData;
import com.belvovio.parser.internal.vendor.graphics.engine.internal.collections.IndexedValue;
import com.belvovio.parser.internal.vendor.graphics.engine.internal.collections.ObjectMap;
import com.belvovio.parser.internal.barcode.core.Disposable;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.NotImplementedException2;
import com.belvovio.parser.internal.vendor.graphics.engine.internal.util.TypeUtils;

import java.util.Iterator;

abstract class PaletteQuantizer {
    private ObjectMap<Integer, ColorIndex> indexMap = new ObjectMap<Integer, ColorIndex>();
    private int shift;
    private int threshold;

    public final ObjectMap<Integer, ColorIndex> getIndexMap() {
        if (this.indexMap == null) {
            this.indexMap = new ObjectMap<Integer, ColorIndex>();
        }
        return this.indexMap;
    }

    protected final int getShift() {
        return this.shift;
    }

    protected final void setShift(int value) {
        this.shift = value;
    }

    protected final int getThreshold() {
        return this.threshold;
    }

    protected final void setThreshold(int value) {
        this.threshold = value;
    }

    /**
     * Type 0 yields no quantizer and type 1 the histogram quantizer; any other value throws.
     */
    public static PaletteQuantizer create(int type) {
        switch (type) {
            case 0:
                return null;
            case 1:
                return new HistogramQuantizer();
            default:
                throw new ArgumentException2("Not supported");
        }
    }

    public static boolean isValidPalette(PathData palette) {
        int colorCount = palette.getGlyphs().length;
        // Accepts a power of two from 2 to 256: n & (n - 1) clears the lowest set bit, so 16 & 15
        // = 0 passes while 12 & 11 = 8 fails.
        return colorCount >= 2 && colorCount <= 256 && (colorCount & (colorCount - 1)) == 0;
    }

    public abstract PathData quantize(int[] pixels, int maxColors);

    public void addSamples(int[] pixels) {
        // Forced collection keeps adding new pixel values when the map already has entries, so
        // successive tiles are all recorded.
        collect(pixels, true);
    }

    public abstract PathData buildPalette(int maxColors);

    public final void remapEntries(PathData palette) {
        if (this.indexMap != null) {
            Iterator<IndexedValue<Integer, ColorIndex>> iterator = this.indexMap.entryIterator();
            try {
                while (iterator.hasNext()) {
                    final IndexedValue<Integer, ColorIndex> entry = iterator.next();
                    // Each entry is matched from its current value. Once it holds a palette
                    // colour, later calls leave it unchanged.
                    entry.getValue().setIndex(nearestColor(entry.getValue().getIndex(), palette));
                }
            } finally {
                if (TypeUtils.is(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }
    }

    public final int nearestColor(int targetColor, PathData palette) {
        // Linear search that keeps the first closest entry and returns at once on an exact match
        // at distance 0. With an empty palette, the input colour comes back.
        int distance = Integer.MAX_VALUE;
        int result = targetColor;
        for (int entry : palette.getValues()) {
            int samples = colorDistance(targetColor, entry, getThreshold());
            if (samples == 0) {
                return targetColor;
            }
            if (samples < distance) {
                result = entry;
                distance = samples;
            }
        }
        return result;
    }

    public final int mapColor(int sourceColor) {
        // Pixel values that were never collected pass through unchanged.
        if (this.indexMap.containsKey(sourceColor)) {
            return this.indexMap.get(sourceColor).getIndex();
        }
        return sourceColor;
    }

    public final int[] quantizeBatch(int[] pixels, PathData palette, int threshold) {
        // Without force, values are added only to an empty map, so a map already filled by
        // quantize is reused as it is.
        collect(pixels, false);
        {
            Iterator<IndexedValue<Integer, ColorIndex>> iterator = this.indexMap.entryIterator();
            try {
                while (iterator.hasNext()) {
                    final IndexedValue<Integer, ColorIndex> entry = iterator.next();
                    entry.getValue().setIndex(nearestColor(entry.getValue().getIndex(), palette));
                }
            } finally {
                if (TypeUtils.is(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }

        // The threshold is stored only after matching, so the matching above used the value left
        // by an earlier call, which is 0 on a new quantizer.
        setThreshold(threshold);
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = mapColor(pixels[i]);
        }
        return pixels;
    }

    public final int[] mapBatch(int[] pixels, PathData palette, int threshold) {
        // Only looks up entries; it relies on remapEntries having matched them to the palette
        // first.
        setThreshold(threshold);
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = mapColor(pixels[i]);
        }
        return pixels;
    }

    protected final void collect(int[] pixels, boolean force) {
        // Each distinct value is stored once, mapped to itself, so a value not yet matched keeps
        // its own colour.
        if (this.indexMap.size() == 0 || force) {
            for (int i = 0; i < pixels.length; i++) {
                if (!this.indexMap.containsKey(pixels[i])) {
                    this.indexMap.put(pixels[i], new ColorIndex(pixels[i]));
                }
            }
        }
    }

    private static int colorDistance(int left, int right, int threshold) {
        if (threshold == 0) {
            // Squared distance over all four unsigned bytes, alpha included. Colours that differ
            // by 3 in red and 4 in blue give 9 + 16 = 25.
            int alpha = ((byte) (left >> 24) & 0xFF) - ((byte) (right >> 24) & 0xFF);
            int red = ((byte) ((left >> 16) & 0xFF) & 0xFF) - ((byte) ((right >> 16) & 0xFF) & 0xFF);
            int green = ((byte) ((left >> 8) & 0xFF) & 0xFF) - ((byte) ((right >> 8) & 0xFF) & 0xFF);
            int blue = ((byte) (left & 0xFF) & 0xFF) - ((byte) (right & 0xFF) & 0xFF);
            return (alpha * alpha) + (red * red) + (green * green) + (blue * blue);
        }
        // Any nonzero threshold throws.
        throw new NotImplementedException2();
    }
}
