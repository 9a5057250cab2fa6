/*
 * Turns a sequence of slides into a stream of animation players. For each slide it renders a
 * snapshot, plays a transition from the previous slide's last frame, then either plays the slide's
 * main effect sequence or holds the frame long enough to fill the slide's delay. Every player goes
 * to the callback set through setNewAnimation, and nothing is delivered without one. A surface
 * bitmap sized to the frame is created in the constructor, drawn on by motion players, and
 * released by dispose. The fps overload of run wraps the plain run in a PresentationPlayer bound
 * to this generator and disposes that player afterwards.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericEnumerable;
import com.belvovio.parser.internal.drawing5.internal.geometry.Vector2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Bitmap2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.GraphicsContext;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Size2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.SizeF2;
import com.belvovio.parser.internal.drawing5.internal.util.ObjectExt;
import com.belvovio.parser.internal.drawing5.ms.System.IDisposable;
import com.belvovio.parser.internal.drawing5.ms.System.Int32;
import com.belvovio.parser.internal.drawing5.ms.System.StringHelper;

import java.awt.Dimension;
import java.awt.geom.Dimension2D;
import java.util.Iterator;

/**
 * Holds the settings and the counter that run reads and updates, and owns the surface bitmap until
 * dispose is called.
 */
public class PresentationAnimationsGenerator implements IDisposable {

    /**
     * Shared drawing target for every motion player; it is created once from the frame's width and
     * height and released only in dispose.
     */
    private final Bitmap2 surface;
    /**
     * Filled from the constructor argument; renderers and effects are given copy() results rather
     * than this field itself.
     */
    final Size2 frame = new Size2();
    /**
     * Milliseconds a slide is held when its transition has no positive advance-after time; the
     * constructor sets it to 1000.
     */
    private int defaultDelay;
    private boolean includeHiddenSlides;
    /**
     * Number of slides processed by the most recent run call; it is reset to 0 at the start of
     * run, and skipped hidden slides are not counted.
     */
    private int exportedSlides;

    public PresentationAnimationsGenerator(Presentation presentation) {
        // The frame takes the presentation's slide size, converted to the internal size type.
        this(((SlideSize) presentation.getSlideSize()).toInternalSize().toSize().copy());
    }

    public PresentationAnimationsGenerator(Dimension frameSize) {
        this(Size2.fromDimension(frameSize));
    }

    public PresentationAnimationsGenerator(Dimension2D frameSize) {
        // Fractional dimensions are converted with SizeF2.toSize before reaching the main
        // constructor.
        this(SizeF2.fromDimension2D(frameSize).toSize());
    }

    PresentationAnimationsGenerator(Size2 frameSize) {
        // Copies into frame, so later changes to the caller's object do not resize this generator.
        frameSize.copyTo(frame);
        this.setDefaultDelay(1000);
        // Must run after frame is filled, because the surface takes its width and height from
        // frame.
        surface = new Bitmap2(this.frame.getWidth(), this.frame.getHeight(), 139273);
    }

    @Override
    public final void dispose() {
        // Releases only the surface; the bitmaps created during run are disposed by run itself.
        surface.dispose();
    }

    public Dimension getFrameSize() {
        return Size2.toDimension(frame);
    }

    public final int getDefaultDelay() {
        return defaultDelay;
    }

    public final void setDefaultDelay(int value) {
        defaultDelay = value;
    }

    public final boolean getIncludeHiddenSlides() {
        return includeHiddenSlides;
    }

    public final void setIncludeHiddenSlides(boolean value) {
        includeHiddenSlides = value;
    }

    public final int getExportedSlides() {
        return exportedSlides;
    }

    private void setExportedSlides(int exportedSlides) {
        this.exportedSlides = exportedSlides;
    }

    /**
     * Receives every player that playAnimation is given; while null, players are built but never
     * handed on.
     */
    private NewAnimation newAnimation;

    public interface NewAnimation {

        void invoke(IPresentationAnimationPlayer player);
    }

    public void setNewAnimation(NewAnimation anim) {
        newAnimation = anim;
    }

