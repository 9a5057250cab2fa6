package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.ms.System.FloatHelper;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

/**
 * Animation timing values; duration and rewind may be delegated to the parent effect or target
 * shape.
 */
public class Timing implements ITiming, ParentContainer {
    private final ParentContainer parentImmediate;

    
    float accelerate = 0f;
    float decelerate = 0f;
    boolean autoReverse = false;
    /**
     * NaN marks duration, repeat duration and trigger delay as unset rather than zero.
     */
    float duration = Float.NaN;
    private boolean repeatUntilNextClickFlag;
    float repeatCount = 1;
    float repeatDuration = Float.NaN;
    /**
     * -1 marks restart as not given.
     */
    int restart = -1;
    float speed = 1;
    float triggerDelayTime = Float.NaN;
    int triggerType;

    private int rewindState;

    /**
     * Gets the accelerate property of an animation.
     * @return float
     */
    @Override
    public final float getAccelerate() {
        return accelerate;
    }

    /**
     * Sets the accelerate property of an animation.
     * @param value float
     */
    @Override
    public final void setAccelerate(float value) {
        accelerate = value;
    }

    /**
     * Gets the decelerate property of an animation.
     * @return float
     */
    @Override
    public final float getDecelerate() {
        return decelerate;
    }

    /**
     * Sets the decelerate property of an animation.
     * @param value float
     */
    @Override
    public final void setDecelerate(float value) {
        decelerate = value;
    }

    /**
     * Gets the auto reverse property of an animation.
     * @return boolean
     */
    @Override
    public final boolean getAutoReverse() {
        return autoReverse;
    }

    /**
     * Sets the auto reverse property of an animation.
     * @param value boolean
     */
    @Override
    public final void setAutoReverse(boolean value) {
        autoReverse = value;
    }

    /**
     * Gets the duration property of an animation.
     * @return float
     */
    @Override
    public final float getDuration() {
        // When the parent is an Effect, the duration belongs to the effect, and the locally stored
        // value is neither read nor written.
        if (ObjectCasts.isInstanceOf(parentImmediate, Effect.class)) {
            return ((Effect)parentImmediate).getEffectDuration();
        }
        else {
            return getStoredDuration();
        }
    }

    /**
     * Sets the duration property of an animation.
     * @param value float
     */
    @Override
    public final void setDuration(float value) {
        if (ObjectCasts.isInstanceOf(parentImmediate, Effect.class)) {
            ((Effect)parentImmediate).applyDuration(value);
        }
        else {
            setStoredDuration(value);
        }
    }

    /**
     * Gets the repeat count property of an animation.
     * @return float
     */
    @Override
    public final float getRepeatCount() {
        return repeatCount;
    }

    /**
     * Sets the repeat count property of an animation.
     * @param value float
     */
    @Override
    public final void setRepeatCount(float value) {
        repeatCount = value;
        // Setting any finite count ends the repeat-until-next-click mode; an infinite count keeps
        // the flag as it is.
        if (!FloatHelper.isInfinity(value)) {
            repeatUntilNextClickFlag = false;
        }
    }

    /**
     * Gets the repeat until end slide property of an animation.
     * @return boolean
     */
    @Override
    public final boolean getRepeatUntilEndSlide() {
        // An infinite count means repeat until the slide ends only when the next-click flag is
        // clear, because both modes use infinity.
        return FloatHelper.isInfinity(repeatCount) && !getRepeatUntilNextClick();
    }

    /**
     * Sets the repeat until end slide property of an animation.
     * @param value boolean
     */
    @Override
    public final void setRepeatUntilEndSlide(boolean value) {
        if (value) {
            repeatCount = Float.POSITIVE_INFINITY;
            repeatUntilNextClickFlag = false;
        }
        else {
            // Clearing the slide-end mode does not touch the count while next-click mode owns the
            // infinite value; otherwise the count goes back to 1.
            if (!getRepeatUntilNextClick()) {
                repeatCount = 1;
            }
        }
    }

    /**
     * Gets the repeat until next click property of an animation.
     * @return boolean
     */
    @Override
    public final boolean getRepeatUntilNextClick() {
        return repeatUntilNextClickFlag;
    }

    /**
     * Sets the repeat until next click property of an animation.
     * @param value boolean
     */
    @Override
    public final void setRepeatUntilNextClick(boolean value) {
        repeatUntilNextClickFlag = value;
        if (value) {
            // Clearing the flag leaves repeatCount infinite, which makes getRepeatUntilEndSlide
            // report true afterwards.
            repeatCount = Float.POSITIVE_INFINITY;
        }
    }

    /**
     * Gets the repeat duration property of an animation.
     * @return float
     */
    @Override
    public final float getRepeatDuration() {
        return repeatDuration;
    }

    /**
     * Sets the repeat duration property of an animation.
     * @param value float
     */
    @Override
    public final void setRepeatDuration(float value) {
        repeatDuration = value;
    }

