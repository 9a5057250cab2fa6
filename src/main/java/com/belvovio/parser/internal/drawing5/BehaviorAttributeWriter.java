/*
 * Moves animation behavior data between effect objects and their markup nodes. applyEffect fills
 * an effect from a node. It casts the node to the markup type that belongs to the effect's kind
 * and hands both to a kind-specific helper. It then adds one property to the effect for each
 * attribute name on the node's behavior. applyEffectWithValues goes the other way: a kind-specific
 * helper fills the markup from the effect, then the effect's properties are written as attribute
 * names on the first behavior in the array. Both methods test the kinds in the same order, so an
 * effect that matches several interfaces is handled by the first one that matches.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.markup.AnimateBehavior;
import com.belvovio.parser.internal.c.a.s.internal.markup.AnimateColor;
import com.belvovio.parser.internal.c.a.s.internal.markup.AnimationBehavior;
import com.belvovio.parser.internal.c.a.s.internal.markup.AnimationRange;
import com.belvovio.parser.internal.c.a.s.internal.markup.AnimationSet;
import com.belvovio.parser.internal.c.a.s.internal.markup.AttributeNameList;
import com.belvovio.parser.internal.c.a.s.internal.markup.MotionPathElement;
import com.belvovio.parser.internal.c.a.s.internal.markup.NamedObject;
import com.belvovio.parser.internal.c.a.s.internal.markup.OoxmlHelper;
import com.belvovio.parser.internal.c.a.s.internal.markup.TimingCommand;
import com.belvovio.parser.internal.c.a.s.internal.markup.Transition2;
import com.belvovio.parser.internal.c.a.s.internal.markup.ZoomEffect;

import java.util.Iterator;

class BehaviorAttributeWriter
{
    /**
     * Fills b from node. node must be the markup type paired with b's kind (a color effect with
     * AnimateColor, a command effect with TimingCommand, and so on), because it is cast to that
     * type.
     */
    public static void applyEffect(IBehavior b, OoxmlHelper node, SlideContext2 context)
    {
        // Each branch below either assigns this from the matched node's getBehavior or throws, so
        // the attribute-name step after the chain always works on the behavior of the matched
        // node.
        AnimationBehavior behavior = null;
        if (ObjectCasts.isInstanceOf(b, IColorEffect.class))
        {
            AnimateColor color = (AnimateColor)ObjectCasts.castTo(node, AnimateColor.class);
            behavior = color.getBehavior();
            EffectColorApplier.applyColorValues((IColorEffect)b, color);
        }
        else if (ObjectCasts.isInstanceOf(b, ICommandEffect.class))
        {
            TimingCommand tc = (TimingCommand)ObjectCasts.castTo(node, TimingCommand.class);
            behavior = tc.getBehavior();
            EffectCommands.applyCommand((ICommandEffect)b, tc, context);
        }
        else if (ObjectCasts.isInstanceOf(b, IFilterEffect.class))
        {
            Transition2 filter = (Transition2)ObjectCasts.castTo(node, Transition2.class);
            behavior = filter.getBehavior();
            TransitionEffects.copyFromSource((IFilterEffect)b, filter);
        }
        else if (ObjectCasts.isInstanceOf(b, IMotionEffect.class))
        {
            MotionPathElement motion = (MotionPathElement)ObjectCasts.castTo(node, MotionPathElement.class);
            behavior = motion.getBehavior();
            MotionEffectConverter.applyEffectOptions((IMotionEffect)b, motion);
        }
        else if (ObjectCasts.isInstanceOf(b, IPropertyEffect.class))
        {
            AnimateBehavior prop = (AnimateBehavior)ObjectCasts.castTo(node, AnimateBehavior.class);
            behavior = prop.getBehavior();
            AnimationEffectMapper.applyAnimation((IPropertyEffect)b, prop);
        }
        else if (ObjectCasts.isInstanceOf(b, IRotationEffect.class))
        {
            AnimationRange rotate = (AnimationRange)ObjectCasts.castTo(node, AnimationRange.class);
            behavior = rotate.getBehavior();
            RotationEffectHelper.copyRotationFrom((IRotationEffect)b, rotate);
        }
        else if (ObjectCasts.isInstanceOf(b, IScaleEffect.class))
        {
            ZoomEffect zoom = (ZoomEffect)ObjectCasts.castTo(node, ZoomEffect.class);
            behavior = zoom.getBehavior();
            ScaleEffectSetter.applyScaleEffects((IScaleEffect)b, zoom);
        }
        else if (ObjectCasts.isInstanceOf(b, ISetEffect.class))
        {
            AnimationSet set = (AnimationSet)ObjectCasts.castTo(node, AnimationSet.class);
            behavior = set.getBehavior();
            EffectSetters.applyValue((ISetEffect)b, set);
        }
        else
        {
            // An effect of none of the eight kinds throws here, before any properties are touched.
            throw new com.belvovio.parser.internal.drawing5.exceptions.Exception();
        }

        // A missing or empty attribute name list leaves b's properties unchanged.
        if ((behavior.getAttrNameList() != null) && (behavior.getAttrNameList().getValues().length > 0))
        {
            for (String value : behavior.getAttrNameList().getValues())
            {
                // Each name becomes a property looked up by value and is appended in list order; a
                // name listed twice leads to two addItem calls.
                BehaviorProperty property = BehaviorProperty.getOrCreateByValue(value);
                b.getProperties().addItem(property);
            }
        }
    }

    /**
     * Fills the markup side from b. doc and attrs go to the kind-specific helper. attrs must hold
     * at least one element whenever b has properties, because applyProperties writes to attrs[0].
     */
    public static void applyEffectWithValues(IBehavior b, NamedObject.NodeFactory doc, AnimationBehavior[] attrs)
    {
        if (ObjectCasts.isInstanceOf(b, IColorEffect.class)) {
            EffectColorApplier.applyColorValues((IColorEffect)b, doc, attrs);
        } else if (ObjectCasts.isInstanceOf(b, ICommandEffect.class)) {
            EffectCommands.readCommand((ICommandEffect)b, doc, attrs);
        } else if (ObjectCasts.isInstanceOf(b, IFilterEffect.class)) {
            TransitionEffects.copyToTarget((IFilterEffect)b, doc, attrs);
        } else if (ObjectCasts.isInstanceOf(b, IMotionEffect.class)) {
            MotionEffectConverter.readEffectState((IMotionEffect)b, doc, attrs);
        } else if (ObjectCasts.isInstanceOf(b, IPropertyEffect.class)) {
            AnimationEffectMapper.createAnimation((IPropertyEffect)b, doc, attrs);
        } else if (ObjectCasts.isInstanceOf(b, IRotationEffect.class)) {
            RotationEffectHelper.readRotationAnimation((IRotationEffect)b, doc, attrs);
        } else if (ObjectCasts.isInstanceOf(b, IScaleEffect.class)) {
            ScaleEffectSetter.readScaleEffects((IScaleEffect)b, doc, attrs);
        } else if (ObjectCasts.isInstanceOf(b, ISetEffect.class)) {
            EffectSetters.applySetter((ISetEffect)b, doc, attrs);
        } else {
            throw new com.belvovio.parser.internal.drawing5.exceptions.Exception();
        }

        // Runs only after the kind-specific helper returns; an unknown kind throws first, so no
        // attribute names are written for it.
        applyProperties(b, attrs);
    }

    /**
     * Writes b's properties as attribute names. With no properties nothing is added and attrs is
     * not read, so it may then be empty.
     */
    private static void applyProperties(IBehavior b, AnimationBehavior[] attrs)
    {
        if (b.getProperties().size() > 0)
        {
            // A new attribute name list is added to the first behavior only; other entries of
            // attrs get none.
            AttributeNameList attrNames = attrs[0].addAttrNameList();
            Iterator localIterator = b.getProperties().iterator();
            try
            {
                while (localIterator.hasNext())
                {
                    BehaviorProperty property = (BehaviorProperty)localIterator.next();
                    // Each property's value string is passed to the list in iteration order.
                    attrNames.parseLong(property.getValue());
                }

            }
            finally
            {
                // The iterator is disposed in finally, so this happens even if a value throws.
                if (ObjectCasts.isDisposable(localIterator, IDisposable.class))
                    ((IDisposable)localIterator).dispose();
            }
        }
    }
}
