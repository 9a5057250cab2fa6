/*
 * Binds an effect to the slide object whose id it is given, searching the lookup's shapes first
 * and its paragraphs second, so an id present in both maps binds to the shape. A shape match only
 * sets the target shape on the effect's sound settings. A paragraph match also builds a text
 * animation, registers it with the timeline of the enclosing shape's slide, links it and the
 * effect to each other, and narrows the effect to that one paragraph. A null effect throws, while
 * a null or empty id returns without changes.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.drawing5.ms.System.StringHelper;

class EffectApplier {
    public static void applyEffect(Effect effect, String id, SlideLookup lookup) {
        if (effect == null) {
            throw new ArgumentNullException("effect");
        }
        if (StringHelper.isNullOrEmpty(id)) {
            return;
        }

        {
            if (lookup.getShapes().containsKey(id)) {
                effect.getSoundSettings().setTargetShape((IShape) lookup.getShapes().get_Item(id));
            } else if (lookup.getParagraphs().containsKey(id)) {
                Paragraph paragraph = (Paragraph) lookup.getParagraphs().get_Item(id);
                IShape shape = ObjectCasts.castTo(paragraph.getParentContainer().getShapeHolder().getShape(), IShape.class);

                // If the paragraph's container holder is not a shape, the effect is left
                // untouched.
                if (shape == null) {
                    return;
                }

                int index = paragraph.getParagraphIndex();
                // An index of -1 leaves the effect unbound, with no animation created.
                if (index != -1) {
                    effect.getSoundSettings().setTargetShape(shape);

                    TextAnimation textAnimation = new TextAnimation();

                    textAnimation.setSequence((Sequence) effect.getSequence());

                    textAnimation.dirty = true;
                    ((TextAnimationCollection) shape.getSlide().getTimeline().getTextAnimationCollection()).addAnimation(textAnimation);

                    textAnimation.getShapeEffects().setEffect(effect);
                    textAnimation.getShapeEffects().setShape(shape);
                    textAnimation.getShapeEffects().getEffects().addItem(effect);

                    effect.getSoundSettings().setAnimation(textAnimation);
                    // Start and end are both the paragraph's index, so the effect covers exactly
                    // that paragraph; for index 3 the range is 3 to 3.
                    effect.setParagraphRange(index, index, paragraph.getParentContainer());
                }
            }
        }
    }
}
