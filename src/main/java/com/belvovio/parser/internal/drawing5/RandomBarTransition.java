/*
 * Renders one frame of a random-bars transition: each row or column, depending on the vertical
 * flag, mixes the source and target pixels by its own value from a SmoothRandomSequence. draw sets
 * the overall progress, runs a per-pixel blend over the whole bitmap area, then draws the source
 * bitmap at the origin.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.delegates.PixelFunction;
import com.belvovio.parser.internal.c.a.s.internal.geometry.Vector2dInt32;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Bitmap2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.GraphicsContext;
import com.belvovio.parser.internal.c.a.s.internal.pixel.PixelOps;
import com.belvovio.parser.internal.c.a.s.ms.System.Random2;

class RandomBarTransition implements ITransitionEffect
{
    private final Bitmap2 source;
    private final Bitmap2 target;
    private final boolean vertical;
    /**
     * Holds one value per bar, sized to the width for vertical bars and to the height otherwise,
     * so getPixel can index it by x or y.
     */
    private final SmoothRandomSequence pixels;

    public RandomBarTransition(Bitmap2 source, Bitmap2 target, boolean vertical, Random2 rad)
    {
        this.source = source;
        this.target = target;
        this.vertical = vertical;

        int size = vertical ? source.getWidth() : source.getHeight();

        pixels = new SmoothRandomSequence(size, rad);
    }

    @Override
    public final void draw(float blend, GraphicsContext g)
    {
        // The progress must be set before the blend pass, because getPixel reads the sequence's
        // values during that pass.
        pixels.setProgress(blend);

        PixelOps.blendPixelsIndexed(source, target, Vector2dInt32.ZERO.copy(), Vector2dInt32.ZERO.copy(), new Vector2dInt32(source.getWidth(), source.getHeight()), new PixelFunction<Vector2dInt32, Integer, Integer, Integer>()
        {
            @Override
            public String getDelegateId()
            {
                return "Aspose.Slides.Export.FramesStream.TransitionEffects.RandomBarTransition.GetPixel(Aspose.Foundation.Drawing.Vector2dInt32,int,int)";
            }

            @Override
            public Integer invoke(Vector2dInt32 arg0, Integer arg1, Integer arg2)
            {
                return getPixel(arg0, arg1, arg2);
            }
        });

        g.fillPointOn(source, 0, 0);
    }

    // Blends the two pixels by the current progress of the bar the point lies in
    private int getPixel(Vector2dInt32 pt, int c1, int c2)
    {
        float[] arr = pixels.getValues();
        // Vertical bars are columns, so the x coordinate picks the bar; otherwise the y coordinate
        // does.
        float t = vertical ? arr[pt.x] : arr[pt.y];

        return FadeEffect.blend(c1, c2, t);
    }
}
