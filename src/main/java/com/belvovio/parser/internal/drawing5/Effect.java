/*
 * Represents one animation effect inside a Sequence. It keeps the effect's type, subtype, class
 * type, preset codes, target shape and sound in one AnimationTypes object, along with a behavior
 * collection, a Timing and an optional paragraph range. Changing the type, subtype or class type
 * rebuilds the behaviors. It asks the owning sequence for a temporary effect with the new
 * settings, adopts that effect's behaviors, codes and timing, then removes it. getEffectDuration
 * and applyDuration pick a branch by class type and type, then read or split the overall length
 * across the behaviors using fixed fractions. A handler registered on the paragraph collection
 * keeps the paragraph indices in range when paragraphs are removed.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.dotnet.System.GenericEventHandler;
import com.belvovio.parser.internal.drawing5.dotnet.System.IDisposable;
import com.belvovio.parser.internal.drawing5.dotnet.System.ObjectUtils;
import com.belvovio.parser.internal.drawing5.dotnet.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.markup.TimeNodeList;

import java.util.Iterator;

/**
 * Represents an effect in animation sequence.
 */
public class Effect implements IEffect, ParentContainer {
    /**
     * Owning sequence, set by the constructor; the type, subtype and class-type setters call it to
     * build and then remove a temporary effect.
     */
    Sequence sequence;
    /**
     * Holds every setting that the accessors below delegate to: type, subtype, class type, preset
     * codes, target shape, sound and the stop-previous-sound flag. It is final, so the setters
     * change it in place rather than replacing it.
     */
    private final AnimationTypes soundSettings = new AnimationTypes();
    /**
     * Replaced, not refilled, by the type, subtype and class-type setters, which adopt the
     * collection object of the temporary effect.
     */
    BehaviorCollection behaviors = new BehaviorCollection();
    Timing timing;
    /**
     * Null until setParagraphRange receives a non-null collection; getStartParagraph and
     * getEndParagraph return null while it is null.
     */
    private ParagraphCollection paragraphs;
    /**
     * Index of the first animated paragraph, or -1 for none; onParagraphRemoved clamps it into
     * range after removals.
     */
    int fromIndex;
    /**
     * Index of the last animated paragraph, or -1 for none; it is clamped by the same rules as
     * fromIndex.
     */
    int toIndex;

    @Override
    public final ISequence getSequence() {
        return sequence;
    }

    @Override
    public final ITextAnimation getTextAnimation() {
        return getSoundSettings().getTextAnimation();
    }

    @Override
    public final int getPresetClassType() {
        return getSoundSettings().getPresetClassType();
    }

    /**
     * Stores the new class type, then builds a replacement effect with the same shape, type,
     * subtype and trigger type plus the new class type. Its behaviors and timing are copied into
     * this effect. The temporary effect is removed only after everything has been copied from it.
     */
    @Override
    public final void setPresetClassType(int value) {
        getSoundSettings().setPresetClassType(value);
        Effect effect = sequence.addPresetEffect(getSoundSettings().getTargetShape(),
                getSoundSettings().getType(), getSoundSettings().getSubtype(),
                getSoundSettings().getPresetClassType(), getTiming().getTriggerType());
        // Empties the old collection before dropping it, so anything else still holding a
        // reference to it sees an empty list.
        this.behaviors.clear();
        this.behaviors = effect.behaviors;

        // Copies the preset codes from the freshly built effect; each setPresetValue call
        // overwrites the value set by the previous one.
        getSoundSettings().setPresetClassCode(effect.getSoundSettings().getPresetClassCode());
        getSoundSettings().setPresetValue(effect.getSoundSettings().getPresetId());
        getSoundSettings().setPresetValue(effect.getSoundSettings().getPresetSubtypeId());

        // Replaces the copied class code with one derived from the requested class type; for
        // example, class type 4 stores code 5.
        getSoundSettings().setPresetClassCode(mapSubtypeCode(value));

        //apply timing
        ((Timing) this.getTiming()).copyFrom(((Timing) effect.getTiming())
                .getRewindState());
        // The temporary effect was only needed as a source of behaviors and timing; removing it
        // leaves this effect as the sequence's only entry for these settings.
        sequence.remove(effect);
    }

    @Override
    public final int getType() {
        return getSoundSettings().getType();
    }

    /**
     * Stores the new type and asks the sequence for a default effect of that type with subtype 0.
     * It then adopts that effect's behaviors, subtype, class type and preset codes, so the
     * caller's previous subtype is not kept.
     */
    @Override
    public final void setType(int value) {
        getSoundSettings().setType(value);
        // Subtype 0 is passed here; the subtype actually used is read back from the new effect.
        Effect effect = (Effect)sequence.addEffect(getSoundSettings().getTargetShape(),
                getSoundSettings().getType(), 0, getTiming().getTriggerType());
        this.behaviors.clear();
        this.behaviors = effect.behaviors;

        getSoundSettings().setPresetClassCode(effect.getSoundSettings().getPresetClassCode());
        getSoundSettings().setPresetValue(effect.getSoundSettings().getPresetId());
        getSoundSettings().setPresetValue(effect.getSoundSettings().getPresetSubtypeId());

        // The class type comes from the built effect, and the class code is then recomputed from
        // it through mapSubtypeCode; for example, a built class type of 5 stores code 4.
        getSoundSettings().setPresetClassType(effect.getSoundSettings().getPresetClassType());
        getSoundSettings().setSubtype(effect.getSoundSettings().getSubtype());
        getSoundSettings().setPresetClassCode(mapSubtypeCode(getSoundSettings().getPresetClassType()));

        //apply timing
        ((Timing) this.getTiming()).copyFrom(((Timing) effect.getTiming())
                .getRewindState());
        // Removed after its timing has been copied, as in setPresetClassType.
        sequence.remove(effect);
    }

    @Override
    public final int getSubtype() {
        return getSoundSettings().getSubtype();
    }

