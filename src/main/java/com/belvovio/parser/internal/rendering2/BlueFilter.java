/*
 * Colour effect that multiplies only the blue channel by the effect's value, reports effect type 4
 * and writes that value under the key "blueMod".
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.Color2;
import com.belvovio.parser.internal.chart.render.internal.FloatUtil;

final class BlueFilter extends EffectBase
{
    @Override
    public final Color2 apply(Color2 c)
    {
        // With value 0.5, blue 200 becomes round(200 * 0.5); alpha, red and green are copied
        // unchanged.
        return new Color2(c.getAlpha(), c.getRed(), c.getGreen(), FloatUtil.round(c.getBlue() * this.getValue()));
    }

    @Override
    public final int getEffectType()
    {
        return 4;
    }

    @Override
    protected final EffectBase createInstance()
    {
        return new BlueFilter();
    }

    @Override
    public final void write(String name, StyleWriter styleWriter)
    {
        this.writeValue("blueMod", name, this.getValue(), styleWriter);
    }
}
