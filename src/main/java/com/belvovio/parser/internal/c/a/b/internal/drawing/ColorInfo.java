/*
 * Wraps a DrawingColor and turns it into SVG attribute values: a hex color string, an opacity
 * string rounded to hundredths, and a check for alpha below 255, which SvgPathWriter uses to
 * decide whether to write fill-opacity.
 */
package com.belvovio.parser.internal.c.a.b.internal.drawing;

import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.text.sst.DrawingColor;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

/**
 * Color information.
 * */
public class ColorInfo {

    private DrawingColor color = new DrawingColor();

    public DrawingColor getColor() {
        return color;
    }

    /**
     * Keeps the given instance rather than a copy, so later changes to it show through getColor
     * and the formatted values.
     */
    public ColorInfo(DrawingColor color) {
        this.color = color;
    }

    public String toHex() {
        return StringUtils.format("#{0:x2}{1:x2}{2:x2}",
                new Object[]{
                        color.getRed(),
                        color.getGreen(),
                        color.getBlue()
                });
    }

    public String getOpacity() {
        return SvgNumberFormat.format((double) (TypeUtils.toInt32(
                TypeUtils.toDouble(color.getAlpha(), 6) / 255.0 * 100.0 + 0.5,
                14) / 100f));
    }

    public boolean hasTransparency() {
        return TypeUtils.toInt32(color.getAlpha(), 6) < 255;
    }

}