    /**
     * Stores the new subtype and rebuilds the behaviors from a preset effect with the current type
     * and class type. Unlike the other two setters, it keeps the class code copied from the built
     * effect instead of remapping it.
     */
    @Override
    public final void setSubtype(int value) {
        getSoundSettings().setSubtype(value);
        Effect effect = sequence.addPresetEffect(getSoundSettings().getTargetShape(),
                getSoundSettings().getType(), getSoundSettings().getSubtype(),
                getSoundSettings().getPresetClassType(), getTiming().getTriggerType());
        this.behaviors.clear();
        this.behaviors = effect.behaviors;

        getSoundSettings().setPresetClassCode(effect.getSoundSettings().getPresetClassCode());
        getSoundSettings().setPresetValue(effect.getSoundSettings().getPresetId());
        getSoundSettings().setPresetValue(effect.getSoundSettings().getPresetSubtypeId());
        //apply timing
        ((Timing) this.getTiming()).copyFrom(((Timing) effect.getTiming())
                .getRewindState());
        // The temporary effect is removed once its behaviors and timing have been taken over.
        sequence.remove(effect);
    }

    @Override
    public final IBehaviorCollection getBehaviors() {
        return behaviors;
    }

    /**
     * The value must be a BehaviorCollection; any other implementation fails the cast with
     * ClassCastException. A null value passes the cast and is stored.
     */
    @Override
    public final void setBehaviors(IBehaviorCollection value) {
        this.behaviors = (BehaviorCollection) value;
    }

    @Override
    public final ITiming getTiming() {
        return timing;
    }

    /**
     * The value must be a Timing; a null value is stored as is, and getEffectDuration and
     * applyDuration then fail for class types that read this timing.
     */
    @Override
    public final void setTiming(ITiming value) {
        this.timing = (Timing) value;        
    }

    @Override
    public final IShape getTargetShape() {
        return getSoundSettings().getTargetShape();
    }

    @Override
    public final IAudio getSound() {
        return this.soundSettings.getSound();
    }

    /**
     * Any cached time node list is cleared so it is rebuilt from the new setting. A non-null sound
     * also turns off stop-previous-sound, so the two settings are never both active through these
     * setters.
     */
    @Override
    public final void setSound(IAudio value) {
        this.soundSettings.setSound(value);
        this.soundSettings.setTimeNodeList((TimeNodeList) null);
        if (value != null)
            this.soundSettings.setStopPreviousSound(false);
    }

    @Override
    public final boolean getStopPreviousSound() {
        return this.soundSettings.getStopPreviousSound();
    }

    /**
     * Clears the cached time node list. Turning the flag on drops any sound; turning it off leaves
     * the current sound untouched.
     */
    @Override
    public final void setStopPreviousSound(boolean value) {
        this.soundSettings.setStopPreviousSound(value);
        this.soundSettings.setTimeNodeList((TimeNodeList) null);
        if (value == true)
            this.soundSettings.setSound((IAudio) null);
    }

    /**
     * Handles removal events from any paragraph collection this effect registered on. Events from
     * a collection other than the current one are ignored through a reference comparison.
     */
    private void onParagraphRemoved(Object sender, ParagraphEventArgs args) {
        if (ObjectUtils.isSameReference((ParagraphCollection) sender,
                 paragraphs)) {
            // An empty collection leaves nothing to point at, so both indices go back to -1.
            if (this.paragraphs.getCount() == 0) {
                this.fromIndex = -1;
                this.toIndex = -1;
            } else {
                // Otherwise each index is clamped into 0 to count-1. For example, with 3
                // paragraphs left, a fromIndex of 4 becomes 2 and a toIndex of -1 becomes 0.
                if (this.fromIndex < 0) {
                    this.fromIndex = 0;
                } else if (this.fromIndex > paragraphs.getCount() - 1) {
                    this.fromIndex = paragraphs.getCount() - 1;
                }

                if (this.toIndex < 0) {
                    this.toIndex = 0;
                } else if (this.toIndex > paragraphs.getCount() - 1) {
                    this.toIndex = paragraphs.getCount() - 1;
                }
            }
        }
    }

    /**
     * Returns null when no collection is set or fromIndex is -1. Any other index is used directly,
     * so it must already be in range, as onParagraphRemoved keeps it.
     */
    final Paragraph getStartParagraph() {
        if (paragraphs != null && this.fromIndex > -1) {
            return (Paragraph) this.paragraphs.get_Item(this.fromIndex);
        }
        return null;
    }

    /**
     * Same rules as getStartParagraph, using toIndex.
     */
    final Paragraph getEndParagraph() {
        if (paragraphs != null && this.toIndex > -1) {
            return (Paragraph) paragraphs.get_Item(this.toIndex);
        }
        return null;
    }

    /**
     * Starts with preset class code -1 and preset value 0, a new behavior collection and a Timing
     * owned by this effect. Both paragraph indices are -1, meaning no range. The collection's
     * parentEffect is pointed back at this effect.
     */
    Effect(Sequence parent) {
        this.soundSettings.setPresetClassCode(-1);
        this.soundSettings.initialize();
        this.soundSettings.setPresetValue((byte) 0);
        this.behaviors = new BehaviorCollection();
        this.timing = new Timing(this);
        this.fromIndex = -1;
        this.toIndex = -1;
        this.sequence = parent;
        this.behaviors.parentEffect = this;
    }

    /**
     * Returns the live settings object, not a copy, so callers in the package change this effect's
     * settings directly.
     */
    final AnimationTypes getSoundSettings() {
        return this.soundSettings;
    }

    /**
     * A null collection is ignored, and the previous range and collection stay as they were. Each
     * accepted call registers a new removal handler, so calling it twice on the same collection
     * registers two handlers.
     */
    final void setParagraphRange(int fromIndex, int toIndex,
            ParagraphCollection paragraphs) {
        if (paragraphs == null)
            return;
        this.fromIndex = fromIndex;
        this.toIndex = toIndex;
        this.paragraphs = paragraphs;
        this.paragraphs.paragraphRemoved.add(new GenericEventHandler<ParagraphEventArgs>() {

            // Returns a constant identifier string, the same text for every registration made
            // here.
            @Override
            public String getDelegateId() {

                return "Aspose.Slides.Animation.Effect.OnParagraphRemoved(System.Object,Aspose.Slides.ParagraphEventArgs)";
            }

            // Forwards to onParagraphRemoved, which checks the sender against the current
            // collection itself.
            @Override
            public void invoke(Object sender, ParagraphEventArgs args) {
                onParagraphRemoved(sender, args);
            }
        });
    }

