/*
 * Describes one sized box: a base size, a scale factor that starts at 1, leading and trailing
 * spacing, a font unit and an optional parent. getScaledSize multiplies size by scale and adds the
 * spacing, then rounds the result and passes it to TypeUtils.scaleToBits.
 */
package com.belvovio.parser.internal.barcode.internal.factory;

import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.FontUnit;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

public class LayoutBox {
    private float scale;
    private int size;
    private int leading;
    private int trailing;
    private FontUnit unit;

    private LayoutBox parent;

    public LayoutBox() {
        setScale(1f);
    }

    public LayoutBox(int size) {
        this();
        setSize(size);
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float value) {
        scale = value;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int value) {
        size = value;
    }

    public int getLeading() {
        return leading;
    }

    public void setLeading(int value) {
        leading = value;
    }

    public int getTrailing() {
        return trailing;
    }

    public void setTrailing(int value) {
        trailing = value;
    }

    public int getSpacing() {
        return getLeading() + getTrailing();
    }

    /**
     * With size 100, scale 1.5, leading 4 and trailing 6, this gives 150 + 10 = 160 before
     * rounding and scaleToBits.
     */
    public int getScaledSize() {
        return TypeUtils.scaleToBits(MathUtil.round(getSize() * getScale() + getSpacing()), 14);
    }

    /**
     * Like the two getFull methods below, adds only the direct parent's value, not that of further
     * ancestors; without a parent it equals the box's own value.
     */
    public int getFullSpacing() {
        return getSpacing() + ((getParent() == null) ? 0 : getParent().getSpacing());
    }

    public int getFullSize() {
        return getSize() + ((getParent() == null) ? 0 : getParent().getSize());
    }

    public int getFullScaledSize() {
        return getScaledSize() + ((getParent() == null) ? 0 : getParent().getScaledSize());
    }

    public FontUnit getUnit() {
        return unit;
    }

    public void setUnit(FontUnit value) {
        unit = value;
    }

    public LayoutBox getParent() {
        return parent;
    }

    public void setParent(LayoutBox value) {
        parent = value;
    }
}
