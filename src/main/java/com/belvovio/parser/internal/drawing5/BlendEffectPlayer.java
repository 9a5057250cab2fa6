/*
 * Plays a blend-style reveal on a shape or a paragraph by drawing it through an EffectMask, whose
 * mask renderer is chosen from the filter effect's type and subtype. The factories pair a worker
 * range, which supplies bounds and position-change events, with a view model that is invalidated
 * after each progress update. The constructor subscribes to position changes so the drawing origin
 * follows the shape. dispose unsubscribes, releases a releasable worker range and disposes the
 * mask. Callers drive the player with setProgress and then draw.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.exceptions.NotImplementedException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Size2;
import com.belvovio.parser.internal.c.a.s.ms.System.Delegate;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;

final class BlendEffectPlayer implements FrameDrawable, AudioPlayer, IDisposable {
    /**
     * Owned by this player and disposed in dispose; its size is fixed at construction from the
     * bounds at that moment.
     */
    private final EffectMask effectPlayer;
    /**
     * Receives invalidate(this) on every progress change so the host redraws.
     */
    private final ThemeData notifier;
    private final WorkerRange animatedShape;
    /**
     * Drawing origin, one pixel up and to the left of the shape's placement; replaced on each
     * position change.
     */
    private com.belvovio.parser.internal.c.a.s.internal.imaging.PixelPoint currentBounds = new com.belvovio.parser.internal.c.a.s.internal.imaging.PixelPoint();
    /**
     * When true the mask receives 1 - progress; only type 17 effects clear it.
     */
    private boolean isForward = true;


    /**
     * Shape path: the view model wraps the shape and the renderer, and the worker range is the one
     * the renderer holds for that shape.
     */
    public static BlendEffectPlayer create(Shape shape, SlideShapeRenderer shapeRenderer, FilterEffect filter) {
        ShapeViewModel shapeVm = new ShapeViewModel(shape, shapeRenderer);

        WorkerRange shapeWr = shapeRenderer.getShapeWorker(shape);

        return new BlendEffectPlayer(shapeWr, filter, shapeVm);
    }

    /**
     * Paragraph path: the worker range is a ShapeLayout3 built from the paragraph and its shape,
     * so bounds and movement come from that layout.
     */
    public static BlendEffectPlayer createForParagraph(Paragraph paragraph, Shape shape, SlideShapeRenderer shapeRenderer, FilterEffect filter) {
        ParagraphViewModel paragraphVm = new ParagraphViewModel(paragraph, shapeRenderer);

        WorkerRange pwr = new ShapeLayout3(paragraph, shape);
        return new BlendEffectPlayer(pwr, filter, paragraphVm);
    }

    private BlendEffectPlayer(WorkerRange animatedShape, FilterEffect effect, ThemeData notifier) {
        this.notifier = notifier;
        this.animatedShape = animatedShape;
        // Subscribes before the first updateBounds so later moves of the worker range keep
        // currentBounds current; the handler casts the event data to WorkerRange and forwards it
        // to onShapePositionChanged.
        this.animatedShape.positionChanged.add(new Delegate() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.Export.FramesStream.AnimationPlaying.Players.BlendEffectPlayer.OnShapePositionChanged(Aspose.Slides.Export.FramesStream.AnimationPlaying.IRectNotifiable)";
            }

            public void onShapePositionChanged(WorkerRange p0) {
                BlendEffectPlayer.this.onShapePositionChanged(p0);
            }

            @Override
            public void invoke(Object event_data) {
                onShapePositionChanged((WorkerRange) event_data);
            }
        });
        // Sets the initial origin. The mask below is the ceiling of the bounds plus two pixels,
        // e.g. a width of 10.3 gives 11 + 2 = 13, which leaves a one-pixel margin on each side
        // that updateBounds offsets.
        updateBounds(this.animatedShape.getPlacement().getLocation());

        // 14 and 13 are the type codes of double and float values
        Size2 shapeSize = new Size2(ObjectCasts.toInt32(Double.valueOf(MathHelper.ceiling(this.animatedShape.getBounds().width)), 14) + 2,
                ObjectCasts.toInt32(Double.valueOf(MathHelper.ceiling(this.animatedShape.getBounds().height)), 14) + 2);

        IRenderable renderer = null;

        if (effect.getType() == 1) {
            // reveal == 1 becomes the reverse flag for the linear gradient renderers.
            boolean reverse = effect.getReveal() == 1;
            switch (effect.getSubtype()) {
                // Subtypes 15 and 16 build a LinearGradientPaint2 with false as its second
                // argument, passing 0 for 16 and 1 for 15; any subtype outside the four listed
                // throws.
                case 15:
                case 16:
                    renderer = new LinearGradientPaint2(shapeSize.toSizeF(), false, effect.getSubtype() == 16 ? 0 : 1, reverse);
                    break;
                // Subtypes 11 and 12 pass true instead, with 0 for 12 and 1 for 11.
                case 11:
                case 12:
                    renderer = new LinearGradientPaint2(shapeSize.toSizeF(), true, effect.getSubtype() == 12 ? 0 : 1, reverse);
                    break;
                default:
                    throw new NotImplementedException();
            }
        } else if (effect.getType() == 18) {
            double angle = 0;

            // Subtype 2 gives -π/2, 23 gives π/2 and 17 gives π; any other subtype keeps angle 0
            // rather than throwing.
            switch (effect.getSubtype()) {
                case 2:
                    angle = -Math.PI / 2;
                    break;
                case 23:
                    angle = Math.PI / 2;
                    break;
                case 17:
                    angle = Math.PI;
                    break;
            }
            renderer = new GradientShapeRenderer(shapeSize.toSizeF(), angle, effect.getReveal() == 1);
        } else if (effect.getType() == 17) {
            // The wheel mask takes progress unchanged because isForward is cleared.
            renderer = new WheelEffect(shapeSize.toSizeF(), 0);
            isForward = false;
        } else {
            // Any effect type other than 1, 18 or 17 throws.
            throw new NotImplementedException();
        }

        effectPlayer = new EffectMask(shapeSize.toSizeF(), renderer);
    }

    @Override
    public final void dispose() {
        // Builds a delegate with the same id and handler as the one added in the constructor and
        // passes it to remove.
        animatedShape.positionChanged.remove(new Delegate() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.Export.FramesStream.AnimationPlaying.Players.BlendEffectPlayer.OnShapePositionChanged(Aspose.Slides.Export.FramesStream.AnimationPlaying.IRectNotifiable)";
            }

            public void onShapePositionChanged(WorkerRange p0) {
                BlendEffectPlayer.this.onShapePositionChanged(p0);
            }

            @Override
            public void invoke(Object event_data) {
                onShapePositionChanged((WorkerRange) event_data);
            }
        });

        // Only a ReleasableWorkerRange is released.
        if (ObjectCasts.isInstanceOf(animatedShape, ReleasableWorkerRange.class)) {
            ((ReleasableWorkerRange) animatedShape).release();
        }

        effectPlayer.dispose();
    }

    @Override
    public final void setProgress(float progress) {
        // e.g. progress 0.25 reaches the mask as 0.75 when isForward is true, and as 0.25 when it
        // is false.
        effectPlayer.setProgress(isForward ? (float) (1f - progress) : progress);
        notifier.invalidate(this);
    }

    @Override
    public final void reset() {
    }

    @Override
    public final void draw(ScaledCanvas canvas) {
        effectPlayer.draw(currentBounds.toPoint(), canvas.getGraphics());
    }

    private void onShapePositionChanged(WorkerRange worker) {
        updateBounds(worker.getPlacement().getLocation());
    }

    private void updateBounds(PointF2 point) {
        currentBounds = new com.belvovio.parser.internal.c.a.s.internal.imaging.PixelPoint(ObjectCasts.toInt32(Float.valueOf(point.x), 13), ObjectCasts.toInt32(Float.valueOf(point.y), 13));

        // The one-pixel shift matches the two extra pixels added to the mask size.
        currentBounds.x -= 1;
        currentBounds.y -= 1;
    }
}
