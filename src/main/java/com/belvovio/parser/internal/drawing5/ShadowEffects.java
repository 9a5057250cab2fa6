/*
 * Copies inner-shadow settings between the shadow model and its markup effect. applyInnerShadow
 * reads blur radius, direction, distance and color from the effect. applyInnerShadowLazy writes
 * them into an effect supplied by a callback.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.enumeration.DelegateCallback;
import com.belvovio.parser.internal.c.a.s.internal.markup.InnerShadowEffect;
import com.belvovio.parser.internal.c.a.s.internal.markup.NamedObject;

class ShadowEffects {
    public static void applyInnerShadow(IInnerShadow innerShadow, InnerShadowEffect innerShadowEffect) {
        // A missing effect leaves the shadow unchanged.
        if (innerShadowEffect == null) {
            return;
        }

        innerShadow.setBlurRadius(innerShadowEffect.getBlurRadius());
        innerShadow.setDirection(innerShadowEffect.getDirection());
        innerShadow.setDistance(innerShadowEffect.getDistance());
        ColorWriter.applyColor(innerShadow.getShadowColor(), innerShadowEffect.getColor());
    }

    public static void applyInnerShadowLazy(IInnerShadow innerShadow, DelegateCallback<InnerShadowEffect> callback) {
        // The callback runs only after this null check, so no effect object is requested when
        // there is no shadow.
        if (innerShadow == null) {
            return;
        }

        final InnerShadowEffect innerShadowEffect = callback.invoke();

        innerShadowEffect.setBlurRadius(innerShadow.getBlurRadius());
        innerShadowEffect.setDirection(innerShadow.getDirection());
        innerShadowEffect.setDistance(innerShadow.getDistance());

        ColorWriter.saveColor(innerShadow.getShadowColor(), new NamedObject.NodeFactory() {
            @Override
            public String getDelegateId() {
                // The effect's identity hash is prefixed to a fixed string, tying the id to this
                // effect instance.
                return System.identityHashCode(innerShadowEffect) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_InnerShadowEffectElementData.AddColor(System.String)";
            }

            @Override
            public NamedObject create(String delegateId) {
                return innerShadowEffect.addColor(delegateId);
            }
        });
    }
}
