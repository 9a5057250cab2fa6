/*
 * Blue-offset color effect: it adds the effect value times 255 to a color's blue channel and
 * writes the raw value as a "blueOff" style attribute.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.Color2;
import com.belvovio.parser.internal.chart.render.internal.FloatUtil;

final class BlueOffsetEffect
extends ColorValue {
    @Override
    public final int getTypeCode() {
        return 5;
    }

    @Override
    public final Color2 applyBlueOffset(Color2 color) {
        // A value of 0.5 adds the FloatUtil.toInt conversion of 127.5 to blue, while alpha, red
        // and green pass through unchanged.
        return new Color2(color.getAlpha(), color.getRed(), color.getGreen(), color.getBlue() + FloatUtil.toInt(255.0 * this.getValue()));
    }

    @Override
    protected final ColorValue createCopy() {
        return new BlueOffsetEffect();
    }

    @Override
    public final void applyTo(String targetName, StyleWriter wr) {
        this.writeAttribute("blueOff", targetName, this.getValue(), wr);
    }
}
