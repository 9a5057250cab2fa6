package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.markup.AnimationBehavior;
import com.belvovio.parser.internal.c.a.s.internal.markup.AnimationSet;
import com.belvovio.parser.internal.c.a.s.internal.markup.NamedObject;

class EffectSetters {
    /**
     * Reads the target value of a set animation into the effect.
     */
    public static void applyValue(ISetEffect effect, AnimationSet animationSet) {
        // The target is read only when one exists; otherwise the effect's current value is left as
        // it was rather than being cleared.
        if (animationSet.getTarget() != null)
            effect.setTo(VariantValueConverter.readValue(animationSet.getTarget()));
    }

    /**
     * Creates a "set" animation element, returns its behavior through the array
     * and writes the effect's target value into it when present.
     */
    public static void applySetter(ISetEffect effect, NamedObject.NodeFactory factory, AnimationBehavior[] behavior) {
        // The cast assumes that the factory returns an AnimationSet element for the name "set".
        AnimationSet animationSet = (AnimationSet) factory.create("set").getElement();
        // A one-element array acts as an out parameter, so the caller must pass an array of length
        // one or more. Only index 0 is written.
        behavior[0] = animationSet.getBehavior();
        // A target element is created only when there is a value to write, so an effect with no
        // value produces a set element without a target.
        if (effect.getTo() != null) {
            animationSet.createTarget();
            VariantValueConverter.writeValue(effect.getTo(), animationSet.getTarget());
        }
    }
}
