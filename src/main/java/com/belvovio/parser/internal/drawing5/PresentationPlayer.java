package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;

/**
 * Plays an animated presentation.
 */
public class PresentationPlayer implements IDisposable
{
    public interface FrameTick
    {
        void invoke(PresentationPlayer sender, FrameTickEventArgs e);
    }

    private final PresentationAnimationsGenerator generator;
    private final FrameClock frameClock;
    private int frameIndex = 0;
    private double currentTime = 0.0;
    private FrameTick frameTickHandler = null;

    /**
     * Initializes a new instance of the {@link PresentationPlayer}. class.
     * <param name="generator">A {@link PresentationAnimationsGenerator}.</param>
     * <param name="fps">A count of frames played per second.</param>
     */
    public PresentationPlayer(PresentationAnimationsGenerator generator, double fps)
    {
        if (generator == null)
            throw new ArgumentNullException("generator");
        // Frame length in milliseconds, e.g. 25 fps gives 40 ms per frame.
        double frameInterval = 1000.0 / fps;
        this.generator = generator;
        this.frameClock = new FrameClock(frameInterval);
        this.generator.setNewAnimation(new PresentationAnimationsGenerator.NewAnimation() {
            @Override
            public void invoke(IPresentationAnimationPlayer player) {
                playAnimation(player);
            }
        });
    }

    @Override
    public final void dispose()
    {
        // Detaches this player so the generator no longer calls playAnimation; frameIndex is kept.
        this.generator.setNewAnimation(null);
    }

    /**
     * Gets an index of the current frame in the whole sequence of frames.
     */
    public final int getFrameIndex()
    {
        return frameIndex;
    }

    public void setFrameTick(FrameTick value) {
        this.frameTickHandler = value;
    }


    private void playAnimation(IPresentationAnimationPlayer animationPlayer)
    {
        int frameCount = this.frameClock.getFrameCount(animationPlayer.getDuration());
        double interval = this.frameClock.getInterval();
        // One event-args object is reused for every frame of this animation.
        FrameTickEventArgs frameTickEventArgs = new FrameTickEventArgs(this, animationPlayer);
        for (int i=0; i < frameCount; i++)
        {
            // Animation time restarts at 0 for each animation, but presentation time continues
            // from frameIndex across animations. With 40 ms frames, after a 10-frame animation the
            // next one starts at time 0 and currentTime 400.
            double time = interval * i;        // Current time in the animation timeline.
            this.currentTime = interval * this.frameIndex;  // Current time in the presentation timeline.
            animationPlayer.setTimePosition(time);

            if (frameTickHandler != null)
                frameTickHandler.invoke(this, frameTickEventArgs);

            // Advances even when no handler is set, so skipped frames still count.
            this.frameIndex++;
        }
    }
}
