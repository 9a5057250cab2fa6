/*
 * Reduces an ArgbGrid's colors in two passes over the pixels, visiting x in the outer loop and y
 * in the inner loop. The first pass inserts each pixel's RGB into a FilterParams tree created with
 * 8, colorCount, true, true, keyed by a 3-level octree path. The second pass looks each pixel up
 * to get its replacement RGB, writes it to a new grid, and counts the pixels per replacement
 * color. Only toTarget is implemented; toSource throws. If the check signals an abort, toTarget
 * returns a QuantizeResult with neither image nor counts set.
 */
package com.belvovio.parser.internal.core.api.common.internal.quantize;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.NotImplementedException2;
import com.belvovio.parser.internal.barcode.bitmap.ArgbGrid;
import com.belvovio.parser.internal.barcode.bitmap.Color2;
import com.belvovio.parser.internal.core.api.common.internal.maps.IndexMap;
import com.belvovio.parser.internal.barcode.decoding2.AbortCheck;

class OctreeQuantizer implements Converter<ArgbGrid,QuantizeResult>
{
    private final int colorCount;

    public OctreeQuantizer(int colorCount)
    {
        this.colorCount = colorCount;
    }
    public ArgbGrid toSource(QuantizeResult image, AbortCheck check)
    {
        throw new NotImplementedException2();
    }

    // Combines the bits of R, G and B at each of the first "size" bit positions into one index (0..7) per level
    private static byte[] toBitPattern(Color2 value, byte size)
    {
        // Each channel is left-padded to 8 binary digits so that index 0 is always the most
        // significant bit. This means size must not exceed 8.
        String[] bits = new String[]
                {
                        Integer.toString((value.getRed()&0xff), 2),
                        Integer.toString((value.getGreen()&0xff), 2),
                        Integer.toString((value.getBlue()&0xff), 2)
                };
        for (int i = 0; i < bits.length; i++)
        {
            while (bits[i].length() < 8)
                bits[i] = "0" + bits[i];
        }
        char[] b = bits[2].toCharArray();
        char[] g = bits[1].toCharArray();
        char[] r = bits[0].toCharArray();
        byte[] result = new byte[size&0xff];
        for (int i = 0; i < (size&0xff); i++)
            result[i] = (byte)(((Integer)(b[i] == '0' ? 0 : 1)) + (2 * ((int)(g[i] == '0' ? 0 : 1))) + (4 * (int)(r[i] == '0' ? 0 : 1)));
        return result;
    }

    public QuantizeResult toTarget(ArgbGrid image, AbortCheck check)
    {
        QuantizeResult result = new QuantizeResult();

        FilterParams arguments = FilterParams.create(8, colorCount, true, true);
        // A null image yields null, which ImageQuantizer treats as a signal to fall back.
        if (image == null)
            return null;

        for (int x = 0; x < image.width; ++x)
        {
            for (int y = 0; y < image.height; ++y)
            {
                if (check.checkAbort(false))
                    return result;
                Color2  color = image.getColor(x, y);
                arguments.insert(toBitPattern(color, (byte) 3), new int[]{color.getRed()&0xff, color.getGreen()&0xff, color.getBlue()&0xff});
            }
        }

        IndexMap<Color2, Integer> pallet = new IndexMap<Color2, Integer>();
        ArgbGrid img = new ArgbGrid(image.width, image.height);

        for (int x = 0; x < image.width; x++)
        {
            for (int y = 0; y < image.height; y++)
            {
                if (check.checkAbort(false))
                    return result;
                Color2 pix = image.getColor(x, y);
                // The lookup returns the replacement RGB triple for this pixel. Pixels mapped to
                // the same triple share one palette entry.
                int[] data = arguments.lookup(new int[]{pix.getRed()&0xff, pix.getGreen()&0xff, pix.getBlue()&0xff});

                Color2 newPix = new Color2(data[0], data[1], data[2]);
                // A new color is added with a count of 0 so the increment below can treat first
                // and later occurrences alike.
                if (!pallet.containsKey(newPix))
                    pallet.add(newPix, 0);

                pallet.set(newPix, pallet.get(newPix)+1);
                img.setRaw(x, y, newPix.argb);
            }
        }

        result.setColorCounts(pallet);
        result.setImage(img);
        return result;
    }
}
