/*
 * Turns an ARGB image into a two-level byte bitmap. It first quantizes the image with
 * OctreeQuantizer, then selects the darker palette colors by lightness, and finally writes 0 for
 * pixels of those colors and 255 for all others. It returns ArgbGrid.toByteBitmap(image) instead
 * if fewer than two colors are requested, if quantization returns null or yields fewer than two
 * colors, or if no color qualifies as dark. check.checkAbort(true) is called between stages.
 */
package com.belvovio.parser.internal.core.api.common.internal.quantize;

import com.belvovio.parser.internal.c.a.b.internal.collections.ObjectList;
import com.belvovio.parser.internal.barcode.bitmap.ArgbGrid;
import com.belvovio.parser.internal.barcode.bitmap.ByteBitmap2;
import com.belvovio.parser.internal.barcode.bitmap.Color2;
import com.belvovio.parser.internal.core.api.common.internal.maps.IndexMap;
import com.belvovio.parser.internal.barcode.collections.IntList;
import com.belvovio.parser.internal.barcode.decoding2.AbortCheck;

public class ImageQuantizer
{
    // Palette colors whose lightness is at or below 90% of the mid lightness are taken as dominant
    protected static ObjectList<Color2> selectDominantColors(QuantizeResult buffer)
    {
        final int lumaScale = 240;
        final int channelMax = 255;
        IntList lumaList = new IntList();

        for (Color2 color : buffer.getColorCounts().getKeys())
        {
            int min = Math.min(Math.min(color.getRed()&0xff, color.getGreen()&0xff), color.getBlue()&0xff);
            int max = Math.max(Math.max(color.getRed()&0xff, color.getGreen()&0xff), color.getBlue()&0xff);
            // This is HSL lightness scaled to 0..240 and rounded. For pure red, min is 0 and max
            // is 255, giving (255*240+255)/510 = 120. White gives 240 and black gives 0.
            int luma = ((min + max) * lumaScale + channelMax) / (2 * channelMax);
            lumaList.add(luma);
        }

        ObjectList<Color2> result = new ObjectList<Color2>();
        // The threshold is computed from the lightest and darkest palette entries. With lightness
        // values 20 and 220, lumaAvg is 120 and darkThreshold is 108, so only the color at 20 is
        // selected.
        int lumaAvg = (lumaList.min2() + lumaList.max2()) / 2;
        int darkThreshold = lumaAvg - (lumaAvg / 10);
        int counter = 0;

        for (Color2 p : buffer.getColorCounts().getKeys())
        {
            // counter pairs each key with the lightness computed for it in the first loop. This
            // depends on getKeys() returning the keys in the same order both times.
            if (((Integer) lumaList.get(counter)) <= darkThreshold)
                result.add(p);

            counter++;
        }

        return result;
    }

    // Pixels of a dominant color become 0, all others 255
    protected static ByteBitmap2 remapPixels(QuantizeResult buffer, ObjectList<Color2> dominantColors, AbortCheck check)
    {
        ByteBitmap2 result = new ByteBitmap2(buffer.getImage().width, buffer.getImage().height);
        byte[] dataBin = result.data;
        int[] dataOrg = buffer.getImage().values;
        // The map is keyed by the raw ARGB int, so each pixel lookup is an integer match.
        // Duplicate colors are added only once.
        IndexMap<Integer, Color2> dominantIndext = new IndexMap<Integer,Color2>();

        for (int i = 0; i < dominantColors.size(); ++i)
        {
            if (!dominantIndext.containsKey(dominantColors.getItem(i).argb))
                dominantIndext.add(dominantColors.getItem(i).argb, dominantColors.getItem(i).copy());
        }

        for (int y = 0; y < result.height; ++y)
        {
            if (check.checkAbort(false))
                break;

            for (int x = 0; x < result.width; ++x)
            {
                // Row-major indexing with the result's width as stride. The quantized image's
                // values must therefore share that layout and size.
                final int position = (y * result.width) + x;
                final int argb = dataOrg[position];

                dataBin[position] = (byte)255;

                if (dominantIndext.containsKey(argb))
                    dataBin[position] = 0;
            }
        }

        check.checkAbort(true);
        return result;
    }

    public static ByteBitmap2 quantize(ArgbGrid image, int colorCount, AbortCheck check)
    {
        check.checkAbort(true);

        // With fewer than two target colors there is nothing to split into dark and light, so the
        // plain conversion is used.
        if (colorCount < 2)
            return ArgbGrid.toByteBitmap(image);

        check.checkAbort(true);

        Converter<ArgbGrid, QuantizeResult> quantizer =
                new OctreeQuantizer(colorCount);

        QuantizeResult palletBuffer = quantizer.toTarget(image, check);
        check.checkAbort(true);

        if (palletBuffer == null)
            return ArgbGrid.toByteBitmap(image);

        // A single-color palette cannot be divided into dominant and background, so the plain
        // conversion is used.
        if (palletBuffer.getColorCounts().count() < 2)
            return ArgbGrid.toByteBitmap(image);

        ObjectList<Color2> dominantColors = selectDominantColors(palletBuffer);
        check.checkAbort(true);

        if (dominantColors.size() == 0)
            return ArgbGrid.toByteBitmap(image);

        return remapPixels(palletBuffer, dominantColors, check);
    }
}