    /**
     * Gets the restart property of an animation.
     * @return int
     */
    @Override
    public final int getRestart() {
        return restart;
    }

    /**
     * Sets the restart property of an animation.
     * @param value int
     */
    @Override
    public final void setRestart(int value) {
        restart = value;
    }

    /**
     * Gets the rewind property of an animation.
     * @return boolean
     */
    @Override
    public final boolean getRewind() {
        Effect effect = (Effect)ObjectCasts.castTo(parentImmediate, Effect.class);
        // For preset class 4 with a target shape, rewind comes from the audio or video frame when
        // the shape is one; otherwise the local state is used.
        if (effect != null &&
            effect.getPresetClassType() == 4 && effect.getTargetShape() != null) {

            // The one-pass loop lets each branch return early without nesting.
            do {
                IAudioFrame shapeAudioFrame = (IAudioFrame)ObjectCasts.castTo(effect.getTargetShape(), IAudioFrame.class);
                if (shapeAudioFrame != null) {
                    return shapeAudioFrame.getRewindAudio();
                }

                IVideoFrame shapeVideoFrame = (IVideoFrame)ObjectCasts.castTo(effect.getTargetShape(), IVideoFrame.class);
                if (shapeVideoFrame != null) {
                    return shapeVideoFrame.getRewindVideo();
                }
            } while (false);
        }

        // A rewind state of 0 means rewind; the setter stores 2 for no rewind.
        return getRewindState() == 0;
    }

    /**
     * Sets the rewind property of an animation.
     * @param value boolean
     */
    @Override
    public final void setRewind(boolean value) {
        boolean handled = false;

        Effect effect = (Effect)ObjectCasts.castTo(parentImmediate, Effect.class);
        if (effect != null &&
            effect.getPresetClassType() == 4 &&
            effect.getTargetShape() != null) {

            IAudioFrame shapeAudioFrame = (IAudioFrame)ObjectCasts.castTo(effect.getTargetShape(), IAudioFrame.class);
            if (shapeAudioFrame != null) {
                shapeAudioFrame.setRewindAudio(value);
                handled = true;
            }
            else {
                IVideoFrame shapeVideoFrame = (IVideoFrame)ObjectCasts.castTo(effect.getTargetShape(), IVideoFrame.class);
                if (shapeVideoFrame != null) {
                    shapeVideoFrame.setRewindVideo(value);
                    handled = true;
                }
            }
        }
        if (!handled) {
            // The local state is written only when no media frame took the value.
            setRewindState(value ? 0 : 2);
        }
    }

    /**
     * Gets the speed property of an animation.
     * @return float
     */
    @Override
    public final float getSpeed() {
        return speed;
    }

    /**
     * Sets the speed property of an animation.
     * @param value float
     */
    @Override
    public final void setSpeed(float value) {
        speed = value;
    }

    /**
     * Gets the trigger delay time property of an animation.
     * @return float
     */
    @Override
    public final float getTriggerDelayTime() {
        return triggerDelayTime;
    }

    /**
     * Sets the trigger delay time property of an animation.
     * @param value float
     */
    @Override
    public final void setTriggerDelayTime(float value) {
        triggerDelayTime = value;
    }

    /**
     * Gets the trigger type property of an animation.
     * @return int
     */
    @Override
    public final int getTriggerType() {
        return triggerType;
    }

    /**
     * Sets the trigger type property of an animation.
     * @param value int
     */
    @Override
    public final void setTriggerType(int value) {
        triggerType = value;
    }

    /**
     * Gets the immediate parent of this timing.
     * @return ParentContainer
     */
    @Override
    public final ParentContainer getParent_Immediate() {
        return parentImmediate;
    }

    Timing(ParentContainer parent) {
        parentImmediate = parent;
    }

    final float getStoredDuration() {
        return duration;
    }
    final void setStoredDuration(float value) {
        duration = value;
    }

    final int getRewindState() {
        return rewindState;
    }
    final void setRewindState(int value) {
        rewindState = value;
    }

    final void copyFrom(ITiming from) {
        setAccelerate(from.getAccelerate());
        setDecelerate(from.getDecelerate());
        setAutoReverse(from.getAutoReverse());
        // Duration is copied from the stored field so that an effect parent's duration is not
        // copied in its place; this cast requires the source to be a Timing.
        setStoredDuration(((Timing)from).getStoredDuration());
        // repeatCount is copied through the setter, so a finite count clears the next-click flag,
        // while the flag itself and the rewind state are not copied.
        setRepeatCount(from.getRepeatCount());
        setRepeatDuration(from.getRepeatDuration());
        setRestart(from.getRestart());
        setSpeed(from.getSpeed());
        setTriggerDelayTime(from.getTriggerDelayTime());
        setTriggerType(from.getTriggerType());
    }
}