    /**
     * Reads the effect's overall length from its behaviors, choosing the rule by class type. Class
     * type 0 uses getMainDuration and class type 2 uses getSecondaryDuration. Class type 1 uses
     * the first SetEffect whose target value is "hidden", and class type 3 uses the first
     * MotionEffect. Any other class type uses the effect's own stored duration.
     */
    final float getEffectDuration() {
        if (this.getPresetClassType() == 0) {
            return getMainDuration();
        } else {
            if (this.getPresetClassType() == 1) {
                // Stays 0 when no hidden SetEffect exists. Otherwise the end time of that
                // SetEffect is returned: for example, applyDuration(2) gives it 0.001 at delay
                // 1.999, which reads back as 2.0.
                float result = 0;
                Iterator iterator = this.getBehaviors().iterator();
                try {
                    while (iterator.hasNext()) {
                        IBehavior behavior = (IBehavior) iterator.next();
                        if (ObjectCasts.isInstanceOf(behavior, SetEffect.class)
                                && StringHelper.areEqual("hidden", ObjectCasts
                                .castTo(
                                        ((ISetEffect) behavior).getTo(), String.class))) {
                            return ((Timing)behavior.getTiming()).getStoredDuration() + behavior.getTiming().getTriggerDelayTime();
                        }
                    }
                } finally {
                    // Runs on the early return as well, and disposes the iterator only when it
                    // implements IDisposable.
                    if (ObjectCasts.isCastable(iterator, IDisposable.class)) {
                        ((IDisposable) iterator).dispose();
                    }
                }
                return result;
            } else if (this
                    .getPresetClassType() == 2) {
                return getSecondaryDuration();
            } else if (this
                    .getPresetClassType() == 3) {
                // Falls back to the effect's own stored duration when no MotionEffect is found.
                float result = this.timing.getStoredDuration();
                Iterator iterator = this.getBehaviors().iterator();
                try {
                    while (iterator.hasNext()) {
                        IBehavior behavior = (IBehavior) iterator.next();
                        if (ObjectCasts.isInstanceOf(behavior, MotionEffect.class)) {
                            return ((Timing)behavior.getTiming()).getStoredDuration();
                        }
                    }
                } finally {
                    if (ObjectCasts.isCastable(iterator, IDisposable.class)) {
                        ((IDisposable) iterator).dispose();
                    }
                }
                return result;
            }
            return this.timing.getStoredDuration();
        }
    }

    /**
     * Writes a new overall length into the behaviors, the reverse of getEffectDuration. Class
     * types below 2 pick a layout routine by type, class type 2 uses scaleBehaviorsByType, and
     * class type 3 changes only MotionEffect behaviors. Any other class type sets the effect's own
     * stored duration.
     */
    final void applyDuration(float duration) {
        if (this.getPresetClassType() < 2) {
            switch (this.getType()) {
            case 8:
                layoutSpinTimings(duration);
                break;
            case 9:
                layoutBlindsTimings(duration);
                break;
            case 13:
                layoutWipeTimings(duration);
                break;
            case 46:
                layoutZoomTimings(duration);
                break;
            case 128:
                layoutFadeTimings(duration);
                break;
            case 150:
                layoutFlyTimings(duration);
                break;
            // For types without a dedicated layout, each set-effect gets a duration of 0.001. A
            // set-effect targeting "hidden", or any set-effect when the type is 0, is also delayed
            // by the full length minus its stored duration. Every other behavior gets the whole
            // length.
            default: {
                Iterator iterator = getBehaviors().iterator();
                try {
                    while (iterator.hasNext()) {
                        IBehavior behavior = (IBehavior) iterator.next();
                        Timing behaviorTiming = ((Timing) behavior.getTiming());
                        // This branch tests for the ISetEffect interface, while the other branches
                        // test for the SetEffect class.
                        if (ObjectCasts.isInstanceOf(behavior, ISetEffect.class)) {
                            behaviorTiming.setDuration(0.001f);
                            if (StringHelper.areEqual("hidden",
                                    ObjectCasts.castTo(
                                            ((ISetEffect) behavior).getTo(),
                                            String.class))
                                    || getType() == 0) {
                                behaviorTiming.setTriggerDelayTime(duration
                                        - behaviorTiming.getStoredDuration());
                            }
                        } else {
                            behaviorTiming.setDuration(duration);
                        }
                    }
                } finally {
                    if (ObjectCasts.isCastable(iterator, IDisposable.class)) {
                        ((IDisposable) iterator).dispose();
                    }
                }
                break;
            }
            }
        } else if (this.getPresetClassType() == 2) {
            scaleBehaviorsByType(duration);
        } else if (this.getPresetClassType() == 3) {
            // Only MotionEffect behaviors are changed here; other behaviors of a class type 3
            // effect keep their timings.
            Iterator iterator = getBehaviors().iterator();
            try {
                while (iterator.hasNext()) {
                    IBehavior behavior = (IBehavior) iterator.next();
                    if (ObjectCasts.isInstanceOf(behavior, MotionEffect.class)) {
                        ((Timing) behavior.getTiming()).setStoredDuration(duration);
                    }
                }
            } finally {
                if (ObjectCasts.isCastable(iterator, IDisposable.class)) {
                    ((IDisposable) iterator).dispose();
                }
            }
        } else {
            this.timing.setStoredDuration(duration);
        }
    }

