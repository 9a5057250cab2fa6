/*
 * Collects slide transition and animation details as strings and numbers. The transition helpers
 * turn a transition's numeric type into the name of its direction or extra option.
 * buildAnimationMap walks the main sequences of the master, the layout and the slide, in that
 * order, passing the running click count from one to the next, and then every interactive
 * sequence. For each target shape it records its first effect: name, subtype, duration, start
 * time, trigger id, motion or colour value and click index. processSequence accumulates effect
 * timing per sequence, and getColorRgb resolves colour values through a temporary cloned shape.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.drawing5.ms.System.EnumHelper;
import com.belvovio.parser.internal.drawing5.ms.System.FloatHelper;
import com.belvovio.parser.internal.drawing5.ms.System.IDisposable;
import com.belvovio.parser.internal.drawing5.ms.System.MathHelper;
import com.belvovio.parser.internal.drawing5.ms.System.StringHelper;
import com.belvovio.parser.internal.drawing5.ms.System.UInt32Helper;

import java.util.Iterator;

class SlideAnimations {
    /**
     * Scans the first getSlideNumber() entries of the presentation's slide list and subtracts the
     * hidden ones. Example: slide number 5 scans indices 0 to 4; if two of them are hidden, the
     * result is 3.
     */
    public static int countVisibleSlides(ISlide slide) {
        int hiddenCount = 0;
        for (int index = 0; index < slide.getSlideNumber(); ++index) {
            if (slide.getPresentation().getSlides().get_Item(index).getHidden()) {
                ++hiddenCount;
            }
        }
        return slide.getSlideNumber() - hiddenCount;
    }

    /**
     * Each listed type code casts the transition value to the interface carrying its direction and
     * formats that direction's enum name. A value that does not implement that interface throws
     * ClassCastException. Types not listed give an empty string.
     */
    public static String getTransitionDirection(ISlideShowTransition transition) {
        ITransitionValueBase transitionValue = transition.getValue();
        switch (transition.getType()) {
            case 5:
            case 12: {
                return EnumHelper.format(TransitionEightDirectionType.class, ((IEightDirectionTransition) transitionValue).getDirection());
            }
            case 27: {
                return EnumHelper.format(TransitionSideDirectionType.class, ((ISideDirectionTransition) transitionValue).getDirection());
            }
            case 28: {
                return EnumHelper.format(TransitionSideDirectionType.class, ((ISideDirectionTransition) transitionValue).getDirection());
            }
            case 13: {
                return EnumHelper.format(TransitionSideDirectionType.class, ((ISideDirectionTransition) transitionValue).getDirection());
            }
            case 20: {
                return EnumHelper.format(TransitionSideDirectionType.class, ((ISideDirectionTransition) transitionValue).getDirection());
            }
            case 30: {
                return EnumHelper.format(TransitionSideDirectionType.class, ((ISideDirectionTransition) transitionValue).getDirection());
            }
            case 16: {
                return EnumHelper.format(TransitionInOutDirectionType.class, ((ISplitTransition) transitionValue).getDirection());
            }
            case 21: {
                return EnumHelper.format(TransitionInOutDirectionType.class, ((IInOutTransition) transitionValue).getDirection());
            }
            case 29: {
                return EnumHelper.format(TransitionSideDirectionType.class, ((ISideDirectionTransition) transitionValue).getDirection());
            }
            case 38: {
                return EnumHelper.format(TransitionInOutDirectionType.class, ((IInOutTransition) transitionValue).getDirection());
            }
            case 39: {
                return EnumHelper.format(TransitionInOutDirectionType.class, ((IFlyThroughTransition) transitionValue).getDirection());
            }
            case 36: {
                return EnumHelper.format(TransitionSideDirectionType.class, ((ISideDirectionTransition) transitionValue).getDirection());
            }
            case 15: {
                return EnumHelper.format(Orientation.class, ((IOrientationTransition) transitionValue).getDirection());
            }
            case 4: {
                return EnumHelper.format(Orientation.class, ((IOrientationTransition) transitionValue).getDirection());
            }
            case 33: {
                return EnumHelper.format(TransitionLeftRightDirectionType.class, ((ILeftRightDirectionTransition) transitionValue).getDirection());
            }
            case 34: {
                return EnumHelper.format(TransitionLeftRightDirectionType.class, ((ILeftRightDirectionTransition) transitionValue).getDirection());
            }
            case 23: {
                return EnumHelper.format(TransitionLeftRightDirectionType.class, ((ILeftRightDirectionTransition) transitionValue).getDirection());
            }
            case 35: {
                return EnumHelper.format(TransitionLeftRightDirectionType.class, ((ILeftRightDirectionTransition) transitionValue).getDirection());
            }
            case 24: {
                return EnumHelper.format(TransitionLeftRightDirectionType.class, ((ILeftRightDirectionTransition) transitionValue).getDirection());
            }
            case 42: {
                return EnumHelper.format(TransitionLeftRightDirectionType.class, ((IRevealTransition) transitionValue).getDirection());
            }
            default: {
                return "";
            }
        }
    }

    /**
     * Only three type codes carry an option: an orientation name, or a fixed flag word when the
     * flag is set. All other cases, including a flag that is off, give an empty string.
     */
    public static String getTransitionOption(ISlideShowTransition transition) {
        ITransitionValueBase transitionValue = transition.getValue();
        switch (transition.getType()) {
            case 16: {
                return EnumHelper.format(Orientation.class, ((ISplitTransition) transitionValue).getOrientation());
            }
            case 39: {
                return ((IFlyThroughTransition) transitionValue).hasBounce() ? "HasBounce" : "";
            }
            case 42: {
                return ((IRevealTransition) transitionValue).getThroughBlack() ? "ThroughBlack" : "";
            }
            default: {
                return "";
            }
        }
    }

    /**
     * Each tuple holds, in order: preset class and effect type names joined together, subtype
     * name, duration, start time, trigger id, motion or colour value, and click index. Because
     * processSequence only adds absent shapes, a shape animated on the master keeps the master's
     * effect over the layout's or the slide's.
     */
    public static Dictionary<IShape, Tuple7<String, String, Float, Float, String, String, Integer>> buildAnimationMap(ISlide slide) {
        Dictionary<IShape, Tuple7<String, String, Float, Float, String, String, Integer>> result = new Dictionary<IShape, Tuple7<String, String, Float, Float, String, String, Integer>>();
        // Click numbering starts at 0 and each click-triggered effect increments it; the returned
        // count seeds the next main sequence, so numbering runs on across master, layout and
        // slide.
        int clickIndex = processSequence(slide.getLayoutSlide().getMasterSlide().getTimeline().getMainSequence(), result, 0);
        clickIndex = processSequence(slide.getLayoutSlide().getTimeline().getMainSequence(), result, clickIndex);
        processSequence(slide.getTimeline().getMainSequence(), result, clickIndex);

        // Interactive sequences of the master slide
        Iterator<ISequence> sequenceIterator = slide.getLayoutSlide().getMasterSlide().getTimeline().getInteractiveSequences().iterator();
        try {
            while (sequenceIterator.hasNext()) {
                ISequence sequence = sequenceIterator.next();
                // Each interactive sequence starts at -1, so its first click-triggered effect gets
                // index 0. The returned count is discarded, keeping interactive numbering separate
                // from the main sequences.
                processSequence(sequence, result, -1);
            }
        } finally {
            // Done in finally, so an iterator that needs disposing is released even if processing
            // throws.
            if (ObjectCasts.isDisposable(sequenceIterator, IDisposable.class)) {
                ((IDisposable) sequenceIterator).dispose();
            }
        }

        // Interactive sequences of the layout slide
        Iterator<ISequence> layoutSequenceIterator = slide.getLayoutSlide().getTimeline().getInteractiveSequences().iterator();
        try {
            while (layoutSequenceIterator.hasNext()) {
                ISequence sequence = layoutSequenceIterator.next();
                processSequence(sequence, result, -1);
            }
        } finally {
            if (ObjectCasts.isDisposable(layoutSequenceIterator, IDisposable.class)) {
                ((IDisposable) layoutSequenceIterator).dispose();
            }
        }

        // Interactive sequences of the slide itself
        Iterator<ISequence> slideSequenceIterator = slide.getTimeline().getInteractiveSequences().iterator();
        try {
            while (slideSequenceIterator.hasNext()) {
                ISequence sequence = slideSequenceIterator.next();
                processSequence(sequence, result, -1);
            }
        } finally {
            if (ObjectCasts.isDisposable(slideSequenceIterator, IDisposable.class)) {
                ((IDisposable) slideSequenceIterator).dispose();
            }
        }
        return result;
    }

    /**
     * previousStart is where the current chain of effects began within the click group, and
     * previousDuration is the length of the most recent step. Together they place each effect in
     * time, and the updated click index is returned.
     */
    private static int processSequence(ISequence sequence, Dictionary<IShape, Tuple7<String, String, Float, Float, String, String, Integer>> animationMap, int clickIndex) {
        float previousStart = 0.0f;
        float previousDuration = 0.0f;
        Iterator<IEffect> effectIterator = sequence.iterator();
        try {
            while (effectIterator.hasNext()) {
                IEffect effect = effectIterator.next();
                IShape targetShape = effect.getTargetShape();
                int presetClassType = effect.getPresetClassType();
                int effectType = effect.getType();
                int subtype = effect.getSubtype();
                int triggerType = effect.getTiming().getTriggerType();
                float triggerDelayTime = effect.getTiming().getTriggerDelayTime();
                float duration = 0.0f;
                IColorFormat colorFormat = null;
                String motionValue = null;
                Iterator<IBehavior> behaviorIterator = effect.getBehaviors().iterator();
                try {
                    while (behaviorIterator.hasNext()) {
                        IBehavior behavior = behaviorIterator.next();
                        // A colour behaviour records its target colour but scanning continues, so
                        // later behaviours can still set the duration.
                        if (ObjectCasts.isInstanceOf(behavior, ColorEffect.class)) {
                            colorFormat = ((ColorEffect) behavior).getTo();
                        }
                        // A set behaviour whose target is a colour wins outright: its colour and
                        // duration are taken and no further behaviours are read.
                        if (ObjectCasts.isInstanceOf(behavior, SetEffect.class) && ObjectCasts.isInstanceOf(((SetEffect) behavior).getTo(), IColorFormat.class)) {
                            colorFormat = (IColorFormat) ((SetEffect) behavior).getTo();
                            duration = behavior.getTiming().getDuration();
                            break;
                        }
                        // For these four effect type codes a type-specific value is kept as text:
                        // motion path data, a set target, a rotation amount or a scale value. A
                        // later matching behaviour overwrites an earlier one.
                        if (effectType == 145 && ObjectCasts.isInstanceOf(behavior, MotionEffect.class)) {
                            motionValue = ((MotionEffect) behavior).getMotionData().toString();
                        }
                        if (effectType == 142 && ObjectCasts.isInstanceOf(behavior, SetEffect.class)) {
                            motionValue = ((SetEffect) behavior).getTo().toString();
                        }
                        if (effectType == 131 && ObjectCasts.isInstanceOf(behavior, RotationEffect.class)) {
                            motionValue = FloatHelper.toString(((RotationEffect) behavior).getBy());
                        }
                        if (effectType == 51 && ObjectCasts.isInstanceOf(behavior, ScaleEffect.class)) {
                            motionValue = ((ScaleEffect) behavior).getScaleValue().toString();
                        }
                        // For effect types 13, 9, 140, 44 and 145, the durations of all animating
                        // behaviours are summed. Every other type takes the first such behaviour's
                        // duration and stops scanning.
                        if (ObjectCasts.isInstanceOf(behavior, PropertyEffect.class) || ObjectCasts.isInstanceOf(behavior, FilterEffect.class) || ObjectCasts.isInstanceOf(behavior, RotationEffect.class) || ObjectCasts.isInstanceOf(behavior, ScaleEffect.class) || ObjectCasts.isInstanceOf(behavior, ColorEffect.class)) {
                            if (effectType == 13 || effectType == 9 || effectType == 140 || effectType == 44 || effectType == 145) {
                                duration += behavior.getTiming().getDuration();
                            } else {
                                duration = behavior.getTiming().getDuration();
                                break;
                            }
                        }

                    }
                } finally {
                    if (ObjectCasts.isDisposable(behaviorIterator, IDisposable.class)) {
                        ((IDisposable) behaviorIterator).dispose();
                    }
                }

                // A NaN duration falls back to half a second.
                if (FloatHelper.isNaN(duration)) {
                    duration = 0.5f;
                }

                // Types 13 and 9 halve their summed total. Example: two behaviours of 0.5 each sum
                // to 1.0, and the result is 0.5.
                if (effectType == 13 || effectType == 9) {
                    duration /= 2.0f;
                }

                // Trigger type 0 chains after the previous step, type 2 overlaps it, and any other
                // type starts a new click group. Example: a click effect with delay 0 and duration
                // 1 gives start 0. A following type-0 effect with delay 0.5 and duration 2 moves
                // previousStart to 1 and starts at 1.5. A type-2 effect after that, with delay 0
                // and duration 3, starts at 1 and stretches the step to max(2.5, 3) = 3.
                if (triggerType == 0) {
                    previousStart += previousDuration;
                    previousDuration = triggerDelayTime + duration;
                } else if (triggerType == 2) {
                    previousDuration = MathHelper.max(previousDuration, triggerDelayTime + duration);
                } else {
                    ++clickIndex;
                    previousStart = 0.0f;
                    previousDuration = triggerDelayTime + duration;
                }

                // A sequence with a trigger shape gets an id built from the slide id and shape
                // unique id, as "slide-<id>-shape-<id>"; otherwise the id is just "slide".
                String triggerId = "";
                if (sequence.getTriggerShape() != null) {
                    triggerId = StringHelper.concat(new String[]{"slide-", UInt32Helper.toString(sequence.getTriggerShape().getSlide().getSlideId()), "-shape-", UInt32Helper.toString(sequence.getTriggerShape().getUniqueId())});
                } else {
                    triggerId = "slide";
                }

                // Start time is measured from the beginning of the current click group.
                float startTime = triggerDelayTime + previousStart;
                // A colour whose type is not -1 replaces any motion value with its resolved rgb
                // text.
                if (colorFormat != null && colorFormat.getColorType() != -1) {
                    motionValue = getColorRgb(targetShape, colorFormat);
                }

                // Only the first effect per shape is stored, but later effects on the same shape
                // still advance timing and the click index.
                if (!animationMap.containsKey(targetShape)) {
                    animationMap.addItem(targetShape,
                            new Tuple7<String, String, Float, Float, String, String, Integer>(
                                    StringHelper.concat(new String[]{EnumHelper.format(EffectPresetClassType.class, presetClassType),
                                            EnumHelper.format(EffectType.class, effectType)}),
                                    EnumHelper.format(EffectSubtype.class, subtype),
                                    duration, startTime, triggerId, motionValue, clickIndex));
                }
            }
        } finally {
            if (ObjectCasts.isDisposable(effectIterator, IDisposable.class)) {
                ((IDisposable) effectIterator).dispose();
            }
        }
        return clickIndex;
    }

    /**
     * Clones the shape onto its own slide, gives the clone fill type 1 with the wanted colour,
     * reads the effective colour back, and removes the clone. The shape must therefore belong to a
     * slide.
     */
    private static String getColorRgb(IShape shape, IColorFormat colorFormat) {
        IShape clonedShape = shape.getSlide().getShapes().addClone(shape);
        clonedShape.getFillFormat().setFillType((byte) 1);
        clonedShape.getFillFormat().getSolidFillColor().copyFrom(colorFormat);

        Color2 color = ((ColorSource) clonedShape.getFillFormat().getEffective()).hasFontSchemeChanged().toColor();
        shape.getSlide().getShapes().remove(clonedShape);

        // Each component is masked to 0 to 255 before printing, giving text such as rgb(255,0,0).
        return StringHelper.concat(new String[]{
                "rgb(", Integer.toString(color.getR() & 0xFF),
                ",", Integer.toString(color.getG() & 0xFF), ",",
                Integer.toString(color.getB() & 0xFF), ")"});
    }
}
