/*
 * Controls how a shape's text is animated paragraph by paragraph: it holds the shape's effects and
 * their sequence, adds effects, swaps the background-shape effect, and rebuilds one effect per
 * paragraph from the first effect when the build type changes. setSequence must be called before
 * addEffect or the background setter, and before a build type change on a shape with a text frame,
 * because each of these reads the sequence. After each change to the effect list,
 * updateEffectOwners points every effect's sound settings back at this object.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.drawing5.dotnet.System.IDisposable;
import com.belvovio.parser.internal.drawing5.dotnet.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.markup.TimeRange;

import java.util.Iterator;

public class TextAnimation implements ITextAnimation {
    /**
     * A value of 0 means no paragraph build; values 1 to 6 select a rebuild in applyBuildType.
     */
    int buildType = 0;
    int shapeIndex = -1;

    private Sequence sequence;
    private ShapeEffects shapeEffects = new ShapeEffects();
    boolean dirty;

    @Override
    public final IEffect addEffect(int effectType, int subtype, int triggerType) {
        int animationType = AnimationTypes.getAnimationType(effectType, subtype);
        Effect effect = getSequence().createEffect(getShapeEffects().getShape(),
                effectType, subtype, animationType, triggerType);
        getShapeEffects().getEffects().addItem(effect);
        updateEffectOwners();
        return effect;
    }

    @Override
    public final int getBuildType() {
        return buildType;
    }

    @Override
    public final void setBuildType(int value) {
        int oldValue = buildType;
        buildType = value;
        applyBuildType(oldValue);
    }

    @Override
    public final IEffect getEffectAnimateBackgroundShape() {
        return getShapeEffects().getBackgroundEffect();
    }

    @Override
    public final void setEffectAnimateBackgroundShape(IEffect value) {
        if (getShapeEffects().getBackgroundEffect() != null) {
            getSequence().getTimeline().getEffects().removeItem(
                    getShapeEffects().getBackgroundEffect());
            getShapeEffects().getEffects().removeItem(
                    getShapeEffects().getBackgroundEffect());
            getShapeEffects().setBackgroundEffect((IEffect) null);
        }

        if (value != null) {
            getShapeEffects().setBackgroundEffect(
                    (IEffect) value);
            // The effect is inserted at index 0 in both lists, so the background effect comes
            // before the paragraph effects.
            getSequence().getTimeline().getEffects()
                    .insertItem(0, (IEffect) value);
            getShapeEffects().getEffects().insertItem(0,
                    (IEffect) value);
        }

        updateEffectOwners();

    }

    final Sequence getSequence() {
        return sequence;
    }

    final void setSequence(Sequence value) {
        sequence = value;
    }

    final ShapeEffects getShapeEffects() {
        return shapeEffects;
    }

    /**
     * Each item is cast to Effect, so the list may hold only Effect instances. The iterator is
     * disposed if it supports disposal, even when a cast fails.
     */
    final void updateEffectOwners() {
        Iterator<IEffect> effectEnum = getShapeEffects().getEffects()
                .iterator();
        try {
            while (effectEnum.hasNext())
                ((Effect) effectEnum.next()).getSoundSettings().setTextAnimation(this);
        } finally {
            if (ObjectCasts.isInstance(effectEnum, IDisposable.class))
                ((IDisposable) effectEnum).dispose();
        }

    }

    final void applyBuildType(int oldValue) {
        // Build type 0 leaves the existing effects untouched.
        if (buildType == 0)
            return;

        IAutoShape shape = ObjectCasts.castOrNull(getShapeEffects().getShape(), IAutoShape.class);
        if (shape != null && shape.getTextFrame() != null) {
            // When leaving type 0, other text animations on this shape that are still at 0 are set
            // to 1 by writing the field directly, which skips their own rebuild.
            if (oldValue == 0) {
                for (IEffect effect : getSequence().getEffectsByShape(shape)) {
                    if (effect.getTextAnimation() != null && effect.getTextAnimation().getBuildType() == 0)
                        ((TextAnimation) effect.getTextAnimation()).buildType = 1;
                }
            }

            // Build types 1 to 6 map to maximum paragraph depths -1 to 4; any other value rebuilds
            // nothing.
            switch (buildType) {
                case 1:
                    buildParagraphEffects(shape, -1, oldValue);
                    break;
                case 2:
                    buildParagraphEffects(shape, 0, oldValue);
                    break;
                case 3:
                    buildParagraphEffects(shape, 1, oldValue);
                    break;
                case 4:
                    buildParagraphEffects(shape, 2, oldValue);
                    break;
                case 5:
                    buildParagraphEffects(shape, 3, oldValue);
                    break;
                case 6:
                    buildParagraphEffects(shape, 4, oldValue);
            }

        }
    }

    // Replaces the shape's paragraph effects with one effect per non-empty paragraph.
    private void buildParagraphEffects(IAutoShape shape, int maxLevel, int oldValue) {
        // The method works on a snapshot because the loop below removes items from the live lists.
        IEffect[] effects = getShapeEffects().getEffects().toArray(new IEffect[0]);
        if (effects.length == 0)
            return;

        ParagraphCollection paragraphs = (ParagraphCollection) shape.getTextFrame().getParagraphs();
        List<Integer> nonEmpty = new List<Integer>();

        for (int i = 0; i < paragraphs.getCount(); i++) {
            if (!StringHelper.isNullOrEmpty(paragraphs.get_Item(i).getText()))
                nonEmpty.addItem(i);
        }

        // The method returns here only when the text frame has no paragraphs at all; if every
        // paragraph is empty, an effect on paragraph 0 is still set below.
        if (nonEmpty.size() == 0 && paragraphs.getCount() == 0)
            return;

        int type;
        Effect effect;
        // The first effect is the template for every clone. Its time range is cleared first, so
        // the clones copy a null range.
        effect = (Effect) effects[0];
        effect.getSoundSettings().setTimeRange((TimeRange) null);
        IEffect[] objArray = effects;
        int i = 0;

        for (int length = objArray.length; i < length; ++i) {
            Effect item = (Effect) objArray[i];
            // Effects that already target a paragraph range or a text target are dropped and built
            // again below; the first effect is kept as the template, and stays in the lists when it
            // is reused for the first paragraph.
            if ((item != effect || oldValue <= 0 || (nonEmpty.size() > 0 && getShapeEffects().getBackgroundEffect() != null))
                    && (item.fromIndex > -1 || item.toIndex > -1 || item.getSoundSettings().getTextTarget() != null)) {
                getSequence().getTimeline().getEffects().removeItem(item);
                getShapeEffects().getEffects().removeItem(item);
            }
        }
        // The animation type is taken from the template so every clone shares it.
        type = AnimationTypes.getAnimationType(effect.getType(), effect.getSubtype());

        Effect effect2;
        int t;
        // With no text, a shape that was built before moves the template to paragraph 0; otherwise
        // a clone with trigger type 2 is added for paragraph 0.
        if (nonEmpty.size() == 0) {
            if (oldValue > 0) {
                effect.setParagraphRange(0, 0,
                        (ParagraphCollection) shape.getTextFrame().getParagraphs());
            } else {
                effect2 = cloneEffect(effect, type);
                t = 2;
                effect2.getTiming().setTriggerType(t);
                t = 0;
                effect2.setParagraphRange(0, t, (ParagraphCollection) shape
                        .getTextFrame().getParagraphs());
                getShapeEffects().getEffects().addItem(effect2);
            }
        }

        for (int p = 0; p < nonEmpty.size(); ++p) {
            t = (Integer) nonEmpty.get_Item(p);
            // The first non-empty paragraph reuses the template only when rebuilding from a
            // non-zero type with no background effect; otherwise each paragraph gets a clone.
            if (p != 0 || oldValue <= 0 || getShapeEffects().getBackgroundEffect() != null) {
                effect2 = cloneEffect(effect, type);
                // For example, build type 3 gives maxLevel 1, so a paragraph at depth 2 gets
                // trigger type 2 while depths 0 and 1 keep the template's trigger. Build type 1
                // sets trigger type 2 on every clone.
                if (buildType == 1 || paragraphs.get_Item(t)
                        .getParagraphFormat().getDepth() > maxLevel)
                    effect2.getTiming().setTriggerType(2);
                effect2.setParagraphRange(t, t, (ParagraphCollection) shape
                        .getTextFrame().getParagraphs());
                getShapeEffects().getEffects().addItem(effect2);
            } else {
                effect.setParagraphRange(t, t,
                        (ParagraphCollection) shape.getTextFrame()
                                .getParagraphs());
            }
        }
        updateEffectOwners();
    }

    /**
     * Creates a new effect of the template's type and subtype through the sequence and replaces
     * its behaviors with the template's. It then copies the timing and time range and sets the
     * sound settings root to the root of the sequence owner's parent.
     */
    private Effect cloneEffect(Effect effect, int type) {
        Effect clone = getSequence().createEffect(getShapeEffects().getShape(),
                effect.getType(), effect.getSubtype(), type,
                effect.getTiming().getTriggerType());
        clone.getBehaviors().clear();
        Iterator<IBehavior> behaviorenum = effect.getBehaviors().iterator();
        try {
            while (behaviorenum.hasNext()) {
                IBehavior behavior = behaviorenum.next();
                clone.getBehaviors().add((IBehavior) behavior);
            }
        } finally {
            if (ObjectCasts.isInstance(behaviorenum, IDisposable.class))
                ((IDisposable) behaviorenum).dispose();
        }

        ((Timing) clone.getTiming()).copyFrom(effect.getTiming());
        clone.getSoundSettings().setTimeRange(effect.getSoundSettings().getTimeRange());
        clone.getSoundSettings().setRoot(getSequence().getOwner().getParent().getRoot());
        return clone;
    }
}