    /**
     * Reads the length of a class type 0 effect from the behavior that the matching layout routine
     * sized. For example, for type 46 a FilterEffect of 1.6 divided by 0.8 gives 2.0. If no
     * behavior of the searched kind exists, it returns 0.
     */
    private float getMainDuration() {
        float result = 0;
        switch (this.getType()) {
        // Uses the end time of the last behavior (stored duration plus delay). The collection must
        // hold at least one behavior.
        case 0:
        case 9:
            result = ((Timing) this
                    .getBehaviors()
                    .get_Item(this.getBehaviors().getCount() - 1).getTiming())
                    .getStoredDuration()
                    + this.getBehaviors().get_Item(this.getBehaviors().getCount() - 1).getTiming().getTriggerDelayTime();
            break;
        // layoutSpinTimings and layoutFadeTimings both give the FilterEffect the full length, so
        // its stored duration is returned as is.
        case 8:
        case 128: {
            Iterator iterator = getBehaviors().iterator();
            try {
                while (iterator.hasNext()) {
                    IBehavior behavior = (IBehavior) iterator.next();
                    if (ObjectCasts.isInstanceOf(behavior, FilterEffect.class)) {
                        result = ((Timing) behavior.getTiming()).getStoredDuration();
                        break;
                    }
                }
            } finally {
                if (ObjectCasts.isCastable(iterator, IDisposable.class)) {
                    ((IDisposable) iterator).dispose();
                }
            }
            break;
        }
        // layoutWipeTimings gives the FilterEffect one tenth of the length, so multiplying by 10
        // restores it; for example, 0.3 becomes 3.0.
        case 13: {
            Iterator iterator = getBehaviors().iterator();
            try {
                while (iterator.hasNext()) {
                    IBehavior behavior = (IBehavior) iterator.next();
                    if (ObjectCasts.isInstanceOf(behavior, FilterEffect.class)) {
                        result = ((Timing) behavior.getTiming())
                                .getStoredDuration() * 10f;
                        break;
                    }
                }
            } finally {
                if (ObjectCasts.isCastable(iterator, IDisposable.class)) {
                    ((IDisposable) iterator).dispose();
                }
            }
            break;
        }
        // layoutZoomTimings gives the FilterEffect 0.8 of the length, and dividing by 0.8 undoes
        // that.
        case 46: {
            Iterator iterator = getBehaviors().iterator();
            try {
                while (iterator.hasNext()) {
                    IBehavior behavior = (IBehavior) iterator.next();
                    if (ObjectCasts.isInstanceOf(behavior, FilterEffect.class)) {
                        result = ((Timing) behavior.getTiming())
                                .getStoredDuration() / 0.8f;
                        break;
                    }
                }
            } finally {
                if (ObjectCasts.isCastable(iterator, IDisposable.class)) {
                    ((IDisposable) iterator).dispose();
                }
            }
            break;
        }
        // The first PropertyEffect's end time is used. With layoutFlyTimings at length 1 and class
        // type 0, it has duration 0.615 and delay 0.385, which add up to 1.0.
        case 150: {
            Iterator iterator = getBehaviors().iterator();
            try {
                while (iterator.hasNext()) {
                    IBehavior behavior = (IBehavior) iterator.next();
                    if (ObjectCasts.isInstanceOf(behavior, PropertyEffect.class)) {
                        result = ((Timing) behavior.getTiming())
                                .getStoredDuration()
                                + behavior.getTiming().getTriggerDelayTime();
                        break;
                    }
                }
            } finally {
                if (ObjectCasts.isCastable(iterator, IDisposable.class)) {
                    ((IDisposable) iterator).dispose();
                }
            }
            break;
        }
        // Any other type reads the stored duration of the last behavior, without its delay.
        default:
            result = ((Timing) this
                    .getBehaviors()
                    .get_Item(this.getBehaviors().getCount() - 1).getTiming())
                    .getStoredDuration();
            break;
        }
        return result;
    }

    /**
     * Reads the length of a class type 2 effect, mostly from behaviors sized by
     * scaleBehaviorsByType; it returns 0 when the searched kind is absent.
     */
    private float getSecondaryDuration() {
        float result = 0;
        switch (this.getType()) {
        // scaleBehaviorsByType gives FilterEffect and SetEffect behaviors the full length for
        // these types, so the first one found is returned.
        case 42:
        case 144: {
            Iterator iterator = getBehaviors().iterator();
            try {
                while (iterator.hasNext()) {
                    IBehavior behavior = (IBehavior) iterator.next();
                    if (ObjectCasts.isInstanceOf(behavior, FilterEffect.class)
                            || ObjectCasts
                                    .isInstanceOf(behavior, SetEffect.class)) {
                        result = ((Timing) behavior.getTiming()).getStoredDuration();
                        break;
                    }
                }
            } finally {
                if (ObjectCasts.isCastable(iterator, IDisposable.class)) {
                    ((IDisposable) iterator).dispose();
                }
            }
            break;
        }
        // Uses the last behavior's end time. For type 3 this restores the length: with length 2, a
        // last ScaleEffect of 0.6 at delay 1.4 and a last SetEffect of 1.9 at delay 0.1 both end
        // at 2.0.
        case 3:
        case 140:
        case 145:
            result = ((Timing) this
                    .getBehaviors()
                    .get_Item(this.getBehaviors().getCount() - 1).getTiming())
                    .getStoredDuration()
                    + this.getBehaviors().get_Item(this.getBehaviors().getCount() - 1).getTiming().getTriggerDelayTime();
            break;
        // Adds up every ColorEffect and PropertyEffect duration instead of stopping at the first.
        // Since scaleBehaviorsByType halves each behavior for these types, two such behaviors of
        // 1.0 each give back a length of 2.0.
        case 44:
        case 129: {
            Iterator iterator = getBehaviors().iterator();
            try {
                while (iterator.hasNext()) {
                    IBehavior behavior = (IBehavior) iterator.next();
                    if (ObjectCasts
                            .isInstanceOf(behavior, ColorEffect.class)
                            || ObjectCasts.isInstanceOf(behavior,
                                    PropertyEffect.class))
                        result += ((Timing) behavior.getTiming())
                                .getStoredDuration();
                }
            } finally {
                if (ObjectCasts.isCastable(iterator, IDisposable.class)) {
                    ((IDisposable) iterator).dispose();
                }
            }
            break;
        }
        // Any other type reads the first behavior's stored duration; scaleBehaviorsByType gives
        // every behavior the full length for these types.
        default:
            result = ((Timing) this.getBehaviors().get_Item(0).getTiming())
                    .getStoredDuration();
            break;
        }
        return result;
    }

