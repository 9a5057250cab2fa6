/*
 * Keeps running per-channel sums and a pixel count for one group of similar colors, and averages
 * them into a single opaque palette color. Callers pick the group with packKey. The count alone
 * drives hashing, equality and ordering, so sorting a list of buckets puts the most-populated
 * bucket first.
 */
package com.belvovio.parser.internal.c.a.s.internal.palette;

import com.belvovio.parser.internal.c.a.s.ms.System.Equatable;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;

class ColorBucket implements Equatable<ColorBucket>, Comparable
{
    private long sumRed;
    private long sumGreen;
    private long sumBlue;
    private int sumAlpha;

    /**
     * The constructor's call to accumulate makes this at least 1, so the divisions in toColor
     * never divide by zero.
     */
    private int count;

    public ColorBucket(int alpha, int r, int g, int b)
    {
        accumulate(alpha, r, g, b);
    }

    public final Color2 toColor()
    {
        // Integer division truncates: red values 255 and 254 give 509 / 2 = 254.
        int r = (int) (sumRed / count);
        int g = (int) (sumGreen / count);
        int b = (int) (sumBlue / count);
        if (r < 0)
        {
            r = 0;
        }
        if (r > 255)
        {
            r = 255;
        }
        if (g < 0)
        {
            g = 0;
        }
        if (g > 255)
        {
            g = 255;
        }
        if (b < 0)
        {
            b = 0;
        }
        if (b > 255)
        {
            b = 255;
        }
        // Output alpha is always 255, whatever alpha values were accumulated.
        return Color2.fromArgb(255, r, g, b);
    }

    public static int packKey(int red, int green, int blue)
    {
        // Drops the low two bits of each channel and packs the remaining six bits per channel into
        // an 18-bit key from 0 to 262143. For example, (255, 128, 3) gives 63<<12 + 32<<6 + 0 =
        // 260096, and every color that differs only in those low bits shares that key.
        return (red >> 2 << 12) + (green >> 2 << 6) + (blue >> 2);
    }

    public final void accumulate(int alpha, int r, int g, int b)
    {
        sumAlpha += alpha;
        sumRed += r;
        sumGreen += g;
        sumBlue += b;
        count += 1;
    }

    @Override
    public int hashCode()
    {
        // The hash is the negated count, so two distinct buckets with the same count hash alike
        // and, through matches, compare equal.
        return -count;
    }

    @Override
    public boolean equals(Object obj)
    {
        return matches(ObjectCasts.castTo(obj, ColorBucket.class));
    }

    public final boolean matches(ColorBucket other)
    {
        if (ObjectUtils.isSameReference(other, null))
        {
            return false;
        }
        if (ObjectUtils.isSameReference(this, other))
        {
            return true;
        }
        if (ObjectUtils.getType(this) != ObjectUtils.getType(other))
        {
            return false;
        }

        return hashCode() == other.hashCode();
    }

    public final int compareByHash(ColorBucket other)
    {
        // With counts 5 and 3 this gives -5 - (-3) = -2, so the bucket with more pixels orders
        // first.
        return this.hashCode() - other.hashCode();
    }

    @Override
    public int compareTo(Object other)
    {
        return this.compareByHash((ColorBucket)other);
    }
}
