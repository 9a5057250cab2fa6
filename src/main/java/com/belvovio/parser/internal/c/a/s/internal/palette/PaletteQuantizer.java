/*
 * Base for palette quantizers. It keeps a map from each original ARGB value seen to the color it
 * will be replaced with. addColors fills that map, quantize builds a palette, and applyPalette
 * maps every recorded color to its nearest palette entry and then rewrites the pixel array through
 * the map. The depth field selects the distance mode used by findClosestColor.
 */
package com.belvovio.parser.internal.c.a.s.internal.palette;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.drawing5.Collections.Generic.KeyValuePair;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.exceptions.NotImplementedException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imaging.ImageTagSet;

import java.util.Iterator;

abstract class PaletteQuantizer
{
    /**
     * Keyed by the original ARGB value. Each entry's color starts from that value and is
     * overwritten with its nearest palette color in applyPalette.
     */
    private Dictionary<Integer, ColorEntry> entries = new Dictionary<Integer, ColorEntry>();
    /**
     * Set at the end of applyPalette, so the nearest-color search inside that same call uses the
     * previously stored value, initially 0.
     */
    private int depth;

    protected final int getDepth()
    {
        return depth;
    }

    protected final void setDepth(int value)
    {
        depth = value;
    }

    public abstract ImageTagSet quantize(int[] pixels, int paletteSize);

    /**
     * Type 0 returns no quantizer, type 1 returns an octree quantizer, and any other value throws.
     */
    public static PaletteQuantizer createQuantizer(int type)
    {
        switch (type)
        {
            case 0:
                // no quantizer used
                return null;
            case 1:
                return new OctreeQuantizer();
            default:
                throw new ArgumentException("Not supported");
        }
    }

    public static boolean isPowerOfTwoSize(ImageTagSet palette)
    {
        int size = palette.getPalette().length;
        // A power of two has a single set bit, so n & (n - 1) clears it to zero. For example, 16 &
        // 15 = 0 passes, while 12 & 11 = 8 fails.
        return size >= 2 && size <= 256 && (size & (size - 1)) == 0;
    }

    public void addColors(int[] pixels)
    {
        addColorsOptionally(pixels, true);
    }

    public final int findClosestColor(int color, ImageTagSet palette)
    {
        // Starts at the largest int, so the first palette color always becomes the candidate.
        // Strict comparison keeps the earliest of tied colors. An empty palette returns the input
        // color.
        int minDistance = Integer.MAX_VALUE;
        int closestColor = color;
        int[] paletteColors = palette.getColors();
        for (int cl : paletteColors)
        {
            int distance = colorDistance(color, cl, getDepth());

            // early return on an exact match
            if (distance == 0)
            {
                // A distance of 0 means every channel matches, so the input equals that palette
                // entry.
                return color;
            }

            if (distance < minDistance)
            {
                minDistance = distance;
                closestColor = cl;
            }
        }
        return closestColor;
    }

    public final int getMappedColor(int color)
    {
        if (entries.containsKey(color))
        {
            // Colors never recorded in entries pass through unchanged.
            return entries.get_Item(color).getColor();
        }
        return color;
    }

    public final int[] applyPalette(int[] pixels, ImageTagSet palette, int depth2)
    {
        // With overwrite off, colors are added only when the map is still empty. After quantize
        // has called addColors, this adds nothing.
        addColorsOptionally(pixels, false);

        // find new rgb values for each old argb
        {
            Iterator iterator = entries.iterator();
            try
            {
                while (iterator.hasNext())
                {
                    KeyValuePair<Integer, ColorEntry> pair = (KeyValuePair<Integer, ColorEntry>) iterator.next();
                    // Each entry's current color is replaced by its nearest palette color.
                    pair.getValue().setColor(findClosestColor(pair.getValue().getColor(), palette));
                }
            }
            finally
            {
                if (ObjectCasts.isDisposable(iterator, IDisposable.class))
                {
                    ((IDisposable)iterator).dispose();
                }
            }
        }

        // save depth for later color distance calculations
        setDepth(depth2);

        // apply palette to this specific reference of pixels data
        for (int i = 0; i < pixels.length; i++)
        {
            // Writes into the caller's array, so the returned reference is the same array passed
            // in.
            pixels[i] = getMappedColor(pixels[i]);
        }

        return pixels;
    }

    protected final void addColorsOptionally(int[] pixels, boolean overwrite)
    {
        // Duplicate pixel values are skipped, so each distinct ARGB value gets one entry. An
        // existing entry is never replaced, even with overwrite on.
        if (entries.size() == 0 || overwrite)
        {
            for (int i = 0; i < pixels.length; i++)
            {
                if (!entries.containsKey(pixels[i]))
                {
                    entries.addItem(pixels[i], new ColorEntry(pixels[i]));
                }
            }
        }
    }

    private static int colorDistance(int v0, int v1, int colorDistance)
    {
        if (colorDistance == 0)
        {
            int a0 = (byte)(v0 >> 24);
            int r0 = (byte)((v0 >> 16) & 0xff);
            int g0 = (byte)((v0 >> 8) & 0xff);
            int b0 = (byte)(v0 & 0xff);

            int a1 = (byte)(v1 >> 24);
            int r1 = (byte)((v1 >> 16) & 0xff);
            int g1 = (byte)((v1 >> 8) & 0xff);
            int b1 = (byte)(v1 & 0xff);

            int a = (a0 & 0xff) - (a1 & 0xff);
            int r = (r0 & 0xff) - (r1 & 0xff);
            int g = (g0 & 0xff) - (g1 & 0xff);
            int b = (b0 & 0xff) - (b1 & 0xff);
            // This is the squared distance over all four channels. For example, 0xFF0A0000 against
            // 0xFF000300 gives 10*10 + 3*3 = 109. The maximum, 4 * 255 * 255 = 260100, fits in an
            // int.
            return a * a + r * r + g * g + b * b;
        }
        else
        {
            throw new NotImplementedException();
        }
    }
}
