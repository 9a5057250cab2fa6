/*
 * Entry point that turns a bit depth into a palette size and runs the octree quantizer over the
 * pixels. When the resulting palette has a power-of-two size from 2 to 256, it also remaps the
 * pixel array in place to that palette.
 */
package com.belvovio.parser.internal.c.a.s.internal.palette;

import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.c.a.s.internal.errors.DecodeException;
import com.belvovio.parser.internal.c.a.s.internal.imaging.ImageTagSet;
import com.belvovio.parser.internal.streams2.ArgbPalette;

public class PaletteBuilder
{
    public static ImageTagSet createPalette(int[] pixels, com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2 source, int bitsPerPixel)
    {
        // Bit depth 1 to 8 becomes a palette size of 2 to 256; for example, 4 bits gives 16
        // colors.
        int size = Log2Table.powerOfTwo(bitsPerPixel);
        return buildPalette(pixels, source.copy(), size, 1, 0);
    }

    static ImageTagSet buildPalette(int[] pixels, Rectangle2 source, int maxColors, int colorDistance, int depth)
    {
        Object pixelsOutArg = null;
        ImageTagSet palette = null;

        // Type 1 yields an OctreeQuantizer.
        PaletteQuantizer quantizer = PaletteQuantizer.createQuantizer(colorDistance);
        try
        {
            palette = quantizer.quantize(pixels, maxColors);
            if (palette != null)
            {
                // The colors are read before applyPalette runs, and the returned palette is
                // rebuilt from them.
                int[] colors = palette.getColors();
                if (PaletteQuantizer.isPowerOfTwoSize(palette))
                {
                    // palette size is a power of two: map the pixels onto it
                    quantizer.applyPalette(pixels, palette, depth);
                    palette = new ArgbPalette(colors);
                }
            }
        }
        catch (OutOfMemoryError ex)
        {
            // Running out of memory while quantizing surfaces as a DecodeException that carries
            // the original error.
            throw new DecodeException("Not enough memory for color palette adjustment. ", ex);
        }

        return palette;
    }
}
