/*
 * Copies rotation values between an IRotationEffect and an AnimationRange: copyRotationFrom moves
 * the range's from, to and by offsets into the effect, and readRotationAnimation creates an
 * "animRot" node through the factory, fills its offsets from the effect and hands its behavior
 * back.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.markup.AnimationBehavior;
import com.belvovio.parser.internal.c.a.s.internal.markup.AnimationRange;
import com.belvovio.parser.internal.c.a.s.internal.markup.NamedObject;

class RotationEffectHelper {
    public static void copyRotationFrom(IRotationEffect effect, AnimationRange range) {
        effect.setFrom(range.getFromOffset());
        effect.setTo(range.getToOffset());
        effect.setBy(range.getByOffset());
    }

    public static void readRotationAnimation(IRotationEffect effect, NamedObject.NodeFactory nodeFactory, AnimationBehavior[] behaviorHolder) {
        AnimationRange animRot = (AnimationRange) nodeFactory.create("animRot").getElement();
        // behaviorHolder serves as an out parameter, so the caller must supply an array with at
        // least one slot.
        behaviorHolder[0] = animRot.getBehavior();
        animRot.setFromOffset(effect.getFrom());
        animRot.setToOffset(effect.getTo());
        animRot.setByOffset(effect.getBy());
    }
}
