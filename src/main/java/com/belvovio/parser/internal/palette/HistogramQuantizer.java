/*
 * Builds a palette from a colour histogram. addSamples groups pixels into ColorBuckets keyed by
 * colorKey, and buildPalette sorts the buckets, most populated first, and takes their average
 * colours. Samples from separate calls accumulate in the same map, which lets the tiled path in
 * PaletteAdjuster feed tiles one by one before building one palette. quantize runs both steps on a
 * single array.
 */
package com.belvovio.parser.internal.palette;

import com.belvovio.parser.internal.callbacks.PathData;
import com.belvovio.parser.internal.vendor.graphics.engine.internal.collections.ObjectList;
import com.belvovio.parser.internal.vendor.graphics.engine.internal.collections.ObjectMap;
import com.belvovio.parser.internal.barcode.core.Disposable;
import com.belvovio.parser.internal.text.sst.DrawingColor;
import com.belvovio.parser.internal.imaging.ColorPalette2;
import com.belvovio.parser.internal.vendor.graphics.engine.internal.util.TypeUtils;

import java.util.Iterator;

class HistogramQuantizer extends PaletteQuantizer {
    private ObjectMap<Integer, ColorBucket> buckets;

    @Override
    public PathData quantize(int[] pixels, int maxColorCount) {
        addSamples(pixels);
        return buildPalette(maxColorCount);
    }

    @Override
    public void addSamples(int[] pixels) {
        // The base call also records each distinct exact pixel value in the index map that is
        // later used for remapping.
        super.addSamples(pixels);
        if (this.buckets == null) {
            this.buckets = new ObjectMap<Integer, ColorBucket>();
        }

        for (int point : pixels) {
            // Pixels are packed ARGB with alpha in the top byte. The byte casts combined with &
            // 0xFF below yield unsigned 0..255 channels.
            byte a = (byte) (point >> 24);
            byte r = (byte) ((point >> 16) & 0xFF);
            byte g = (byte) ((point >> 8) & 0xFF);
            byte b = (byte) (point & 0xFF);
            int hash = ColorBucket.colorKey(r & 0xFF, g & 0xFF, b & 0xFF);
            ColorBucket[] obj = new ColorBucket[]{null};
            // tryGet returns the existing bucket through the one-element array. A new key starts a
            // bucket that already holds this sample.
            if (this.buckets.tryGet(hash, obj)) {
                obj[0].addSample(a & 0xFF, r & 0xFF, g & 0xFF, b & 0xFF);
            } else {
                this.buckets.put(hash, new ColorBucket(a & 0xFF, r & 0xFF, g & 0xFF, b & 0xFF));
            }
        }
    }

    @Override
    public PathData buildPalette(int newColorCount) {
        ObjectList<ColorBucket> freqs = new ObjectList<ColorBucket>();

        // The bucket map is created in addSamples, so that method must have run before this one.
        Iterator<ColorBucket> it = this.buckets.values().iterator();
        try {
            while (it.hasNext()) {
                freqs.add(it.next());
            }
        } finally {
            if (TypeUtils.is(it, Disposable.class)) {
                ((Disposable) it).dispose();
            }
        }
        // Sorting goes through compareTo, which orders buckets by descending sample count.
        freqs.sort();
        ObjectList<DrawingColor> tmp = new ObjectList<DrawingColor>();
        // For a 256-colour request, only 252 slots are taken from buckets, and the rest are filled
        // by padding below.
        int base = newColorCount == 256 ? newColorCount - 4 : newColorCount;
        Iterator<ColorBucket> itFreqs = freqs.iterator();
        try {
            while (itFreqs.hasNext()) {
                ColorBucket r = itFreqs.next();
                // Buckets beyond the limit are dropped, so only the most populated cells
                // contribute colours.
                if (tmp.size() >= base) {
                    break;
                }
                tmp.add(r.toColor().copy());
            }
        } finally {
            if (TypeUtils.is(itFreqs, Disposable.class)) {
                ((Disposable) itFreqs).dispose();
            }
        }
        // Pads to the requested size by repeating the first (most frequent) colour. For example, 3
        // buckets and 8 requested colours add five copies of the first.
        for (int i = tmp.size(); i < newColorCount; i++) {
            tmp.add(tmp.get(0).copy());
        }

        return new ColorPalette2(tmp.toArray(new DrawingColor[0]), false);
    }
}
