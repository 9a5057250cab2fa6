/*
 * Mixes ARGB colors weighted by frame progress: draw stores the progress as the blend weight,
 * passes PixelOps.blendImages a callback that forwards each pair of integers to blend, then draws
 * the source bitmap at the origin.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.internal.colors.ArgbColor;
import com.belvovio.parser.internal.drawing5.internal.delegates.Function2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Bitmap2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.GraphicsContext;
import com.belvovio.parser.internal.c.a.s.internal.pixel.PixelOps;
import com.belvovio.parser.internal.drawing5.internal.numerics.NumericCast;

class FadeEffect implements FrameEffect {

    private final Bitmap2 source;
    private final Bitmap2 target;
    
    /**
     * Shared between draw and the callback; it is written before blendImages runs, so every
     * callback invocation in one draw sees that frame's progress.
     */
    private float alpha;

    public FadeEffect(Bitmap2 source, Bitmap2 target) {
        this.source = source;
        this.target = target;
    }
    
    @Override
    public final void draw(float progress, GraphicsContext graph2d) {
        this.alpha = progress;

        PixelOps.blendImages(source, target, new Function2<Integer, Integer, Integer>() {

            @Override
            public Integer invoke(Integer x, Integer y) {
                return pixelAt(x, y);
            }

            @Override
            public String getDelegateId() {
                return "Aspose.Slides.Export.FramesStream.TransitionEffects.FadeWithAlphaEffect.GetPixel(int,int)"; //$NON-NLS-1$
            }
        });
        
        graph2d.fillPointOn(this.source, 0, 0);
    }

    private int pixelAt(int x, int y) {
        return blend(x, y, alpha);
    }
    
    /**
     * Linear mix per channel of the normalized colors, first*(1-alpha)+second*alpha: with alpha
     * 0.25, a channel of 200 in color1 and 40 in color2 gives 150+10=160; alpha 0 keeps color1's
     * channels and alpha 1 gives color2's. Nothing clamps alpha here.
     */
    static int blend(int color1, int color2, float alpha) {
        ArgbColor first = ArgbColor.fromArgb(color1).normalized();
        ArgbColor second = ArgbColor.fromArgb(color2).normalized();
        ArgbColor result = new ArgbColor();
        float sub = 1f - alpha;
        result.a = NumericCast.cast((first.a & 0xFF) * sub + (second.a & 0xFF) * alpha, 13);
        result.r = NumericCast.cast((first.r & 0xFF) * sub + (second.r & 0xFF) * alpha, 13);
        result.g = NumericCast.cast((first.g & 0xFF) * sub + (second.g & 0xFF) * alpha, 13);
        result.b = NumericCast.cast((first.b & 0xFF) * sub + (second.b & 0xFF) * alpha, 13);
        return result.toArgb();
    }
    
}
