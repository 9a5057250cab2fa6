/*
 * Draws a filter effect's shape over a shape or a paragraph at a given progress. The two factories
 * wrap the target in a play context plus a callback that returns the target's current bounds. The
 * constructor maps the effect's type, subtype and reveal to a geometry kind, a direction and an
 * invert flag. setProgress stores the progress and has the context invalidate this player. render
 * builds the geometry at the current bounds and fills it on the canvas.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.GraphicsContext;
import com.belvovio.parser.internal.c.a.s.internal.enumeration.DelegateCallback;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsPath2;

final class ShapeEffectPlayer implements AnimationEffect, FrameRenderer
{
    private final ThemeData context;
    private float progress = 0;
    private final DelegateCallback<RectangleF2> rectProvider;
    private final GeometryBuilder2 geometry;
    private final boolean forward;
    private boolean invert;

    public static ShapeEffectPlayer createForShape(final IShape shape, SlideShapeRenderer export, FilterEffect fx)
    {
        final ShapeAdapter2 context = new ShapeAdapter2(shape, export);
        return new ShapeEffectPlayer(fx, context, new DelegateCallback()
        {
            @Override
            public String getDelegateId()
            {
                // The context's identity hash makes the id differ between players built for
                // different targets.
                return Integer
                        .toString(System.identityHashCode(context)) + "Aspose.Slides.Export.FramesStream.AnimationPlaying.Players.ShapePlayContext.GetRect()";
            }

            public RectangleF2 getRect()
            {
                return context.getBounds();
            }

            @Override
            public Object invoke() {
                return getRect();
            }
        });
    }

    public static ShapeEffectPlayer createForParagraph(final Paragraph paragraph, final Shape shape, SlideShapeRenderer export, FilterEffect fx) {
        ParagraphPlayContext context = new ParagraphPlayContext(paragraph, export);
        final ShapeLayout3 notifiable = new ShapeLayout3(paragraph, shape);
        return new ShapeEffectPlayer(fx, context, new DelegateCallback() {
            @Override
            public String getDelegateId() {
                return Integer
                        .toString(System.identityHashCode(notifiable)) + "Aspose.Slides.Export.FramesStream.AnimationPlaying.ParagraphRectNotifiable.GetRect()";
            }

            public RectangleF2 getRect() {
                return notifiable.getBounds();
            }

            @Override
            public Object invoke() {
                return getRect();
            }
        });
    }

    private ShapeEffectPlayer(FilterEffect fx, ThemeData context, DelegateCallback<RectangleF2> getRect) {
        this.context = context;
        this.rectProvider = getRect;
        // Subtype 14 keeps progress as given; any other subtype plays it reversed.
        this.forward = fx.getSubtype() == 14;

        int type = 0;
        // Types 3, 6 and 11 select geometry kinds 2, 1 and 3; any other type keeps kind 0.
        switch (fx.getType()) {
            case 3:
                type = 2;
                break;
            case 6:
                type = 1;
                break;
            case 11:
                type = 3;
                break;
        }

        this.geometry = new GeometryBuilder2(type);
        this.invert = fx.getSubtype() == 14;
        // Reveal 2 flips the invert flag. Subtype 14 with reveal 2 therefore ends with forward
        // true and invert false.
        if (fx.getReveal() == 2) {
            this.invert = !this.invert;
        }

    }

    @Override
    public final void setProgress(float progress) {
        // When not forward, a progress of 0.25 is stored as 0.75, so the geometry runs from 1 down
        // to 0.
        float fdt = progress;
        if (!this.forward) {
            fdt = 1f - fdt;
        }

        this.progress = fdt;
        this.context.invalidate(this);
    }

    /**
     * Does nothing; all state comes from the constructor and setProgress.
     */
    @Override
    public final void start() {
    }

    @Override
    public final void render(ScaledCanvas canvas) {
        // Bounds are fetched from the callback on every render rather than kept. Example: min (10,
        // 20) and max (100, 50) give an origin of (60, 45), and max is passed as the second
        // argument.
        RectangleF2 mbb = this.rectProvider.invoke().duplicate();
        // origin is the centre of the rectangle
        this.geometry.setOrigin(PointF3.add(mbb.min, PointF3.divide(mbb.max, 2)).toPointF(), mbb.max.toPointF());
        this.geometry.setProgress(this.progress);
        GraphicsContext g = canvas.getGraphics();
        GraphicsPath2 p = this.geometry.path;
        // The invert flag only chooses index 4 instead of 0 when the path is set; the fill with
        // the default color's brush and endLayer follow in either case.
        if (this.invert) {
            g.setPathIndexed(p, 4);
        } else {
            g.setPathIndexed(p, 0);
        }

        g.drawBrush(Color2.getDefaultColor().toBrush());
        g.endLayer();
    }
}
