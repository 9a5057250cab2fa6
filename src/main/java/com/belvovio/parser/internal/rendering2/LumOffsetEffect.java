/*
 * A color effect that shifts the luminance of a color by its value, keeps the original alpha,
 * writes itself as "lumOff" and reports code 19.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.Color2;
import com.belvovio.parser.internal.chart.render.internal.EffectBuilder;

final class LumOffsetEffect extends ColorValue {
    @Override
    public final Color2 apply(Color2 baseColor) {
        EffectBuilder effectBuilder = new EffectBuilder(baseColor);
        // The value is added to the current luminance rather than replacing it.
        effectBuilder.setLuminance(effectBuilder.getLuminance() + getValue());
        // Only the RGB comes from the builder; the alpha is carried over unchanged.
        return new Color2(baseColor.getAlpha(), effectBuilder.getRgb());
    }

    @Override
    public final int getCode() {
        return 19;
    }

    @Override
    protected final ColorValue createCopy() {
        return new LumOffsetEffect();
    }

    @Override
    public final void serialize(String outerTag, StyleWriter styleWriter) {
        writeValue("lumOff", outerTag, getValue(), styleWriter);
    }
}
