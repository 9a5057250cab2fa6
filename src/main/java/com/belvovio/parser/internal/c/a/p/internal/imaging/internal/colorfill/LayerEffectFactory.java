/*
 * Turns one descriptor item into a layer effect object chosen by the item's key name, records it
 * in the given LayerEffects and returns it. Each recognised key follows the same three steps:
 * build the effect from the item, set layerEffects enabled, then add the effect to its channels. A
 * null item or an unrecognised key yields null and leaves layerEffects untouched.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.colorfill;

import com.belvovio.parser.internal.c.a.p.internal.exceptions.FormatException2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionary.DescriptorItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionary.LayerEffects;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.typemodel.StringUtils;

public final class LayerEffectFactory {
    private LayerEffectFactory() {
    }

    /**
     * Keys are tested in order and the first match wins; layerEffects must be non-null whenever
     * the key matches one of the six names.
     */
    public static Effect createLayerEffect(DescriptorItem item, LayerEffects layerEffects) {
        if (item == null)
            return null;

        if (StringUtils.isEqual(item.getKeyName().getName(), "patternFill")) {
            ShadowEffect effect = new ShadowEffect(item);
            layerEffects.setEnabled(true);
            // Throws FormatException2 if layerEffects still reports disabled after
            // setEnabled(true); the effect is then not added.
            if (!layerEffects.isEnabled())
                throw new FormatException2("Pattern overlay resource has not valid fields");
            layerEffects.getChannels().addItem(effect);
            return effect;
        }

        if (StringUtils.isEqual(item.getKeyName().getName(), "IrSh")) {
            InnerShadowEffect effect = new InnerShadowEffect(item);
            layerEffects.setEnabled(true);
            if (!layerEffects.isEnabled())
                throw new FormatException2("Inner shadow resource has invalid field(s)");
            layerEffects.getChannels().addItem(effect);
            return effect;
        }

        if (StringUtils.isEqual(item.getKeyName().getName(), "DrSh")) {
            DropShadowEffect effect = new DropShadowEffect(item);
            layerEffects.setEnabled(true);
            if (!layerEffects.isEnabled())
                throw new FormatException2("Drop shadow resource has not valid fields");
            layerEffects.getChannels().addItem(effect);
            return effect;
        }

        if (StringUtils.isEqual(item.getKeyName().getName(), "SoFi")) {
            ColorOverlayEffect2 effect = new ColorOverlayEffect2(item);
            layerEffects.setEnabled(true);
            if (!layerEffects.isEnabled())
                throw new FormatException2("Solid Fill(Color Overlay) resource has not valid fields");
            layerEffects.getChannels().addItem(effect);
            return effect;
        }

        if (StringUtils.isEqual(item.getKeyName().getName(), "GrFl")) {
            ColorOverlayEffect effect = new ColorOverlayEffect(item);
            layerEffects.setEnabled(true);
            if (!layerEffects.isEnabled())
                throw new FormatException2("Gradient Fill(Gradient Overlay) resource has not valid fields");
            layerEffects.getChannels().addItem(effect);
            return effect;
        }

        if (StringUtils.isEqual(item.getKeyName().getName(), "FrFX")) {
            Stroke2 effect = new Stroke2(item);
            layerEffects.setEnabled(true);
            if (!layerEffects.isEnabled())
                throw new FormatException2("Stroke resource has not valid fields");
            layerEffects.getChannels().addItem(effect);
            return effect;
        }

        // Any other key name, including a different case, falls through to here.
        return null;
    }
}