    /**
     * Splits a class type 2 effect's length across its behaviors by type. Some branches also set
     * delays so that the parts follow one another, and behaviors not matched by a branch keep
     * their timings.
     */
    private void scaleBehaviorsByType(float duration) {
        switch (this.getType()) {
        // SetEffect and ColorEffect take 95 percent and start at the remaining 5 percent. The
        // first ScaleEffect takes 10 percent from the start, and each later one takes 30 percent
        // at the end. With length 2: 1.9 at 0.1, then 0.2 at 0, then 0.6 at 1.4.
        case 3: {
            int i = 0;
            Iterator iterator = getBehaviors().iterator();
            try {
                while (iterator.hasNext()) {
                    IBehavior behavior = (IBehavior) iterator.next();
                    Timing behaviorTiming = ((Timing) behavior.getTiming());
                    if (ObjectCasts
                            .isInstanceOf(behavior, SetEffect.class)||ObjectCasts.isInstanceOf(behavior, ColorEffect.class)) {
                       behaviorTiming.setStoredDuration(duration*0.95f);
                       behaviorTiming.setTriggerDelayTime(duration-behaviorTiming.getStoredDuration());
                    }
                    else if(ObjectCasts.isInstanceOf(behavior, ScaleEffect.class)){
                        if(i==0){
                            behaviorTiming.setStoredDuration(duration*0.1f);
                            behaviorTiming.setTriggerDelayTime(0);
                        }
                        else if(i<1){
                            behaviorTiming.setStoredDuration(duration*0.1f);
                            behaviorTiming.setTriggerDelayTime(behaviorTiming.getStoredDuration());
                        }
                        else {
                            behaviorTiming.setStoredDuration(duration*0.3f);
                            behaviorTiming.setTriggerDelayTime(duration-behaviorTiming.getStoredDuration());
                        }
                        // Only ScaleEffect behaviors advance the counter, so SetEffect and
                        // ColorEffect entries in between do not change the position.
                        i++;
                    }
                }
            } finally {
                if (ObjectCasts.isCastable(iterator, IDisposable.class)) {
                    ((IDisposable) iterator).dispose();
                }
            }
            break;
        }
        // FilterEffect and SetEffect get the full length, ScaleEffect and ColorEffect get half of
        // it, and delays are left unchanged.
        case 42:
        case 144: {
            Iterator iterator = getBehaviors().iterator();
            try {
                while (iterator.hasNext()) {
                    IBehavior behavior = (IBehavior) iterator.next();
                    if (ObjectCasts
                            .isInstanceOf(behavior, FilterEffect.class) || ObjectCasts.isInstanceOf(behavior, SetEffect.class)) {
                        ((Timing) behavior.getTiming()).setStoredDuration(duration);
                    }
                    else if(ObjectCasts.isInstanceOf(behavior, ScaleEffect.class) || ObjectCasts.isInstanceOf(behavior, ColorEffect.class)) {
                        ((Timing) behavior.getTiming()).setStoredDuration(duration*0.5f);
                    }
                }
            } finally {
                if (ObjectCasts.isCastable(iterator, IDisposable.class)) {
                    ((IDisposable) iterator).dispose();
                }
            }
            break;
        }
        // Every behavior gets half the length and keeps its delay; getSecondaryDuration adds these
        // halves back up.
        case 44:
        case 129: {
            Iterator iterator = getBehaviors().iterator();
            try {
                while (iterator.hasNext()) {
                    ((Timing) ((IBehavior) iterator.next()).getTiming()).setStoredDuration(duration*0.5f);
                }
            } finally {
                if (ObjectCasts.isCastable(iterator, IDisposable.class)) {
                    ((IDisposable) iterator).dispose();
                }
            }
            break;
        }
        // The first behavior takes 10 percent with its delay untouched. Each later one takes 20
        // percent and starts where the previous one ended, beginning at 20 percent. With length 1
        // and four behaviors: 0.1, then 0.2 at 0.2, 0.2 at 0.4 and 0.2 at 0.6.
        case 140:
            float cumulativeTime = duration * 0.2f;
            for (int index = 0; index < this.getBehaviors().getCount(); index++) {
                Timing behaviorTiming = ((Timing) this.getBehaviors().get_Item(index).getTiming());
                if(index==0){
                   behaviorTiming.setStoredDuration(duration*0.1f);
                }
                else {
                    behaviorTiming.setStoredDuration(duration*0.2f);
                    behaviorTiming.setTriggerDelayTime(cumulativeTime);
                    cumulativeTime += behaviorTiming.getStoredDuration();
                }
            }
            break;
        // MotionEffect takes half the length. RotationEffect behaviors take a quarter each, one
        // after another from 0. With length 4, two rotations run 1.0 at 0 and 1.0 at 1.0.
        case 145: {
            float time = 0f;
            Iterator iterator = getBehaviors().iterator();
            try {
                while (iterator.hasNext()) {
                    IBehavior behavior = (IBehavior) iterator.next();
                    Timing behaviorTiming = ((Timing) behavior.getTiming());
                    if (ObjectCasts.isInstanceOf(behavior, MotionEffect.class)) {
                        behaviorTiming.setStoredDuration(duration*0.5f);
                    }
                    else if(ObjectCasts.isInstanceOf(behavior, RotationEffect.class)){
                        behaviorTiming.setStoredDuration(duration*0.25f);
                        behaviorTiming.setTriggerDelayTime(time);
                        time += duration*0.25f;
                    }
                }
            } finally {
                if (ObjectCasts.isCastable(iterator, IDisposable.class)) {
                    ((IDisposable) iterator).dispose();
                }
            }
            break;
        }
        // Any other type gives each behavior the full length and leaves the delays as they are.
        default: {
            Iterator iterator = getBehaviors().iterator();
            try {
                while (iterator.hasNext()) {
                    Timing behaviorTiming = ((Timing) ((IBehavior) iterator.next()).getTiming());
                    behaviorTiming.setStoredDuration(duration);
                }
            } finally {
                if (ObjectCasts.isCastable(iterator, IDisposable.class)) {
                    ((IDisposable) iterator).dispose();
                }
            }
            break;
        }
        }
    }
    
