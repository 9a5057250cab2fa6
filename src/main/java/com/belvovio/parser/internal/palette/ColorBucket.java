/*
 * Accumulates colour samples that fall into one histogram cell: each add raises the channel sums
 * and the sample count, and toColor returns the per-channel average. colorKey gives the cell key
 * that HistogramQuantizer uses to group pixels. Ordering and equality rest on hashCode, which is
 * the negated count. An ascending sort therefore puts the most populated buckets first, and two
 * buckets with the same count compare equal.
 */
package com.belvovio.parser.internal.palette;

import com.belvovio.parser.internal.barcode.core.Equatable;
import com.belvovio.parser.internal.vendor.graphics.engine.internal.core.ObjectUtils;
import com.belvovio.parser.internal.text.sst.DrawingColor;
import com.belvovio.parser.internal.vendor.graphics.engine.internal.util.TypeUtils;

class ColorBucket implements Equatable<ColorBucket>, Comparable {
    private int redSum;
    private int greenSum;
    private int blueSum;
    private int alphaSum;
    private int count;

    public ColorBucket(DrawingColor color) {
        addColor(color.copy());
    }

    public ColorBucket(int a, int r, int g, int b) {
        addSample(a, r, g, b);
    }

    public final DrawingColor toColor() {
        // Both constructors add one sample, so count is at least 1 and the division is defined.
        // Integer division truncates: red sums of 255 + 254 over 2 samples give 254.
        int r = this.redSum / this.count;
        int g = this.greenSum / this.count;
        int b = this.blueSum / this.count;
        // Averages of 0..255 inputs stay in range; the clamps only matter when addSample was given
        // values outside 0..255.
        if (r < 0) {
            r = 0;
        }
        if (r > 255) {
            r = 255;
        }
        if (g < 0) {
            g = 0;
        }
        if (g > 255) {
            g = 255;
        }
        if (b < 0) {
            b = 0;
        }
        if (b > 255) {
            b = 255;
        }
        return DrawingColor.fromRgba(255, r, g, b);
    }

    public static int colorKey(int r, int g, int b) {
        // Keeps the top six bits of each channel and packs red, green and blue into an 18-bit key,
        // so colours that differ only in their two low bits share a bucket. For example, (255,
        // 128, 4) gives 63<<12 + 32<<6 + 1 = 260097.
        return ((r >> 2) << 12) + ((g >> 2) << 6) + (b >> 2);
    }

    public final void addColor(DrawingColor color) {
        // Masking with 255 makes each channel add 0..255. This path does not accumulate alpha.
        this.redSum += (color.getRed() & 255);
        this.blueSum += (color.getBlue() & 255);
        this.greenSum += (color.getGreen() & 255);
        ++this.count;
    }

    public final void addSample(int a, int r, int g, int b) {
        this.alphaSum += a;
        this.redSum += r;
        this.greenSum += g;
        this.blueSum += b;
        ++this.count;
    }

    @Override
    public int hashCode() {
        // Negating the count gives a larger bucket a lower value, so ascending sorts through
        // compareKey rank buckets by descending sample count.
        return -this.count;
    }

    @Override
    public boolean equals(Object obj) {
        return isSameBucket(TypeUtils.cast(obj, ColorBucket.class));
    }

    public final boolean isSameBucket(ColorBucket other) {
        if (ObjectUtils.isSameReference(other, null)) {
            return false;
        }

        if (ObjectUtils.isSameReference(this, other)) {
            return true;
        }

        if (ObjectUtils.getType(this) != ObjectUtils.getType(other)) {
            return false;
        }

        // Buckets of the same type are equal exactly when their sample counts match, whatever
        // colours they hold.
        return hashCode() == other.hashCode();
    }

    public final int compareKey(ColorBucket other) {
		// Negative when this bucket holds more samples than the other.
		return hashCode() - other.hashCode();
    }

    @Override
    public int compareTo(Object other) {
        return compareKey((ColorBucket) other);
    }
}
