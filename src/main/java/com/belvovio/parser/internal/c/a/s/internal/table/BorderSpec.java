/*
 * Value object for a table border made of a style code, a color and a width, with equality and
 * hashing both tied to its field values.
 */
package com.belvovio.parser.internal.c.a.s.internal.table;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.linebreak2.StringSerializer;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.TextBuilder2;

public class BorderSpec {
    public int style;
    public Color2 color;
    public int width;

    /**
     * The hash comes from toString, which prints the style name, the serialized color and the
     * width. Changing the public fields of an instance used as a hash-set element or map key
     * therefore changes its hash.
     */
    public int hashCode() {
        return toString().hashCode();
    }

    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj == this) {
            return true;
        }
        if (ObjectCasts.isInstanceOf(obj, BorderSpec.class)) {
            BorderSpec that = (BorderSpec) obj;
            if (this.style == that.style && this.color.equals(that.color.copy()) && this.width == that.width) {
                return true;
            }
        }
        return false;
    }

    public BorderSpec(int _style, int _width, Color2 _color) {
        // A fresh Color2 is created and the argument is copied into it through copyTo, so this
        // border does not keep the caller's color object; a null color fails on copyTo.
        this.color = new Color2();
        this.style = _style;
        this.width = _width;
        _color.copyTo(this.color);
    }

    private String styleName() {
        return BorderStyle.fromValue(this.style).getName();
    }

    public String toString() {
        TextBuilder2 sb = new TextBuilder2();
        sb.append('(');
        sb.append(styleName());
        sb.append(',');
        sb.append(StringSerializer.serialize(this.color.copy()));
        sb.append(',');
        sb.append(this.width);
        sb.append(')');
        return sb.toString();
    }
}
