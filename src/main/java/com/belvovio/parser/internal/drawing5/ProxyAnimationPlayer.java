/*
 * Plays an animation by pairing an AnimationNode, which holds the timing, with the slide renderer,
 * which draws it. The base class gets its duration from the node at construction. Moving the time
 * position clears the renderer's caches before the node's time changes, and getFrame then renders
 * a copy of the generator's current frame against the slide. The resulting Bitmap2 is converted to
 * a BufferedImage.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.drawing.Bitmap2;
import java.awt.image.BufferedImage;

class ProxyAnimationPlayer extends AnimationPlayerBase implements IPresentationAnimationPlayer {
    private final PresentationAnimationsGenerator generator;
    private final SlideShapeRenderer slideRef;
    private final AnimationNode frameSource;

    ProxyAnimationPlayer(PresentationAnimationsGenerator generator, SlideShapeRenderer slide, AnimationNode frameSource) {
        super(frameSource.getDuration());
        this.generator = generator;
        this.slideRef = slide;
        this.frameSource = frameSource;
    }

    public final ISlide getSlide() {
        return (ISlide) slideRef.getSlide();
    }

    @Override
    public final void setTimePosition(double position) {
        // The caches are cleared before the node is moved, so the next render cannot reuse results
        // computed for the previous time position.
        slideRef.clearCaches();
        frameSource.setTime(position);
    }

    @Override
    public final BufferedImage getFrame() {
        return Bitmap2.toBufferedImage(renderFrameData());
    }

    Bitmap2 renderFrameData() {
        return ((Slide) getSlide()).getFrameRenderer().render(generator.frame.copy(), slideRef);
    }
}
