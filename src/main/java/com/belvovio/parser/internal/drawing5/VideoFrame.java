/*
 * Represents a picture-frame shape that plays a video, either embedded from the same presentation
 * or linked by path. Playback flags, volume and trim values are plain fields. The play mode is
 * kept in the VideoFrameOptions object, which also serves as the picture, shape and render
 * properties. Setting the play mode rebuilds this shape's effects on the slide timeline. Fitting
 * to a layout placeholder keeps the frame's aspect ratio and centres it on the placeholder.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.drawing5.internal.io.PathUtil;
import com.belvovio.parser.internal.drawing5.ms.System.IDisposable;

import java.util.Iterator;

/**
 * Shape that represents video
 */
public class VideoFrame extends PictureFrame implements IVideoFrame {
    /**
     * linkPathLong holds the path as given and linkPath its normalised form. setLinkPathLong
     * updates them together, and null clears both.
     */
    String linkPathLong = "";
    String linkPath = "";
    Video embeddedVideo = null;
    boolean fullScreenMode;
    int volume;
    boolean hideAtShowing;
    boolean rewindVideo;
    boolean playLoopMode;
    /**
     * Both trim values are stored as given, with no range check.
     */
    private float trimFromStart;

    private float trimFromEnd;

    VideoFrame(ParentContainer parentImmediate) {
        // The options object passed to the base class is the one getPlayOptions casts back, so it
        // must stay a VideoFrameOptions.
        super(parentImmediate, new VideoFrameOptions());
        setEventHandler(new FrameEventHandler(this));
    }

    final VideoFrameOptions getPlayOptions() {
        return (VideoFrameOptions) super.getPictureProps();
    }

    @Override
    public final boolean getRewindVideo() {
        return rewindVideo;
    }

    @Override
    public final void setRewindVideo(boolean value) {
        rewindVideo = value;
    }

    @Override
    public final boolean getPlayLoopMode() {
        return playLoopMode;
    }

    @Override
    public final void setPlayLoopMode(boolean value) {
        playLoopMode = value;
    }

    @Override
    public final boolean getHideAtShowing() {
        return hideAtShowing;
    }

    @Override
    public final void setHideAtShowing(boolean value) {
        hideAtShowing = value;
    }

    @Override
    public final int getVolume() {
        return volume;
    }

    @Override
    public final void setVolume(int value) {
        volume = value;
    }

    @Override
    public final int getPlayMode() {
        return getPlayOptions().getPlayMode();
    }

    @Override
    public final void setPlayMode(int value) {
        getPlayOptions().setPlayMode(value);
        // The mode is read back from the options rather than taken from the argument. Each preset
        // first removes this shape from the main sequence and from every interactive sequence, so
        // repeated calls do not pile up effects. Mixed and unknown values change only the stored
        // mode and leave the timeline alone.
        switch (getPlayOptions().getPlayMode()) {
            case VideoPlayModePreset.Auto:
            case VideoPlayModePreset.AllSlides:
                getSlide().getTimeline().getMainSequence().removeByShape(this);
                Iterator iterator = getSlide().getTimeline().getInteractiveSequences().iterator();
                try {
                    while (iterator.hasNext()) {
                        ((Sequence) iterator.next()).removeByShape(this);
                    }
                } finally {
                    if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                        ((IDisposable) iterator).dispose();
                    }
                }
                // Auto and AllSlides get the same main-sequence effect, with 0 as the final
                // argument, plus an interactive sequence triggered by this shape.
                getSlide().getTimeline().getMainSequence().addEffect(this, 56, 0, 0);
                getSlide().getTimeline().getInteractiveSequences().add(this).addEffect(this, 55, 0, 1);
                break;

            case VideoPlayModePreset.OnClick:
                getSlide().getTimeline().getMainSequence().removeByShape(this);
                iterator = getSlide().getTimeline().getInteractiveSequences().iterator();
                try {
                    while (iterator.hasNext()) {
                        ((Sequence) iterator.next()).removeByShape(this);
                    }
                } finally {
                    if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                        ((IDisposable) iterator).dispose();
                    }
                }
                // OnClick gets only the interactive sequence, with no main-sequence effect.
                getSlide().getTimeline().getInteractiveSequences().add(this).addEffect(this, 55, 0, 1);
                break;

