/*
 * Keeps a pixel frame rectangle in step with a ChartElement4. The constructor computes the frame
 * once and then registers a handler on the element's changedHandlers, so each later invocation of
 * that handler recomputes frameRect from the element's current bounds. dispose takes a matching
 * handler off again, and also releases the element when it is a ShapeTracker.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.c.a.s.ms.System.EventDelegate;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;

abstract class BasePixelPlayer implements IDisposable
{
    protected final ChartElement4 rectNotifier;
    /**
     * updateFrameRect replaces this instance rather than changing its fields, so a reference taken
     * earlier keeps the old values.
     */
    protected Rectangle2 frameRect = new Rectangle2();
    protected final boolean repeat;

    protected BasePixelPlayer(ChartElement4 shape, boolean repeat)
    {
        rectNotifier = shape;
        this.repeat = repeat;

        // Computed before the handler is added, so the frame is set even if no change notification
        // ever arrives.
        updateFrameRect();

        rectNotifier.changedHandlers.addHandler(new EventDelegate()
        {
            @Override
            public String getDelegateId()
            { return "Aspose.Slides.Export.FramesStream.AnimationPlaying.Players.BasePixelPlayer.OnPositionChanged(Aspose.Slides.Export.FramesStream.AnimationPlaying.IRectNotifiable)"; }

            public void onPositionChanged(ChartElement4 sender)
            { BasePixelPlayer.this.onPositionChanged(sender); }

            @Override
            public void invoke(Object sender)
            { this.onPositionChanged((ChartElement4) sender); }
        });
    }

    @Override
    public void dispose()
    {
        // Builds a second delegate with the same id text and the same forwarding as the one added
        // in the constructor and hands it to removeHandler; the constructor's instance is not
        // kept.
        rectNotifier.changedHandlers.removeHandler(new EventDelegate()
        {
            @Override
            public String getDelegateId()
            { return "Aspose.Slides.Export.FramesStream.AnimationPlaying.Players.BasePixelPlayer.OnPositionChanged(Aspose.Slides.Export.FramesStream.AnimationPlaying.IRectNotifiable)"; }

            public void onPositionChanged(ChartElement4 sender)
            { BasePixelPlayer.this.onPositionChanged(sender); }

            @Override
            public void invoke(Object sender)
            { this.onPositionChanged((ChartElement4) sender); }
        });

        if (ObjectCasts.isInstanceOf(rectNotifier, ShapeTracker.class))
            ((ShapeTracker) rectNotifier).release();
    }

    /**
     * Left and top are the outer bounds' left and top converted by toInt32 and moved out by one
     * pixel; the third and fourth arguments are the square roots of the inner bounds' left and top
     * plus two, e.g. an inner left of 100 gives 10 + 2 = 12.
     */
    private void updateFrameRect()
    {
        frameRect = new Rectangle2(
                ObjectCasts.toInt32(Float.valueOf(rectNotifier.getOuterBounds().left), 13) - 1,
                ObjectCasts.toInt32(Float.valueOf(rectNotifier.getOuterBounds().top), 13) - 1,
                ObjectCasts.toInt32(Double.valueOf(MathHelper.Sqrt(rectNotifier.getInnerBounds().left)), 14) + 2,
                ObjectCasts.toInt32(Double.valueOf(MathHelper.Sqrt(rectNotifier.getInnerBounds().top)), 14) + 2);
    }

    private void onPositionChanged(ChartElement4 sender)
    { updateFrameRect(); }

}
