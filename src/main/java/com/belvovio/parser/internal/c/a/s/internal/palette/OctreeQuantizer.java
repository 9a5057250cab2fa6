/*
 * Builds a palette by grouping pixels into buckets keyed by the top six bits of each RGB channel.
 * It averages each bucket, sorts the buckets by pixel count, and keeps the leading ones. addColors
 * fills the buckets and also feeds the base class's per-color map, which applyPalette later uses
 * to remap pixels. createPalette reads the buckets, so it depends on addColors having run first.
 * quantize performs both steps in that order.
 */
package com.belvovio.parser.internal.c.a.s.internal.palette;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.imaging.ImageTagSet;
import com.belvovio.parser.internal.streams2.ArgbPalette;

import java.util.Iterator;

class OctreeQuantizer extends PaletteQuantizer
{
    /**
     * Maps each packKey value to its bucket. The map is created on the first addColors call and
     * kept afterwards, so later calls add to the same buckets.
     */
    private Dictionary<Integer, ColorBucket> colorNodes;

    public OctreeQuantizer()
    {
    }

    @Override
    public ImageTagSet quantize(int[] pixels, int paletteSize)
    {
        addColors(pixels);
        return createPalette(paletteSize);
    }

    @Override
    public void addColors(int[] pixels)
    {
        // Lets the base class record each distinct ARGB value before bucketing, for later
        // remapping.
        super.addColors(pixels);
        if (this.colorNodes == null)
        {
            this.colorNodes = new Dictionary<Integer, ColorBucket>();
        }
        for (int argb : pixels)
        {
            // The byte casts and the later & 0xff turn each channel back into an unsigned 0 to 255
            // value before it is keyed or summed.
            byte alpha = (byte)(argb >> 24);
            byte red = (byte)((argb >> 16) & 0xff);
            byte green = (byte)((argb >> 8) & 0xff);
            byte blue = (byte)(argb & 0xff);

            int hash = ColorBucket.packKey(red & 0xff, green & 0xff, blue & 0xff);

            ColorBucket[] nodeOutArg = new ColorBucket[] { null };
            // The one-element array acts as an out parameter. Its slot holds a bucket only when
            // tryGetValue reports a hit.
            boolean tryGetValueResult = colorNodes.tryGetValue(hash, nodeOutArg);
            ColorBucket node = nodeOutArg[0];
            if (tryGetValueResult)
            {
                node.accumulate(alpha & 0xff, red & 0xff, green & 0xff, blue & 0xff);
            }
            else
            {
                colorNodes.addItem(hash, new ColorBucket(alpha & 0xff, red & 0xff, green & 0xff, blue & 0xff));
            }
        }
    }

    /**
     * colorNodes must already exist, so this must be called after addColors.
     */
    public ImageTagSet createPalette(int paletteSize)
    {
        List<ColorBucket> nodes = new List<ColorBucket>();
        Iterator valueIterator = colorNodes.getValues().iterator();
        try
        {
            while (valueIterator.hasNext())
            {
                ColorBucket node = (ColorBucket) valueIterator.next();
                nodes.addItem(node);
            }
        }
        finally
        {
            if (ObjectCasts.isDisposable(valueIterator, IDisposable.class))
            {
                ((IDisposable)valueIterator).dispose();
            }
        }

        // sort nodes
        nodes.sort();

        List<Color2> colors = new List<Color2>();
        int paletteThreshold;
        // For a 256-entry palette only 252 bucket colors are taken, so at least the last four
        // slots are filled by the padding loop below.
        if (paletteSize == 256)
        {
            paletteThreshold = paletteSize - 4;
        }
        else
        {
            paletteThreshold = paletteSize;
        }

        {
            Iterator nodeIterator = nodes.iterator();
            try
            {
                while (nodeIterator.hasNext())
                {
                    ColorBucket node = (ColorBucket) nodeIterator.next();
                    // The size is checked before each add, so the list never holds more than
                    // paletteThreshold bucket colors.
                    if (colors.size() >= paletteThreshold)
                    {
                        break;
                    }

                    colors.addItem(node.toColor().copy());
                }
            }
            finally
            {
                if (ObjectCasts.isDisposable(nodeIterator, IDisposable.class))
                {
                    ((IDisposable)nodeIterator).dispose();
                }
            }
        }

        // There might be less than what required for palette. Fill it with equal colors if needed.
        for (int i = colors.size(); i < paletteSize; i++)
        {
            // Pads with copies of the first, most-populated color. For example, 10 buckets and
            // paletteSize 16 give 10 averaged colors plus 6 copies. At least one pixel must have
            // been added, or there is no entry 0.
            colors.addItem(colors.get_Item(0).copy());
        }

        return new ArgbPalette((Color2[])colors.toArray(new Color2[0]), false);
    }
}