    /**
     * Layout for type 128. A SetEffect lasts 0.001 and, when it targets "hidden", is pushed to the
     * very end; the FilterEffect fills the whole length. PropertyEffect behaviors are sized by
     * their order among PropertyEffects only. With length 2 and class type 0, they get 2.0, then
     * 1.8, then 0.2 at delay 1.8.
     */
    private void layoutFadeTimings(float duration){
        int i = 0;
        Iterator iterator = getBehaviors().iterator();
        try {
            while (iterator.hasNext()) {
                IBehavior behavior = (IBehavior) iterator.next();
                Timing behaviorTiming = ((Timing) behavior.getTiming());
                if (ObjectCasts
                        .isInstanceOf(behavior, SetEffect.class)) {
                   // For example, at length 2 a hidden SetEffect is placed at delay 1.999, so it
                   // ends exactly at 2.0.
                   behaviorTiming.setStoredDuration(0.001f);
                   if(StringHelper.areEqual("hidden", ObjectCasts.castTo(((ISetEffect)behavior).getTo(), String.class)))
                       behaviorTiming.setTriggerDelayTime(duration-behaviorTiming.getStoredDuration());
                }
                else if(ObjectCasts.isInstanceOf(behavior, FilterEffect.class)){
                    behaviorTiming.setStoredDuration(duration);
                }
                
                else if(ObjectCasts.isInstanceOf(behavior, PropertyEffect.class)){
                    // Only the third and later PropertyEffects get an explicit delay; the first
                    // two keep the delays they already had.
                    if(i==0){
                        behaviorTiming.setStoredDuration(duration);
                    }
                    else if(i==1){
                        behaviorTiming.setStoredDuration(duration*(getPresetClassType()==0?0.9f:0.1f));
                    }
                    else {
                        behaviorTiming.setStoredDuration(duration*(getPresetClassType()==1?0.9f:0.1f));
                        behaviorTiming.setTriggerDelayTime(duration-behaviorTiming.getStoredDuration());
                    }
                    i++;
                }
            }
        } finally {
            if (ObjectCasts.isCastable(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
    }
    
    /**
     * Layout for type 13. The FilterEffect takes 10 percent, and for class type 1 it is moved to
     * the end; getMainDuration multiplies it by 10 to recover the length. For class type 1 at
     * length 1, the filter runs 0.1 at 0.9.
     */
    private void layoutWipeTimings(float duration){
       int i = 0;
       Iterator iterator = getBehaviors().iterator();
       try {
           while (iterator.hasNext()) {
               IBehavior behavior = (IBehavior) iterator.next();
               Timing behaviorTiming = ((Timing) behavior.getTiming());
               if (ObjectCasts
                       .isInstanceOf(behavior, SetEffect.class)) {
                  behaviorTiming.setStoredDuration(0.001f);
                  if(StringHelper.areEqual("hidden", ObjectCasts.castTo(((ISetEffect)behavior).getTo(), String.class)))
                      behaviorTiming.setTriggerDelayTime(duration-behaviorTiming.getStoredDuration());
               }
               else if(ObjectCasts.isInstanceOf(behavior, FilterEffect.class)){
                   behaviorTiming.setStoredDuration(duration*0.1f);
                   if(getPresetClassType()==1)
                       behaviorTiming.setTriggerDelayTime(duration-behaviorTiming.getStoredDuration());
               }
               
               else if(ObjectCasts.isInstanceOf(behavior, PropertyEffect.class)){
                   // The first four PropertyEffects get fixed splits between 40 and 60 percent
                   // that depend on the class type, and the fifth and later ones all follow the
                   // last rule. For class type 0 at length 1: 0.4, then 0.4, then 0.6 at 0.4, then
                   // 0.6 at 0.4.
                   if(i==0){
                       behaviorTiming.setStoredDuration(duration*(getPresetClassType()==0?0.4f:0.6f));
                       if(getPresetClassType()==1)
                           behaviorTiming.setTriggerDelayTime(0);
                   }
                   else if(i==1){
                       behaviorTiming.setStoredDuration(duration*0.4f);
                       if(getPresetClassType()==1)
                           behaviorTiming.setTriggerDelayTime(duration-behaviorTiming.getStoredDuration());
                   }
                   else if(i==2){
                       behaviorTiming.setStoredDuration(duration*0.6f);
                       behaviorTiming.setTriggerDelayTime(getPresetClassType()==0?duration*0.4f:0);
                   }
                   else {
                       behaviorTiming.setStoredDuration(duration*(getPresetClassType()==0?0.6f:0.4f));
                       behaviorTiming.setTriggerDelayTime(duration*(getPresetClassType()==0?0.4f:0.6f));
                   }
                   i++;
               }
           }
       } finally {
           if (ObjectCasts.isCastable(iterator, IDisposable.class)) {
               ((IDisposable) iterator).dispose();
           }
       }
    }
    
    /**
     * Layout for type 46. The FilterEffect and the first PropertyEffect take 80 percent; for class
     * type 1 they start at the remaining 20 percent. With length 2.5, the filter gets 2.0, and
     * getMainDuration returns 2.0 divided by 0.8, which is 2.5.
     */
    private void layoutZoomTimings(float duration){
        int i = 0;
        Iterator iterator = getBehaviors().iterator();
        try {
            while (iterator.hasNext()) {
                IBehavior behavior = (IBehavior) iterator.next();
                Timing behaviorTiming = ((Timing) behavior.getTiming());
                if (ObjectCasts
                        .isInstanceOf(behavior, SetEffect.class)) {
                   behaviorTiming.setStoredDuration(0.001f);
                   if(StringHelper.areEqual("hidden", ObjectCasts.castTo(((ISetEffect)behavior).getTo(), String.class)))
                       behaviorTiming.setTriggerDelayTime(duration-behaviorTiming.getStoredDuration());
                }
                else if(ObjectCasts.isInstanceOf(behavior, FilterEffect.class)){
                    behaviorTiming.setStoredDuration(duration*0.8f);
                    if(getPresetClassType()==1)
                        behaviorTiming.setTriggerDelayTime(duration-behaviorTiming.getStoredDuration());
                }
                
                else if(ObjectCasts.isInstanceOf(behavior, PropertyEffect.class)){
                    if(i==0){
                        behaviorTiming.setStoredDuration(duration*0.8f);
                        if(getPresetClassType()==1)
                            behaviorTiming.setTriggerDelayTime(duration-behaviorTiming.getStoredDuration());
                    }
                    else if(i<3){
                        behaviorTiming.setStoredDuration(duration*(getPresetClassType()==0?0.8f:0.2f));
                    }
                    else {
                        behaviorTiming.setStoredDuration(duration*(getPresetClassType()==0?0.2f:0.8f));
                        behaviorTiming.setTriggerDelayTime(duration-behaviorTiming.getStoredDuration());
                    }
                    i++;
                }
            }
        } finally {
            if (ObjectCasts.isCastable(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
    }
    
    /**
     * Layout for type 150. Two separate counters are used: i orders ScaleEffect behaviors and j
     * orders PropertyEffect behaviors, so the two kinds do not affect each other's position. Sizes
     * use the 38.5 and 61.5 percent split throughout.
     */
    private void layoutFlyTimings(float duration){
        int i = 0, j=0;
        Iterator iterator = getBehaviors().iterator();
        try {
            while (iterator.hasNext()) {
                IBehavior behavior = (IBehavior) iterator.next();
                Timing behaviorTiming = ((Timing) behavior.getTiming());
                if (ObjectCasts
                        .isInstanceOf(behavior, SetEffect.class)) {
                   String to = ObjectCasts.castTo(((ISetEffect)behavior).getTo(), String.class);
                   // Hidden SetEffects go to the end and visible ones to the start, both lasting
                   // 0.001. Any other target value gets 38.5 percent with its delay unchanged.
                   if(StringHelper.areEqual("hidden",to)){
                       behaviorTiming.setStoredDuration(0.001f);
                       behaviorTiming.setTriggerDelayTime(duration-behaviorTiming.getStoredDuration());
                   }                  
                   else if(StringHelper.areEqual("visible",to)){
                       behaviorTiming.setStoredDuration(0.001f);
                       behaviorTiming.setTriggerDelayTime(0);
                   }
                   else{
                       behaviorTiming.setStoredDuration(duration*0.385f);
                   }
                }
                else if(ObjectCasts.isInstanceOf(behavior, FilterEffect.class)){
                    behaviorTiming.setStoredDuration(duration*0.385f);
                    // For class type 0 the FilterEffect starts at 0; otherwise it starts at 61.5
                    // percent, so it ends exactly at the full length.
                    behaviorTiming.setTriggerDelayTime(duration*(getPresetClassType()==0?0:0.615f));
                }
                else if(ObjectCasts.isInstanceOf(behavior, ScaleEffect.class)){
                    if(i==0){
                        behaviorTiming.setStoredDuration(duration*0.385f);
                        if(getPresetClassType()==1)
                            behaviorTiming.setTriggerDelayTime(duration-behaviorTiming.getStoredDuration());
                    }
                    else {
                        behaviorTiming.setStoredDuration(duration*0.615f);
                        if(getPresetClassType()==0)
                            behaviorTiming.setTriggerDelayTime(duration-behaviorTiming.getStoredDuration());
                    }
                    i++;
                }
                else if(ObjectCasts.isInstanceOf(behavior, PropertyEffect.class)){
                    // Only the first four PropertyEffects are changed; a fifth or later keeps its
                    // timing. For class type 0 at length 1, the first runs 0.615 at 0.385 and ends
                    // at 1.0, which getMainDuration reads back.
                    if(j==0||j==2){
                        behaviorTiming.setStoredDuration(duration*0.615f);
                        if(getPresetClassType()==0)
                            behaviorTiming.setTriggerDelayTime(duration-behaviorTiming.getStoredDuration());
                    }
                    else if(j==1||j==3){
                        behaviorTiming.setStoredDuration(duration*(getPresetClassType()==0?0.615f:0.385f));
                        behaviorTiming.setTriggerDelayTime(duration-behaviorTiming.getStoredDuration());
                    }
                    j++;
                }
            }
        } finally {
            if (ObjectCasts.isCastable(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
    }
    
    /**
     * Layout for type 8. The FilterEffect runs the whole length from 0, which getMainDuration
     * reads back directly. PropertyEffects are timed in halves by their position, so at length 2
     * the third one runs 1.0 at delay 1.0.
     */
    private void layoutSpinTimings(float duration){
        int i = 0;
        Iterator iterator = getBehaviors().iterator();
        try {
            while (iterator.hasNext()) {
                IBehavior behavior = (IBehavior) iterator.next();
                Timing behaviorTiming = ((Timing) behavior.getTiming());
                if (ObjectCasts
                        .isInstanceOf(behavior, SetEffect.class)) {
                   behaviorTiming.setStoredDuration(0.001f);
                   if(StringHelper.areEqual("hidden", ObjectCasts.castTo(((ISetEffect)behavior).getTo(), String.class)))
                       behaviorTiming.setTriggerDelayTime(duration-behaviorTiming.getStoredDuration());
                }
                else if(ObjectCasts.isInstanceOf(behavior, FilterEffect.class)){
                    behaviorTiming.setStoredDuration(duration);
                    behaviorTiming.setTriggerDelayTime(0);
                }
                
                else if(ObjectCasts.isInstanceOf(behavior, PropertyEffect.class)){
                    // Positions 0 to 6 are handled and the pattern repeats from position 4.
                    // Position 3 gets the full length with its delay unchanged, and positions from
                    // 7 on are left unchanged.
                    if(i==0||i==4)
                    {
                        behaviorTiming.setStoredDuration(duration*0.5f);
                        behaviorTiming.setTriggerDelayTime(0);
                    }
                    else if(i==1||i==5){
                        behaviorTiming.setStoredDuration(duration*0.5f);
                        behaviorTiming.setTriggerDelayTime(duration*(getPresetClassType()==0?0:0.5f));
                    }
                    else if(i==2||i==6){
                        behaviorTiming.setStoredDuration(duration*0.5f);
                        behaviorTiming.setTriggerDelayTime(duration-behaviorTiming.getStoredDuration());
                    }
                    else if(i==3){
                        behaviorTiming.setStoredDuration(duration);
                    }
                    i++;
                }
            }
        } finally {
            if (ObjectCasts.isCastable(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
    }
    
    /**
     * Layout for type 9, built from fixed fractions. i counts PropertyEffects and j counts
     * ScaleEffects, so each kind is positioned only among its own kind. The ScaleEffects come in
     * pairs: a short step of 1.3 percent followed straight away by a longer one of 8.3 percent.
     */
    private void layoutBlindsTimings(float duration){
        int i = 0, j = 0;
        Iterator iterator = getBehaviors().iterator();
        try {
            while (iterator.hasNext()) {
                IBehavior behavior = (IBehavior) iterator.next();
                Timing behaviorTiming = ((Timing) behavior.getTiming());
                if (ObjectCasts
                        .isInstanceOf(behavior, SetEffect.class)) {
                   behaviorTiming.setStoredDuration(0.001f);
                   if(StringHelper.areEqual("hidden", ObjectCasts.castTo(((ISetEffect)behavior).getTo(), String.class)))
                       behaviorTiming.setTriggerDelayTime(duration-behaviorTiming.getStoredDuration());
                }
                else if(ObjectCasts.isInstanceOf(behavior, FilterEffect.class)){
                    // Class type 0 gives the FilterEffect 29 percent from the start; otherwise it
                    // gets 9 percent at the end, at delay 0.91 for length 1.
                    behaviorTiming.setStoredDuration(duration*(getPresetClassType()==0?0.29f:0.09f));
                    if(getPresetClassType()==1)
                        behaviorTiming.setTriggerDelayTime(duration-behaviorTiming.getStoredDuration());
                    else
                        behaviorTiming.setTriggerDelayTime(0);
                }
                else if(ObjectCasts.isInstanceOf(behavior, PropertyEffect.class)){
                    // For class type 0 at length 1, the PropertyEffects run 0.91 at 0, 0.33 at 0,
                    // 0.33 at 0.33, 0.165 at 0.66, 0.08 at 0.83, 0.08 at 0.83 and 0.09 at 0.91.
                    // The seventh ends exactly at 1.0, and positions beyond it are left unchanged.
                    if(i==0){
                        behaviorTiming.setStoredDuration(duration*0.91f);
                        behaviorTiming.setTriggerDelayTime(0);
                    }
                    else if(i==1){
                        if(getPresetClassType()==0)
                        {
                            behaviorTiming.setStoredDuration(duration*0.33f);
                            behaviorTiming.setTriggerDelayTime(0);
                        }                    
                        else {
                            behaviorTiming.setStoredDuration(duration*0.09f);
                            behaviorTiming.setTriggerDelayTime(duration-behaviorTiming.getStoredDuration()); 
                        }
                    }
                    else if(i==2){
                       // The delay equals this behavior's own duration, so it starts right where a
                       // 33 percent part starting at 0 ends.
                       behaviorTiming.setStoredDuration(duration*0.33f);                 
                       if(getPresetClassType()==0)
                           behaviorTiming.setTriggerDelayTime(behaviorTiming.getStoredDuration());
                       else
                           behaviorTiming.setTriggerDelayTime(0);
                       
                    }
                    else if(i==3){
                        if(getPresetClassType()==0){
                            behaviorTiming.setStoredDuration(duration*0.165f);
                            behaviorTiming.setTriggerDelayTime(duration*0.66f);
                        }                        
                        else {
                            behaviorTiming.setStoredDuration(duration*0.33f);
                            behaviorTiming.setTriggerDelayTime(behaviorTiming.getStoredDuration());
                        }
                    }
                    else if(i==4){
                        if(getPresetClassType()==0){                     
                            behaviorTiming.setStoredDuration(duration*0.08f);
                            behaviorTiming.setTriggerDelayTime(duration*0.83f);
                        }
                        else {
                            behaviorTiming.setStoredDuration(duration*0.165f);
                            behaviorTiming.setTriggerDelayTime(duration*0.66f);
                        }
                    }
                    else if(i==5){
                        behaviorTiming.setStoredDuration(duration*0.08f);
                        behaviorTiming.setTriggerDelayTime(duration*0.83f);
                    }
                    else if(i==6){
                        behaviorTiming.setStoredDuration(duration*0.09f);
                        behaviorTiming.setTriggerDelayTime(duration-behaviorTiming.getStoredDuration());
                    }
                    i++;
                }
                else if(ObjectCasts.isInstanceOf(behavior, ScaleEffect.class)){
                    // Each pair's second delay is the first delay plus 0.013. At length 1, the
                    // last pair runs 0.013 at 0.904 and then 0.083 at 0.917, ending at 1.0. A
                    // ninth or later ScaleEffect is left unchanged.
                    if(j==0){
                        behaviorTiming.setStoredDuration(duration*0.013f);
                        behaviorTiming.setTriggerDelayTime(duration*0.325f);
                    }
                    else if(j==1){
                        behaviorTiming.setStoredDuration(duration*0.083f);
                        behaviorTiming.setTriggerDelayTime(duration*0.338f);
                    }
                    else if(j==2){
                        behaviorTiming.setStoredDuration(duration*0.013f);
                        behaviorTiming.setTriggerDelayTime(duration*0.656f);
                    }
                    else if(j==3){
                        behaviorTiming.setStoredDuration(duration*0.083f);
                        behaviorTiming.setTriggerDelayTime(duration*0.669f);
                    }
                    else if(j==4){
                        behaviorTiming.setStoredDuration(duration*0.013f);
                        behaviorTiming.setTriggerDelayTime(duration*0.821f);
                    }
                    else if(j==5){
                        behaviorTiming.setStoredDuration(duration*0.083f);
                        behaviorTiming.setTriggerDelayTime(duration*0.834f);
                    }
                    else if(j==6){
                        behaviorTiming.setStoredDuration(duration*0.013f);
                        behaviorTiming.setTriggerDelayTime(duration*0.904f);
                    }
                    else if(j==7){
                        behaviorTiming.setStoredDuration(duration*0.083f);
                        behaviorTiming.setTriggerDelayTime(duration*0.917f);
                    }
                    j++;
                }
            }
        } finally {
            if (ObjectCasts.isCastable(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
    }
    
    // Maps a preset class type to the code stored in the effect settings; codes 4 and 5 are swapped.
    private byte mapSubtypeCode(int value){
        // Any value outside 0 to 5, such as -1 or 6, maps to 0, the same code as class type 0.
        switch (value) {
        case 0:
            return 0;
        case 1:
            return 1;
        case 2:
            return 2;
        case 3:
            return 3;
        case 4:
            return 5;
        case 5:
            return 4;
        default:
            return 0;
        }
    }

    /**
     * Always returns null; the owning sequence is not reported through this method.
     */
    @Override
    public final ParentContainer getParent_Immediate() {

        return null;
    }
}
