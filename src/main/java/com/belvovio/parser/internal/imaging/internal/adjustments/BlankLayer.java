/*
 * Inverts the three color channels of every packed pixel in place and leaves the fourth channel
 * untouched. The constructor checks the resource blocks and requires a FillItem among them.
 * applyPixels records the requested bounds, hands the input pixels to saveArgb32Pixels, then runs
 * invertPixels on the same array and returns it with a clone of the rectangle.
 */
package com.belvovio.parser.internal.imaging.internal.adjustments;

import com.belvovio.parser.internal.bundled.library.graphics.internal.imaging.internal.results.PixelResult;
import com.belvovio.parser.internal.bundled.library.graphics.internal.imaging.internal.errors.ArgumentOutOfRangeException2;
import com.belvovio.parser.internal.bundled.library.graphics.internal.imaging.internal.helpers.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.psd.ColorModel2;
import com.belvovio.parser.internal.c.a.p.internal.image.Point2;
import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionary.FillItem;
import com.belvovio.parser.internal.imaging.internal.rotation.ColorConverter;
import com.belvovio.parser.internal.imaging.internal.rotation.ResourceBlock;

/**
 * Invert Adjustment Layer: inverts the color channels and keeps alpha.
 */
public class BlankLayer extends PixelLayer {
    /**
     * The FillItem found by findResource; when several blocks match, the last one is kept, and
     * construction fails if none does.
     */
    private FillItem resource;

    public BlankLayer(ColorModel2 colors, ResourceBlock[] blocks)
    {
        super(colors, null, blocks);

        validateResources(blocks);
        findResource(blocks);
    }

    @Override
    public PixelResult<int[], Rectangle2> applyPixels(Rectangle2 imageRectangle, int[] pixels, Point2 luPoint, Point2 rbPoint)
    {
        setRight(rbPoint.getX());
        setLeft(luPoint.getX());
        setTop(luPoint.getY());
        setBottom(rbPoint.getY());
        // saveArgb32Pixels runs before invertPixels, so it gets the array while it still holds the
        // input values; the rectangle passed starts at 0,0 and only carries the image size.
        saveArgb32Pixels(new Rectangle2(0, 0, imageRectangle.getWidth(), imageRectangle.getHeight()), pixels);
        invertPixels(pixels);
        return new PixelResult<int[], Rectangle2>(pixels, imageRectangle.Clone());
    }

    public static void invertPixels(int[] pixels)
    {
        byte R = 0;
        byte G = 0;
        byte B = 0;
        byte A = 0;

        for (int i = 0; i < pixels.length; i++)
        {
            // Single-element arrays act as out parameters for splitArgb; the seed values are
            // overwritten by the call.
            byte[] tempA = {R};
            byte[] tempR = {G};
            byte[] tempG = {B};
            byte[] tempB = {A};

            ColorConverter.splitArgb(pixels[i], tempA, tempR, tempG, tempB);
            R = tempA[0];
            G = tempR[0];
            B = tempG[0];
            A = tempB[0];

            // Masking then complementing gives 255 minus the channel: 48 becomes ~48 = -49, which
            // as a byte is 207. The fourth value from splitArgb is not touched and goes back into
            // the fourth slot of packArgb, the slot shiftHueSaturation in PatternLayer fills with
            // alpha.
            R = (byte)~(R & 0xff);
            G = (byte)~(G & 0xff);
            B = (byte)~(B & 0xff);

            pixels[i] = ColorConverter.packArgb(R, G, B, A);
        }
    }

    private void findResource(ResourceBlock[] resourceFromBase)
    {
        for (ResourceBlock item : resourceFromBase)
        {
            if(TypeUtils.isInstanceOf(item,FillItem.class))
            {
                resource = (FillItem)item;
            }

        }
        // An empty block array also ends here; dispose is called before the throw, so the partly
        // built layer is disposed even though the caller never receives it.
        if (resource == null)
        {
            dispose();
            throw new ArgumentOutOfRangeException2("Cannot create an Invert Adjustment Layer without NvrtResource");
        }
    }
}