            case VideoPlayModePreset.InClickSequence:
                getSlide().getTimeline().getMainSequence().removeByShape(this);
                iterator = getSlide().getTimeline().getInteractiveSequences().iterator();
                try {
                    while (iterator.hasNext()) {
                        ((Sequence) iterator.next()).removeByShape(this);
                    }
                } finally {
                    if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                        ((IDisposable) iterator).dispose();
                    }
                }
                // Differs from Auto only in the final argument, which is 1 here instead of 0.
                getSlide().getTimeline().getMainSequence().addEffect(this, 56, 0, 1);
                getSlide().getTimeline().getInteractiveSequences().add(this).addEffect(this, 55, 0, 1);
                break;
            default:
                break;
        }
    }

    @Override
    public final boolean getFullScreenMode() {
        return fullScreenMode;
    }

    @Override
    public final void setFullScreenMode(boolean value) {
        fullScreenMode = value;
    }

    @Override
    public final String getLinkPathLong() {
        return linkPathLong;
    }

    @Override
    public final void setLinkPathLong(String value) {
        // The assignment inside the call stores the raw value in linkPathLong, and linkPath
        // receives the normalised copy.
        if (value != null)
            linkPath = PathUtil.normalize(linkPathLong = value);
        else {
            linkPath = null;
            linkPathLong = null;
        }
    }

    @Override
    public final IVideo getEmbeddedVideo() {
        return embeddedVideo;
    }

    @Override
    public final void setEmbeddedVideo(IVideo value) {
        // A video is accepted only when it belongs to the same presentation object, compared by
        // reference; null is allowed and clears the video. Any other IVideo implementation fails
        // the cast to Video.
        if (value != null && getPresentation() != ((Video) value).getPresentation()) {
            throw new PptxEditException("Can't assign Video object from the another presentation.");
        }

        embeddedVideo = (Video) value;
    }

    @Override
    public final float getTrimFromStart() {
        return trimFromStart;
    }

    @Override
    public final void setTrimFromStart(float value) {
        trimFromStart = value;
    }

    @Override
    public final float getTrimFromEnd() {
        return trimFromEnd;
    }

    @Override
    public final void setTrimFromEnd(float value) {
        trimFromEnd = value;
    }

    @Override
    void applyPlaceholderLayout() {
        // The ratio is taken before the base layout runs, so the size the frame had beforehand
        // decides the shape. For example, 400 by 300 gives 1.333.
        float aspectRation = getWidth() / getHeight();
        super.applyPlaceholderLayout();
        ShapeFrame layouFrame = ((Slide) getParentElement()).getLayout().getPlaceholder(getPlaceholder().getIndex()).getFrame();
        // For a wider-than-tall placeholder the height is matched: with an 800 by 450 placeholder,
        // height becomes 450 and width 450 × 1.333 = 600. Otherwise the width is matched and the
        // height is derived from it.
        if (layouFrame.getWidth() > layouFrame.getHeight()) {
            setHeight(layouFrame.getHeight());
            setWidth(getHeight() * aspectRation);
        } else {
            setWidth(layouFrame.getWidth());
            setHeight(getWidth() / aspectRation);
        }

        // Centres the frame on the placeholder. In the example above, x is centerX - 300 and y is
        // centerY - 225.
        setX(layouFrame.getCenterX() - getWidth() / 2);
        setY(layouFrame.getCenterY() - getHeight() / 2);
    }

    /**
     * All three property getters return the same VideoFrameOptions instance, so a change made
     * through one is seen through the others.
     */
    @Override
    AnimationOptions2 getPictureProps() {
        return getPlayOptions();
    }

    @Override
    MediaOptions getShapeProps() {
        return getPlayOptions();
    }

    @Override
    ShapeBase2 getRenderProps() {
        return getPlayOptions();
    }

}
