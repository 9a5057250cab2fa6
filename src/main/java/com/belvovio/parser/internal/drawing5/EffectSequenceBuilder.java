/*
 * Turns an animation sequence into a tree of player nodes. Each effect's behaviors become nodes,
 * and each node is wrapped in timing modifiers and grouped per effect. An effect with trigger type
 * 2 is then folded into the nearest earlier effect whose trigger type is not 2, so the two play
 * together. The remaining nodes run in order under one SequentialPlayer. Paragraph-scoped effects
 * go to createEffectPlayer and all others to createBehaviorPlayer. Motion paths are split into
 * line and Bézier segments, each given a share of the duration in proportion to its length.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.core.api.drawing5.Collections.Generic.KeyValuePair;
import com.belvovio.parser.internal.core.api.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.core.api.drawing5.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.enumeration.AsyncDelegate;
import com.belvovio.parser.internal.c.a.s.internal.pairs.Pair;
import com.belvovio.parser.internal.core.api.drawing5.ms.System.FloatHelper;
import com.belvovio.parser.internal.core.api.drawing5.ms.System.IDisposable;

import java.util.Iterator;

class EffectSequenceBuilder {
    public static SequentialPlayer convertSequence(ISequence sequence, SlideShapeRenderer slideShapeRenderer) {
        SequentialPlayer sequentialPlayer = null;
        // Slots match effect indexes so the merge step can look back by index; a slot stays null
        // when its effect produced no node or was merged into an earlier one.
        AnimationNode[] animationNodes = new AnimationNode[sequence.getCount()];
        int effectIndex = 0;
        while (effectIndex < sequence.getCount()) {
            Effect effect = (Effect) sequence.get_Item(effectIndex);
            AnimationNode effectNode = null;
            List behaviorNodes = new List();
            // Tracks the prior behavior so a rotation can read the amount of the rotation before
            // it.
            IBehavior previousBehavior = null;
            IBehaviorCollection behaviors = effect.getBehaviors();
            for (int i = 0; i < behaviors.getCount(); i++) {
                IBehavior behavior = behaviors.get_Item(i);
                // Behavior duration in milliseconds, with 500 when the value is NaN.
                double duration = toMilliseconds(behavior.getTiming().getDuration());
                // For effect type 140, a RotationEffect in last place is swapped for a new one
                // that rotates by the target shape's current rotation and keeps the original
                // timing; the collection itself is not modified.
                if (effect.getType() == 140 && i + 1 == behaviors.getCount() && ObjectCasts.isInstanceOf(behavior, RotationEffect.class)) {
                    behavior = new RotationEffect();
                    ((RotationEffect) behavior).setBy(effect.getTargetShape().getRotation());
                    behavior.setTiming(behaviors.get_Item(i).getTiming());
                }
                AnimationNode animationNodeCreateBehaviorPlayer = null;
                // Type 16 always takes the paragraph-scoped path, even when fromIndex is negative.
                if (effect.getType() == 16) {
                    animationNodeCreateBehaviorPlayer = createEffectPlayer(effect, slideShapeRenderer, behavior, duration);
                } else if (effect.fromIndex >= 0) {
                    animationNodeCreateBehaviorPlayer = createEffectPlayer(effect, slideShapeRenderer, behavior, duration);
                } else {
                    animationNodeCreateBehaviorPlayer = createBehaviorPlayer((Shape) effect.getTargetShape(), slideShapeRenderer, previousBehavior, behavior, duration);
                }
                if (animationNodeCreateBehaviorPlayer != null) {
                    // Behaviors that yield no player are dropped; each kept node is wrapped with
                    // its own behavior timing.
                    behaviorNodes.addItem(applyTiming(animationNodeCreateBehaviorPlayer, behavior.getTiming()));
                }
                // Updated even when no player was created, and it holds the substituted rotation
                // when one was made.
                previousBehavior = behavior;
            }
            if (behaviorNodes.size() > 0) {
                // A lone node is used as it is, without a group wrapper.
                if (behaviorNodes.size() == 1) {
                    effectNode = (AnimationNode) behaviorNodes.get_Item(0);
                } else {
                    effectNode = new PlayerGroup(behaviorNodes);
                }
            }
            if (effectNode != null) {
                // Effect-level timing wraps the behavior-level wrappers, so it applies to the
                // whole effect.
                AnimationNode animationNodeApplyTiming = applyTiming(effectNode, effect.getTiming());
                if (effect.getTiming().getTriggerType() == 2 && effectIndex >= 1) {
                    // Join the nearest preceding effect whose trigger type is not 2.
                    int previousIndex = effectIndex - 1;
                    // The scan reads trigger types from the sequence, not the slots. For triggers
                    // [1, 2, 2], index 1 joins index 0 as a new group, and index 2 skips index 1
                    // and is added to that same group.
                    while (previousIndex >= 0 && ((Effect) sequence.get_Item(previousIndex)).getTiming().getTriggerType() == 2) {
                        previousIndex--;
                    }
                    // When no earlier effect has a different trigger type, or that effect's slot
                    // is null, the node keeps its own slot.
                    if (previousIndex >= 0 && animationNodes[previousIndex] != null) {
                        if (ObjectCasts.isInstanceOf(animationNodes[previousIndex], PlayerGroup.class)) {
                            ObjectCasts.castTo(animationNodes[previousIndex], PlayerGroup.class).add(animationNodeApplyTiming);
                        } else {
                            PlayerGroup playerGroup = new PlayerGroup();
                            playerGroup.add(animationNodes[previousIndex]);
                            playerGroup.add(animationNodeApplyTiming);
                            animationNodes[previousIndex] = playerGroup;
                        }
                        animationNodes[effectIndex] = null;
                    } else {
                        animationNodes[effectIndex] = animationNodeApplyTiming;
                    }
                } else {
                    animationNodes[effectIndex] = animationNodeApplyTiming;
                }
            }
            effectIndex++;
        }
        // Non-null slots are appended in sequence order; the result is null when every slot is
        // null, including for an empty sequence.
        for (AnimationNode animationNode : animationNodes) {
            if (animationNode != null) {
                if (sequentialPlayer == null) {
                    sequentialPlayer = new SequentialPlayer();
                }
                sequentialPlayer.addPlayer(animationNode);
            }
        }
        return sequentialPlayer;
    }

    /**
     * Wrappers nest from the inside out: accelerate, repeat, reverse, delay. The trigger delay
     * therefore runs once, outside all repeats and reversals.
     */
    private static AnimationNode applyTiming(AnimationNode node, ITiming timing) {
        if (timing.getAccelerate() > 0.0f || timing.getDecelerate() > 0.0f) {
            node = new AccelerateNode(node, timing.getAccelerate(), timing.getDecelerate());
        }
        int repeatCount = ObjectCasts.toInt32(Float.valueOf(timing.getRepeatCount()), 13);
        // Counts of 1 or less, after conversion to int, add no repeat wrapper.
        if (repeatCount > 1) {
            node = new RepeatNode(node, repeatCount);
        }
        if (timing.getAutoReverse()) {
            node = new ReverseNode(node);
        }
        if (timing.getTriggerDelayTime() > 0.0f) {
            node = new DelayedStep(node, toMilliseconds(timing.getTriggerDelayTime()));
        }
        return node;
    }

    private static double toMilliseconds(float value) {
        // Seconds to milliseconds, e.g. 0.75 becomes 750; NaN falls back to 500.
        return FloatHelper.isNaN(value) ? 500.0d : value * 1000.0d;
    }

    /**
     * Paragraph-scoped counterpart of createBehaviorPlayer that handles only filter, set and color
     * behaviors and returns null for any other kind. Each player found is wrapped in a ScaledValue
     * with the given duration.
     */
    private static AnimationNode createEffectPlayer(Effect effect, SlideShapeRenderer renderer, IBehavior behavior, double duration) {
        Shape shape = (Shape) effect.getTargetShape();
        if (ObjectCasts.isInstanceOf(behavior, FilterEffect.class)) {
            FilterEffect filterEffect = (FilterEffect) behavior;
            AudioPlayer playerForParagraph = null;
            // Filter types not listed leave the player null, so the method returns null.
            switch (filterEffect.getType()) {
                case 1:
                case 17:
                case 18:
                    playerForParagraph = BlendEffectPlayer.createForParagraph(effect.getStartParagraph(), shape, renderer, filterEffect);
                    break;
                case 3:
                case 5:
                case 6:
                case 11:
                    playerForParagraph = ShapeEffectPlayer.createForParagraph(effect.getStartParagraph(), shape, renderer, filterEffect);
                    break;
                case 8:
                    playerForParagraph = FadePlayer.createForParagraph(effect.getStartParagraph(), shape, renderer, filterEffect.getReveal() == 1);
                    break;
                case 12:
                    playerForParagraph = BarFadeAnimation.createFromParagraph(effect.getStartParagraph(), shape, renderer, filterEffect.getSubtype() == 9, filterEffect.getReveal() == 1);
                    break;
            }
            if (playerForParagraph != null) {
                return new ScaledValue(playerForParagraph, duration);
            }
            return null;
        }
        if (ObjectCasts.isInstanceOf(behavior, SetEffect.class)) {
            // The effect's fromIndex/toIndex pair limits the set effect to that paragraph range.
            ShapeEffectApplier shapeEffectApplierForEffectWithState = ShapeEffectApplier.forEffectWithState(shape, new Pair<>(Integer.valueOf(effect.fromIndex), Integer.valueOf(effect.toIndex)), (SetEffect) behavior);
            if (shapeEffectApplierForEffectWithState != null) {
                return new ScaledValue(shapeEffectApplierForEffectWithState, duration);
            }
            return null;
        }
        // Color effects are handled only on AutoShape targets, since they need the shape's text
        // frame.
        if (!ObjectCasts.isInstanceOf(behavior, ColorEffect.class) || !ObjectCasts.isInstanceOf(shape, AutoShape.class)) {
            return null;
        }
        ColorEffect colorEffect = (ColorEffect) behavior;
        if (!ParagraphColorEffect.isColorStyle(colorEffect)) {
            return null;
        }
        AutoShape autoShape = (AutoShape) shape;
        // An explicit range is used only when both indexes are non-negative; otherwise every
        // paragraph is covered, e.g. 3 paragraphs give the range 0 to 2.
        if (effect.fromIndex >= 0 && effect.toIndex >= 0) {
            ParagraphColorEffect paragraphColorEffect = new ParagraphColorEffect(effect.fromIndex, effect.toIndex, autoShape, colorEffect);
            return new ScaledValue(paragraphColorEffect, duration);
        }
        IParagraphCollection paragraphs = autoShape.getTextFrame().getParagraphs();
        if (paragraphs.getCount() > 0) {
            ParagraphColorEffect paragraphColorEffect2 = new ParagraphColorEffect(0, paragraphs.getCount() - 1, autoShape, colorEffect);
            return new ScaledValue(paragraphColorEffect2, duration);
        }
        return null;
    }

    /**
     * Checks the behavior kind in a fixed order (motion, rotation, filter, property, scale, set,
     * color) and the first match wins. A kind that is not handled, or a handler that returns null,
     * gives null.
     */
    private static AnimationNode createBehaviorPlayer(Shape shape, SlideShapeRenderer renderer, IBehavior previousBehaviour, IBehavior behavior, double duration) {
        if (ObjectCasts.isInstanceOf(behavior, MotionEffect.class)) {
            return createMotionPlayer(renderer, (MotionEffect) behavior, shape, duration);
        }
        if (ObjectCasts.isInstanceOf(behavior, RotationEffect.class)) {
            RotationEffect rotationEffect = (RotationEffect) behavior;
            RotationState rotationState = new RotationState(shape);
            rotationState.by = rotationEffect.getBy();
            // previousBy is set only when the previous behavior is also a rotation; otherwise it
            // keeps its default.
            if (ObjectCasts.isInstanceOf(previousBehaviour, RotationEffect.class)) {
                rotationState.previousBy = ((RotationEffect) previousBehaviour).getBy();
            }
            return new ScaledValue(rotationState, duration);
        }
        if (ObjectCasts.isInstanceOf(behavior, FilterEffect.class)) {
            FilterEffect filterEffect = (FilterEffect) behavior;
            AudioPlayer filterPlayer = null;
            switch (filterEffect.getType()) {
                case 1:
                case 17:
                case 18:
                    filterPlayer = BlendEffectPlayer.create(shape, renderer, filterEffect);
                    break;
                case 3:
                case 5:
                case 6:
                case 11:
                    filterPlayer = ShapeEffectPlayer.createForShape(shape, renderer, filterEffect);
                    break;
                case 8:
                    filterPlayer = FadePlayer.createForShape(shape, renderer, filterEffect.getReveal() == 1);
                    break;
                case 12:
                    filterPlayer = BarFadeAnimation.createFromShape(shape, renderer, filterEffect.getSubtype() == 9, filterEffect.getReveal() == 1);
                    break;
            }
            if (filterPlayer != null) {
                return new ScaledValue(filterPlayer, duration);
            }
            return null;
        }
        if (ObjectCasts.isInstanceOf(behavior, PropertyEffect.class)) {
            PropertyEffect propertyEffect = (PropertyEffect) behavior;
            AudioPlayer propertyPlayer = PropertyEffectPlaying.buildPropertyAnimation(renderer, shape, propertyEffect);
            if (propertyPlayer != null) {
                return new ScaledValue(propertyPlayer, duration);
            }
            return null;
        }
        if (ObjectCasts.isInstanceOf(behavior, ScaleEffect.class)) {
            PointF2 scalePoint = ObjectCasts.castTo(behavior, ScaleEffect.class).getScalePoint().toPointF();
            // Scale values are percentages.
            MatrixTransformer matrixTransformer = new MatrixTransformer(renderer, shape, PointF3.multiply(new PointF3(scalePoint.getX(), scalePoint.getY()), 0.01f).copy());
            return new ScaledValue(matrixTransformer, duration);
        }
        if (ObjectCasts.isInstanceOf(behavior, SetEffect.class)) {
            ShapeEffectApplier shapeEffectApplierForEffect = ShapeEffectApplier.forEffect(shape, (SetEffect) behavior);
            if (shapeEffectApplierForEffect != null) {
                return new ScaledValue(shapeEffectApplierForEffect, duration);
            }
            return null;
        }
        if (!ObjectCasts.isInstanceOf(behavior, ColorEffect.class)) {
            return null;
        }
        ColorEffect colorEffect = (ColorEffect) behavior;
        if (!ColorEffectHandler.isColorEffectTarget(colorEffect)) {
            return null;
        }
        ColorEffectHandler colorEffectHandler = new ColorEffectHandler(shape, colorEffect);
        return new ScaledValue(colorEffectHandler, duration);
    }

    /**
     * With a path, each path point is mapped through the shape's position state and handed to the
     * path player. Without a path, the result is one straight move from the from-point to the
     * to-point.
     */
    private static AnimationNode createMotionPlayer(SlideShapeRenderer slideShapeRenderer, MotionEffect motionEffect, IShape sourceShape, double duration) {
        ShapePositionState shapePositionState = new ShapePositionState(sourceShape);
        IMotionPath motionPath = motionEffect.getPath();
        if (motionPath != null) {
            return createMotionPathPlayer(slideShapeRenderer, sourceShape, motionPath, duration, new AsyncDelegate() {
                @Override
                public String getDelegateId() {
                    // The identity hash ties the id to this particular position state, so
                    // delegates made for different shapes get different ids.
                    return "" + System.identityHashCode(shapePositionState) + "Aspose.Slides.Export.FramesStream.AnimationPlaying.ShapeMoveState.PathPointToPosition(System.Drawing.PointF)";
                }

                public PointF3 toPosition(PointF2 pointF2) {
                    return shapePositionState.pathPointToPosition(pointF2);
                }

                @Override
                public Object invoke(Object pointF) {
                    return toPosition((PointF2) pointF);
                }
            });
        }
        PointF3 lineStart = shapePositionState.pathPointToPosition(motionEffect.getFromPoint().toPointF()).copy();
        PointF3 lineEnd = shapePositionState.pathPointToPosition(motionEffect.getToPoint().toPointF()).copy();
        // The range stores the start point and the offset to the end, not the end point itself.
        final FloatRange floatRange = new FloatRange(lineStart.copy(), PointF3.subtract(lineEnd, lineStart).copy());
        return new ScaledValue(new MovePlayer(slideShapeRenderer, sourceShape, new MovePlayer.GetPointHandler() {
            @Override
            public String getDelegateId() {
                return "" + System.identityHashCode(floatRange) + "Aspose.Slides.Export.FramesStream.AnimationPlaying.LineCurve.Get(float)";
            }

            @Override
            public PointF3 invoke(float f) {
                return floatRange.lerp(f);
            }
        }), duration);
    }

    /**
     * Walks the path commands with startPoint as a cursor that begins at the mapped origin.
     * Command 0 moves the cursor, command 1 adds a line segment and command 2 adds a cubic Bézier
     * segment; any other command is skipped. Each segment records its length next to its
     * MovePlayer.
     */
    private static AnimationNode createMotionPathPlayer(final SlideShapeRenderer slideShapeRenderer, IShape sourceShape, IMotionPath motionPath, double duration, AsyncDelegate<PointF2, PointF3> asyncDelegate) {
        List<KeyValuePair<Double, MovePlayer>> list = new List<>();
        double totalLength = 0.0d;
        PointF3 startPoint = asyncDelegate.invoke(new PointF2(0.0f, 0.0f)).copy();
        for (int i = 0; i < motionPath.getCount(); i++) {
            MotionCmdPath motionCmdPath = (MotionCmdPath) motionPath.get_Item(i);
            if (motionCmdPath.getCommandType() == 0) {
                // A move only relocates the cursor and adds no segment or length.
                asyncDelegate.invoke(motionCmdPath.getPoints()[0].toPointF()).copyTo(startPoint);
            } else if (motionCmdPath.getCommandType() == 1) {
                PointF3 lineEnd2 = asyncDelegate.invoke(motionCmdPath.getPoints()[0].toPointF()).copy();
                final FloatRange floatRange = new FloatRange(startPoint.copy(), PointF3.subtract(lineEnd2, startPoint).copy());
                // The cursor moves to the line's end only after the range has copied the old
                // cursor as its start.
                lineEnd2.copyTo(startPoint);
                double segmentLength = floatRange.max.length();
                totalLength += segmentLength;
                list.addItem(new KeyValuePair<>(Double.valueOf(segmentLength), new MovePlayer(slideShapeRenderer, sourceShape, new MovePlayer.GetPointHandler() {
                    @Override
                    public String getDelegateId() {
                        return "" + System.identityHashCode(floatRange) + "Aspose.Slides.Export.FramesStream.AnimationPlaying.LineCurve.Get(float)";
                    }

                    @Override
                    public PointF3 invoke(float f) {
                        return floatRange.lerp(f);
                    }
                })));
            } else if (motionCmdPath.getCommandType() == 2) {
                // Points 0 and 1 are the control points and point 2 is the curve's end, which
                // becomes the new cursor.
                PointF3 lineEnd3 = asyncDelegate.invoke(motionCmdPath.getPoints()[2].toPointF()).copy();
                final BezierCurve bezierCurve = new BezierCurve();
                startPoint.copyTo(bezierCurve.start);
                asyncDelegate.invoke(motionCmdPath.getPoints()[0].toPointF()).copyTo(bezierCurve.control1);
                asyncDelegate.invoke(motionCmdPath.getPoints()[1].toPointF()).copyTo(bezierCurve.control2);
                lineEnd3.copyTo(bezierCurve.end);
                lineEnd3.copyTo(startPoint);
                double distance = bezierCurve.getLength();
                totalLength += distance;
                list.addItem(new KeyValuePair<>(Double.valueOf(distance), new MovePlayer(slideShapeRenderer, sourceShape, new MovePlayer.GetPointHandler() {
                    @Override
                    public String getDelegateId() {
                        return "" + System.identityHashCode(bezierCurve) + "Aspose.Slides.Export.FramesStream.AnimationPlaying.BezierBy4Points.Get(float)";
                    }

                    @Override
                    public PointF3 invoke(float f) {
                        return bezierCurve.getPoint(f);
                    }
                })));
            }
        }
        if (list.size() > 0) {
            double lengthScale = 0.0d;
            // If every segment has zero length, the scale stays 0 and each segment gets a duration
            // of 0.
            if (totalLength > 0.0d) {
                lengthScale = 1.0d / totalLength;
            }
            // A single segment takes the whole duration whatever its length.
            if (list.size() == 1) {
                KeyValuePair<Double, MovePlayer> keyValuePairClone = list.get_Item(0).Clone();
                return new ScaledValue(keyValuePairClone.getValue(), duration);
            }
            // Each segment gets a share of the duration proportional to its length.
            SequentialPlayer sequentialPlayer = new SequentialPlayer();
            Iterator<KeyValuePair<Double, MovePlayer>> it = list.iterator();
            try {
                while (it.hasNext()) {
                    KeyValuePair<Double, MovePlayer> next = it.next();
                    MovePlayer value = next.getValue();
                    // E.g. lengths 30 and 10 with a duration of 1000 give 750 and 250.
                    double share = next.getKey().doubleValue() * lengthScale;
                    sequentialPlayer.addPlayer(new ScaledValue(value, duration * share));
                }
            } finally {
                // The iterator is disposed even if building a player throws.
                if (ObjectCasts.isDisposable(it, IDisposable.class)) {
                    ((IDisposable) it).dispose();
                }
            }
            return sequentialPlayer;
        }
        // Reached when the path held no line or curve commands.
        return null;
    }
}
