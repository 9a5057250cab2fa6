/*
 * Keyed style entry that pairs a DrawingColor with a boolean flag on top of LayoutItem's int key.
 * Every constructor writes the color into this object's own format instance with copyTo. matches
 * compares only color and flag, while equals also needs equal keys through LayoutItem.equals.
 * hashCode XORs the key, color and flag hashes.
 */
package com.belvovio.parser.internal.c.a.b.internal.geometry;

import com.belvovio.parser.internal.barcode.core.BoolHasher;
import com.belvovio.parser.internal.c.a.b.internal.drawing.CanvasSurface;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;
import com.belvovio.parser.internal.text.sst.DrawingColor;

public class StyleKey extends LayoutItem {
    /**
     * Allocated up front so that constructors can fill it with copyTo instead of reassigning the
     * field.
     */
    public DrawingColor format = DrawingColor.getDefaultColor().copy();
    public boolean flag = false;

    public StyleKey(CanvasSurface surface) {
        // Constructors that take no key use 0; those that take no flag use false.
        this(0, surface.getSurface().copy(), false);
    }

    public StyleKey(DrawingColor format) {
        this(0, format.copy(), false);
    }

    public StyleKey(DrawingColor format, boolean flag) {
        this(0, format.copy(), flag);
    }

    public StyleKey(int key, DrawingColor format, boolean flag) {
        super(key);
        format.copyTo(this.format);
        this.flag = flag;
    }

    public StyleKey(StyleKey other) {
        super(other);
        other.format.copyTo(this.format);
        this.flag = other.flag;
    }

    /**
     * Takes color and flag from other and then replaces the key, so the result matches other but
     * equals it only when both keys are the same.
     */
    public StyleKey(int key, StyleKey other) {
        this(other);
        this.key = key;
    }

    @Override
    public boolean matches(LayoutItem other) {
        StyleKey that = TypeUtils.asType(other, StyleKey.class);
        if (null == that)
            return false;
        // Key is not part of this comparison, unlike equals below.
        return format.equals(TypeUtils.box(that.format)) && BoolHasher.areEqual(flag, that.flag);
    }

    @Override
    public boolean equals(Object obj) {
        StyleKey that = TypeUtils.asType(obj, StyleKey.class);
        if (null != that)
            return format.equals(TypeUtils.box(that.format)) && BoolHasher.areEqual(flag, that.flag) && super.equals(obj);
        else
            return false;
    }

    @Override
    public int hashCode() {
        return super.hashCode() ^ format.hashCode() ^ BoolHasher.getHashCode(flag);
    }
}
