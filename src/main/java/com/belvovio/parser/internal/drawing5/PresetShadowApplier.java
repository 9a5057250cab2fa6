/*
 * Copies a preset outer shadow between markup and an IPresetShadow model. applyPresetShadow reads
 * direction, distance, color and preset from an OuterShadow. applyDeferredPresetShadow writes the
 * same four values back into a shadow obtained from a callback. Each method returns early when its
 * source is null.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.enumeration.DelegateCallback;
import com.belvovio.parser.internal.c.a.s.internal.markup.NamedObject;
import com.belvovio.parser.internal.c.a.s.internal.markup.OuterShadow;

class PresetShadowApplier {
    public static void applyPresetShadow(IPresetShadow thisShadow, final OuterShadow shadow) {
        if (shadow == null)
            return;
        thisShadow.setDirection(shadow.getDirection());
        thisShadow.setDistance(shadow.getDistance());
        ColorWriter.applyColorSetting(thisShadow.getShadowColor(), shadow.getColor());
        thisShadow.setPreset(shadow.getPresetValue());
    }

    public static void applyDeferredPresetShadow(IPresetShadow thisShadow,
                                                 final DelegateCallback<OuterShadow> shadowDelegate) {
        if (thisShadow == null)
            return;

        // The target element is requested only after the null check, so no shadow element is
        // created when the model has no shadow.
        final OuterShadow shadow = shadowDelegate.invoke();
        shadow.setDirection(thisShadow.getDirection());
        shadow.setDistance(thisShadow.getDistance());
        ColorWriter.applyColorDelegate(thisShadow.getShadowColor(), new NamedObject.NodeFactory() {
            @Override
            public String getDelegateId() {
                // The callback id combines the shadow's identity hash with a fixed name, which
                // makes it distinct for each shadow instance.
                return System.identityHashCode(shadow)
                        + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_PresetShadowEffectElementData.AddColor(System.String)";
            }

            @Override
            public NamedObject create(String name) {
                return shadow.parseLong(name);
            }
        });

        shadow.setPresetValue(thisShadow.getPreset());
    }
}