    /**
     * Processes the slides in iteration order. previous carries the last frame of the prior
     * exported slide, so each transition starts from what was last shown; it is null for the first
     * exported slide.
     */
    public final void run(IGenericEnumerable<ISlide> slides) {
        Bitmap2 previous = null;
        this.setExportedSlides(0);

        Iterator iterator = slides.iterator();
        try {
            while (iterator.hasNext()) {
                ISlide slide = (ISlide) iterator.next();
                // Hidden slides are skipped unless includeHiddenSlides is set, and skipped slides
                // neither change previous nor count as exported.
                if (slide.getHidden() && !this.getIncludeHiddenSlides()) {
                    continue;
                }

                SlideShapeRenderer shapeRenderer = SlideShapeRenderer.create(slide, this.frame.copy());

                // calculate animation time and effect sequence
                SlideShowTransition slideShowTransition = (SlideShowTransition) slide.getSlideShowTransition();
                // The advance-after time is truncated to int, and zero or negative values fall
                // back to defaultDelay; for example 0 with the default gives a 1000 ms slide time.
                int delay = (int) slideShowTransition.getAdvanceAfterTime();
                if (delay <= 0) {
                    delay = getDefaultDelay();
                }
                double duration = delay;
                ISequence mainSequence = slide.getTimeline().getMainSequence();
                // A null result means the slide has no playable effects, so the slide is simply
                // held for its whole delay further down.
                SequentialPlayer sequence = EffectSequenceBuilder.convertSequence(mainSequence, shapeRenderer);

                // hiding texts will be played during the animation
                if (sequence != null) {
                    Iterator effects = mainSequence.iterator();
                    try {
                        while (effects.hasNext()) {
                            Effect effect = (Effect) effects.next();
                            // Effects whose preset class type is 0 have their targets hidden
                            // before the snapshot, so they appear only when the effect plays.
                            // Paragraph-range effects (fromIndex >= 0) mark that range on an
                            // AutoShape's text frame, and other effects hide the whole shape.
                            if (effect.getPresetClassType() == 0) {
                                if (effect.fromIndex >= 0) {
                                    if (ObjectExt.isInstanceOf(effect.getTargetShape(), AutoShape.class)) {
                                        ((AutoShape) effect.getTargetShape()).getTextFrameImpl().paragraphs.setRange(effect.fromIndex, effect.toIndex, true);
                                    }
                                } else {
                                    effect.getTargetShape().setHidden(true);
                                }
                            }
                        }
                    } finally {
                        // The iterator is disposed only when it implements IDisposable; other
                        // iterators are left alone.
                        if (ObjectExt.as(effects, IDisposable.class) != null) {
                            ((IDisposable) effects).dispose();
                        }
                    }
                }

                // slide snapshot
                Bitmap2 current = ((Slide) slide).renderToBitmap(frame.copy());
                // play transition
                applyTransition(shapeRenderer, slideShowTransition, current, previous);

                // show the new slide on the surface so we will be able to run animations on it
                if (sequence != null) {
                    // The snapshot is discarded because the proxy renders frames through the shape
                    // renderer. current is replaced below by the proxy's final frame.
                    current.dispose();
                    SequentialPlayer sequenceCopy = sequence;
                    try {
                        ProxyAnimationPlayer proxy = new ProxyAnimationPlayer(this, shapeRenderer, sequenceCopy);
                        this.playAnimation(proxy);

                        // Seeking to the end gives the state after all effects, which becomes the
                        // frame to hold and the starting image for the next transition.
                        proxy.setTimePosition(proxy.getDuration());
                        current = proxy.renderFrameData();
                        // Pads to the slide time; for example, a 5000 ms delay with a 3000 ms
                        // sequence holds the last frame for 2000 ms, and a sequence at least as
                        // long as the delay adds no hold.
                        if (proxy.getDuration() < duration) {
                            // freeze on the latest frame to align with delay
                            this.holdFrame(duration - proxy.getDuration(), current);
                        }
                    } finally {
                        // The sequence is disposed even if playing it throws, and it is not used
                        // again for this slide.
                        if (sequenceCopy != null) {
                            sequenceCopy.dispose();
                        }
                    }
                } else {
                    // With no effects, the snapshot is shown for the full delay.
                    this.holdFrame(duration, current);
                }

                // keep the last frame as the previous slide for the next transition
                if (previous != current) {
                    if (previous != null) {
                        previous.dispose();
                    }

                    previous = current;
                }

                this.setExportedSlides(this.getExportedSlides() + 1);
            }
        } finally {
            if (ObjectExt.as(iterator, IDisposable.class) != null) {
                ((IDisposable) iterator).dispose();
            }
        }

        // The final slide's last frame is kept until the loop ends and is released here.
        if (previous != null) {
            previous.dispose();
        }
    }

