/*
 * Fades a whole shape or a single paragraph bar by bar: each frame scales the alpha of the
 * rendered pixels by a factor read from a smoothly varying random sequence, one factor per column
 * or per row. The factories build the layout and the redraw target, and the constructor picks the
 * sequence mode from the direction. play moves the sequence and asks the target to redraw. render
 * then recomputes the pixels listed by AccelerateNode from the sequence's current values.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.delegates.Func;
import com.belvovio.parser.internal.c.a.s.internal.pixel.PixelOps;
import com.belvovio.parser.internal.c.a.s.internal.raster.ArgbColor;
import com.belvovio.parser.internal.c.a.s.internal.raster.Vector2dInt32;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

//------------------------------------------------------------------------------------------------------------
//
//	Enables fade effect to individual bars/columns
//
//------------------------------------------------------------------------------------------------------------
final class BarFadeAnimation extends BasePixelPlayer implements FramePlayer, AudioPlayer {
    /**
     * When true, bars run along rows: each pixel takes its factor by its y coordinate instead of
     * x, and the sequence is built with the reverse mode.
     */
    private final boolean reverse;
    /**
     * The target that play asks to redraw after each progress change.
     */
    private final ThemeData callback;
    private final SmoothRandomSequence gradient;

    //--------------------------------------------------------------------------------------------------------
    //
    //	Creates player per shape
    //
    //--------------------------------------------------------------------------------------------------------
    public static BarFadeAnimation createFromShape(Shape shape, SlideShapeRenderer context
            , boolean reverse, boolean repeat) {
        // The shape factory works on the renderer's handle for the whole shape, while the
        // paragraph factory wraps only that paragraph in its own layout.
        ShapeTracker layoutWrapper = context.getShapeHandle(shape);
        ShapeAdapter2 adapter = new ShapeAdapter2(shape, context);
        return new BarFadeAnimation(layoutWrapper, reverse, adapter, repeat, context);
    }

    //--------------------------------------------------------------------------------------------------------
    //
    //	Creates player per paragraph
    //
    //--------------------------------------------------------------------------------------------------------
    public static BarFadeAnimation createFromParagraph(Paragraph paragraph, Shape shape, SlideShapeRenderer context
            , boolean reverse, boolean repeat) {
        ShapeLayout3 layout = new ShapeLayout3(paragraph, shape);
        ParagraphAdapter callback = new ParagraphAdapter(paragraph, context);
        return new BarFadeAnimation(layout, reverse, callback, repeat, context);
    }

    //--------------------------------------------------------------------------------------------------------
    //
    //	Constructor
    //
    //--------------------------------------------------------------------------------------------------------
    private BarFadeAnimation(WorkerRange layout, boolean reverse, ThemeData callback, boolean repeat
            , SlideShapeRenderer context) {
        super(layout, repeat);
        this.callback = callback;
        this.reverse = reverse;

        // The direction fixes the sequence mode once, at construction.
        int mode = (reverse ? AccelerateNode.getReverseMode() : AccelerateNode.getForwardMode());
        gradient = new SmoothRandomSequence(mode, context.getDepthCounter());
    }

    //--------------------------------------------------------------------------------------------------------
    //
    //	Player
    //
    //--------------------------------------------------------------------------------------------------------
    @Override
    public final void play(float progress) {
        // With the inherited repeat flag set, progress is used as is; without it, progress is
        // inverted, so 0.25 sets the sequence to 0.75.
        float value = (repeat ? progress : (1.0f - progress));
        gradient.setProgress(value);
        callback.invalidate(this);
    }

    @Override
    public final void complete() {
        // Forces the final frame, which leaves the sequence at 1 with repeat set and at 0 without
        // it.
        play(1.0f);
    }

    @Override
    public final void render(final ScaledCanvas canvas) {
        // Only the positions AccelerateNode supplies are rewritten; each position and its current
        // ARGB value pass through computeFadePixel.
        PixelOps.applyToPixels(canvas.getTarget(), AccelerateNode.getPixelPositions(),
                new Func<Vector2dInt32, Integer, Integer>() {
            @Override
            public String getDelegateId() {
                // A fixed identifier for this delegate; the pixel result comes only from invoke.
                return "Aspose.Slides.Export.FramesStream.AnimationPlaying.Players.RandomBarPlayer.GetFadePixel("
                        + "Aspose.Foundation.Drawing.Vector2dInt32,int)";
            }

            @Override
            public Integer invoke(Vector2dInt32 position, Integer pixel) {
                return computeFadePixel(position, pixel);
            }
        });
    }

    //--------------------------------------------------------------------------------------------------------
    //
    //	Determines ARGB components of pixels;
    //
    //--------------------------------------------------------------------------------------------------------
    private int computeFadePixel(Vector2dInt32 position, int pixel) {
        float[] values = gradient.getValues();

        // The coordinate indexes the sequence values, so the array must be longer than the largest
        // x, or the largest y when reversed.
        float value = (reverse ? values[position.y] : values[position.x]);

        // Only alpha changes and RGB stays. A factor of 0.5 turns alpha 200 into 100, and a factor
        // of 0 makes the pixel fully transparent.
        ArgbColor color = ArgbColor.fromArgb(pixel).copy();
        color.alpha = ObjectCasts.toByte(value * (color.alpha & 0xff), 13);
        return color.toArgb();
    }
}
