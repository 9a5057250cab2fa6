/*
 * Holds a three-part size (major, minor, patch) that can be printed, added part by part with
 * saturation, and ordered part by part. The value with every part at Integer.MAX_VALUE stands for
 * inline.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.NodeUtils;

final class BoxSize
{
    /**
     * toString prints this value as "inline". Adding any size with non-negative parts to it keeps
     * every part at Integer.MAX_VALUE, because addClamped saturates.
     */
    static BoxSize INLINE = new BoxSize(Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE);
    static BoxSize ZERO = new BoxSize(0, 0, 0);
    private int major;
    private int minor;
    private int patch;

    BoxSize(int major, int minor, int patch)
    {
        this.major = major;
        this.minor = minor;
        this.patch = patch;
    }

    @Override
    public final String toString()
    {
        if (this.major == Integer.MAX_VALUE && this.minor == Integer.MAX_VALUE && this.patch == Integer.MAX_VALUE)
        {
            return "inline";
        }

        return this.major + "." + this.minor + "." + this.patch;
    }

    final BoxSize add(BoxSize other)
    {
        return new BoxSize(
          BoxSize.addClamped(this.major, other.major),
          BoxSize.addClamped(this.minor, other.minor),
          BoxSize.addClamped(this.patch, other.patch));
    }

    final int compareTo(BoxSize other)
    {
        // A null argument ranks below every size.
        if (other == null)
            return 1;

        int cmp;

        // The first part that differs decides the order, so 2.0.0 sorts after 1.9.9.
        if ((cmp = NodeUtils.compare(this.major, other.major)) != 0)
        {
            return cmp;
        }

        if ((cmp = NodeUtils.compare(this.minor, other.minor)) != 0)
        {
            return cmp;
        }

        return NodeUtils.compare(this.patch, other.patch);
    }

    // Overflow saturates at Integer.MAX_VALUE.
    private static int addClamped(int a, int b)
    {
        int result = a + b;
        // Any negative sum becomes MAX_VALUE, such as the wrap-around from MAX_VALUE + 1.
        if (result >= 0)
            return result;
        return Integer.MAX_VALUE;
    }
}