    /**
     * Runs the same export while a PresentationPlayer at the given frame rate forwards frames to
     * onFrame; the player is disposed even when run throws.
     */
    public final void run(IGenericEnumerable<ISlide> slides, int fps, PresentationPlayer.FrameTick onFrame) {
        PresentationPlayer player = new PresentationPlayer(this, fps);
        try {
            player.setFrameTick(onFrame);
            this.run(slides);
        } finally {
            if (player != null) {
                player.dispose();
            }
        }
    }

    /**
     * Chooses a motion by transition type and plays it on the surface for a duration in
     * milliseconds. previous may be null when this is the first exported slide.
     */
    private void applyTransition(SlideShapeRenderer shapeRenderer, SlideShowTransition transition, Bitmap2 current, Bitmap2 previous) {
        TransitionInfo info = transition.getTransitionInfo();
        double duration = 1000;

        int durationMs = 0;

        // A non-empty info name is parsed as the duration in milliseconds, and a name that does
        // not parse gives 1000; for example a name of "750" gives 750 ms.
        if (!StringHelper.isNullOrEmpty(info.getName())) {
            int[] getSpeedResult = new int[1];
            boolean getSpeedResultResult = !Int32.tryParse(info.getName(), getSpeedResult);
            durationMs = getSpeedResult[0];
            if (getSpeedResultResult) {
                durationMs = 1000;
            }
        } else {
            // Otherwise the type and speed are looked up through tryGetTiming, with single-element
            // arrays acting as out parameters; a failed lookup also gives 1000 ms.
            int[] speed = new int[]{transition.getSpeed()};
            int[] delays = new int[1];
            boolean tryGetTimingResult = !SlideShowTransition.tryGetTiming(transition.getType(), speed, delays);
            durationMs = delays[0];
            if (tryGetTimingResult) {
                durationMs = 1000;
            }
        }

        duration = durationMs;

        // Type 15 plays only when there is a current frame. It runs vertically unless the value is
        // an OrientationTransition whose direction is not 0.
        if (transition.getType() == 15) {
            if (current != null) {
                boolean verticalOrientation = true;
                if (ObjectExt.isInstanceOf(transition.getValue(), OrientationTransition.class)) {
                    verticalOrientation = ObjectExt.as(transition.getValue(), OrientationTransition.class).getDirection() == 0;
                }

                Bitmap2 black = null;
                // For the first slide, a black bitmap of the same size stands in for the missing
                // previous frame and is disposed right after the motion.
                if (previous == null) {
                    previous = black = new Bitmap2(current.getWidth(), current.getHeight());
                    GraphicsContext graphics = GraphicsContext.getGraphicsOf(black);
                    try {
                        graphics.drawBrush(Color2.BlackColor().toColor());
                    } finally {
                        if (graphics != null) {
                            graphics.dispose();
                        }
                    }
                }

                this.playMotion(new RandomBarTransition(previous, current, verticalOrientation, shapeRenderer.getDepthCounter()), duration);

                if (black != null) {
                    black.dispose();
                    black = null;
                }
            }
        } else if (transition.getType() == 9) {
            // When fading from black, the duration is split. The previous frame plays for half,
            // then current plays for the rest; for example 1000 ms gives 500 and 500. Without a
            // previous frame, halfTime stays 0 and current gets the whole duration.
            if (ObjectExt.isInstanceOf(transition.getValue(), OptionalBlackTransition.class) && ObjectExt.as(transition.getValue(), OptionalBlackTransition.class).getFromBlack()) {
                ShapeRenderer2 shapeRenderer2 = new ShapeRenderer2(frame.copy());
                try {
                    double halfTime = 0;

                    if (previous != null) {
                        shapeRenderer2.setBitmap(previous);
                        shapeRenderer2.setTransform(Color2.WhiteColor().toColor());
                        shapeRenderer2.setClip(Color2.BlackColor().toColor());

                        halfTime = duration / 2;
                        this.playMotion(shapeRenderer2, halfTime);
                    }

                    shapeRenderer2.setBitmap(current);
                    shapeRenderer2.setTransform(Color2.BlackColor().toColor());
                    shapeRenderer2.setClip(Color2.WhiteColor().toColor());
                    this.playMotion(shapeRenderer2, duration - halfTime);
                } finally {
                    if (shapeRenderer2 != null) {
                        shapeRenderer2.dispose();
                    }
                }
            } else {
                // A plain fade needs both frames, so nothing plays for the first slide.
                if (previous != null) {
                    if (current != null) {
                        FadeEffect fade = new FadeEffect(previous, current);
                        this.playMotion(fade, duration);
                    }
                }
            }
        } else if (transition.getType() == 40) {
            // The first half sets no bitmap and only changes colours; the second half shows
            // current. For example, 1000 ms becomes 500 ms and 500 ms.
            ShapeRenderer2 shapeRenderer2 = new ShapeRenderer2(frame.copy());
            try {
                // fade from black
                shapeRenderer2.setTransform(Color2.BlackColor().toColor());
                shapeRenderer2.setClip(Color2.TransparentColor().toColor());
                this.playMotion(shapeRenderer2, duration / 2);

                shapeRenderer2.setBitmap(current);
                shapeRenderer2.setTransform(Color2.TransparentColor().toColor());
                shapeRenderer2.setClip(Color2.WhiteColor().toColor());
                this.playMotion(shapeRenderer2, duration - (duration / 2));
            } finally {
                if (shapeRenderer2 != null) {
                    shapeRenderer2.dispose();
                }
            }
        } else if (transition.getType() == 13) {
            // The offset is the frame size multiplied by the negated x and the unchanged y of the
            // cardinal offset. For example, a 960x540 frame with offset (1, 0) gives (-960, 0).
            // Without a SideDirectionTransition value, no offset is set.
            SlideEffect push = new SlideEffect();
            push.setFrom(previous);
            push.setTo(current);

            if (ObjectExt.isInstanceOf(transition.getValue(), SideDirectionTransition.class)) {
                Vector2 offsetExt = PointHelper.getCardinalOffset(((SideDirectionTransition) transition.getValue()).getDirection()).copy();
                Size2 neighbourSize = frame.copy();

                neighbourSize.setWidth(neighbourSize.getWidth() * -offsetExt.x);
                neighbourSize.setHeight(neighbourSize.getHeight() * offsetExt.y);
                push.setOffset(neighbourSize.copy());
            }

            this.playMotion(push, duration);
        } else if (transition.getType() == 5) {
            // Built like the type 13 push, but it is reversed and takes its offset from the
            // eight-way neighbour offset.
            SlideEffect push = new SlideEffect();
            push.setFrom(previous);
            push.setTo(current);
            push.setReversed(true);

            if (ObjectExt.isInstanceOf(transition.getValue(), EightDirectionTransition.class)) {
                Vector2 offsetExt = PointHelper.getNeighbourOffset(((EightDirectionTransition) transition.getValue()).getDirection()).copy();
                Size2 neighbourSize = frame.copy();
                neighbourSize.setWidth(neighbourSize.getWidth() * -offsetExt.x);
                neighbourSize.setHeight(neighbourSize.getHeight() * offsetExt.y);
                push.setOffset(neighbourSize.copy());
            }

            this.playMotion(push, duration);
        } else if (transition.getType() == 12) {
            // The scale is the frame size multiplied by the neighbour offset without negation; for
            // example, a 960x540 frame with offset (0, 1) gives (0, 540).
            StretchEffect stretch = new StretchEffect();
            stretch.setFrom(previous);
            stretch.setTo(current);

            if (ObjectExt.isInstanceOf(transition.getValue(), EightDirectionTransition.class)) {
                Vector2 offsetExt = PointHelper.getNeighbourOffset(((EightDirectionTransition) transition.getValue()).getDirection()).copy();
                Vector2 neighbourSize = new Vector2(frame.getWidth(), frame.getHeight());
                neighbourSize.x *= offsetExt.x;
                neighbourSize.y *= offsetExt.y;
                stretch.setScale(neighbourSize.copy());
            }

            this.playMotion(stretch, duration);
        } else if (transition.getType() == 20 || transition.getType() == 17) {
            // The gradient angle comes from the direction. Side directions 1, 2 and 3 give pi/2,
            // -pi/2 and pi, and any other direction leaves 0. Corner directions 0 to 3 give -pi/4,
            // pi/4, -3pi/4 and 3pi/4.
            double angle = 0;
            if (ObjectExt.isInstanceOf(transition.getValue(), SideDirectionTransition.class)) {
                switch (((SideDirectionTransition) transition.getValue()).getDirection()) {
                    case 1:
                        angle = Math.PI / 2;
                        break;
                    case 2:
                        angle = -Math.PI / 2;
                        break;
                    case 3:
                        angle = Math.PI;
                        break;
                }
            } else if (ObjectExt.isInstanceOf(transition.getValue(), CornerDirectionTransition.class)) {
                CornerDirectionTransition value = (CornerDirectionTransition) transition.getValue();
                switch (value.getDirection()) {
                    case 0:
                        angle = -0.7853981633974483;
                        break;
                    case 1:
                        angle = 0.7853981633974483;
                        break;
                    case 2:
                        angle = -2.356194490192345;
                        break;
                    case 3:
                        angle = 2.356194490192345;
                        break;
                }
            }

            // The gradient renderer is wrapped together with both frames, and the wrapper is
            // disposed after playing even if playMotion throws.
            ShapeRenderer7 rendered = new ShapeRenderer7(frame.copy(), new GradientShapeRenderer(frame.copy(), angle, false));
            rendered.setFrom(previous);
            rendered.setTo(current);
            try {
                this.playMotion(rendered, duration);
            } finally {
                if (rendered != null) {
                    rendered.dispose();
                }
            }
        } else if (transition.getType() == 16) {
            // With a SplitTransition, the second argument is true when the direction is 1, and the
            // third is 1 when the orientation is 0 and 0 otherwise. Without one, true and 0 are
            // used.
            LinearGradientPaint2 gradient;
            if (ObjectExt.isInstanceOf(transition.getValue(), SplitTransition.class)) {
                SplitTransition value = (SplitTransition) transition.getValue();
                gradient = new LinearGradientPaint2(frame.copy(), value.getDirection() == 1, value.getOrientation() == 0 ? 1 : 0, false);
            } else {
                gradient = new LinearGradientPaint2(frame.copy(), true, 0, false);
            }
            ShapeRenderer7 rendered = new ShapeRenderer7(frame.copy(), gradient);
            rendered.setFrom(previous);
            rendered.setTo(current);
            try {
                this.playMotion(rendered, duration);
            } finally {
                if (rendered != null) {
                    rendered.dispose();
                }
            }
        } else if (transition.getType() == 21) {
            // Plays only for an InOutTransition value. The painter is given current alone and is
            // inverted when the direction is 0; any other value plays nothing.
            if (ObjectExt.isInstanceOf(transition.getValue(), InOutTransition.class)) {
                InOutTransition value = (InOutTransition) transition.getValue();

                CheckboxPainter fade = new CheckboxPainter(frame.copy());
                fade.setSource(current);
                fade.setInverted(value.getDirection() == 0);
                this.playMotion(fade, duration);
            }
        } else if (transition.getType() == 3 || transition.getType() == 7 || transition.getType() == 11) {

            // Types 3, 7 and 11 map to sides 0, 1 and 3 respectively.
            int sides = 0;
            switch (transition.getType()) {
                case 7:
                    sides = 1;
                    break;
                case 11:
                    sides = 3;
                    break;
            }

            BlurredFrameBrush brush = new BlurredFrameBrush(frame.copy(), sides);
            brush.setFrom(previous);
            brush.setTo(current);

            this.playMotion(brush, duration);
        } else if (transition.getType() == 19 || transition.getType() == 43 || transition.getType() == 18) {
            // Types 19, 43 and 18 map to spokes 0, 1 and 2 respectively.
            int spokes = 0;
            switch (transition.getType()) {
                case 18:
                    spokes = 2;
                    break;
                case 43:
                    spokes = 1;
                    break;
            }

            ShapeRenderer7 rendered = new ShapeRenderer7(frame.copy(), new WheelEffect(frame.copy(), spokes));
            rendered.setFrom(previous);
            rendered.setTo(current);
            try {
                this.playMotion(rendered, duration);
            } finally {
                if (rendered != null) {
                    rendered.dispose();
                }
            }
        } else {
            // other transitions only hold the new slide for the transition time
            if (durationMs > 0) {
                // Only a positive duration produces a hold; a zero or negative duration skips the
                // transition time entirely.
                this.holdFrame(durationMs, current);
            }
        }
    }

    /**
     * The parameter shadows the frame field; the bitmap shown is the one passed in, not the frame
     * size.
     */
    private void holdFrame(double duration, Bitmap2 frame) {
        this.playAnimation(new ShapeAnimationPlayer(duration, frame));
    }

    private void playMotion(IAnimation motion, double duration) {
        // The graphics context is disposed once playAnimation returns, so the callback must finish
        // using the player before returning.
        GraphicsContext graphics = GraphicsContext.getGraphicsOf(surface);
        try {
            this.playAnimation(new MotionAnimationPlayer(graphics, surface, motion, duration));
        } finally {
            if (graphics != null) {
                graphics.dispose();
            }
        }
    }

    private void playAnimation(IPresentationAnimationPlayer player) {
        // Without a callback the player is dropped, so run still walks every slide and updates
        // exportedSlides but produces no output.
        if (newAnimation != null) {
            newAnimation.invoke(player);
        }
    }

}
