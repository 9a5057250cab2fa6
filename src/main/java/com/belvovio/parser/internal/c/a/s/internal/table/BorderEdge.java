/*
 * Holds one table border edge: a style index, a color, a width, a collapse mode and a style
 * provider. equals compares style, color, width and collapse but not the provider. hashCode hashes
 * the toString text, which is built from the same four values, so equal edges hash alike.
 */
package com.belvovio.parser.internal.c.a.s.internal.table;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.linebreak2.StringSerializer;
import com.belvovio.parser.internal.c.a.s.internal.properties.BoxSpacing;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.TextBuilder2;

public class BorderEdge {
    public int index;
    public Color2 itemRef = new Color2();
    public int width;
    public int collapse;
    public BoxSpacing styleProvider = null;

    /**
     * Half the width, rounded down, for a collapsed edge, and 0 for a null or non-collapsed one;
     * e.g. width 5 with collapse 1 gives 2.
     */
    public static int getHalfWidth(BorderEdge borderEdge) {
        return borderEdge != null && borderEdge.collapse != 0
                ? borderEdge.width / 2
                : 0;
    }

    public BorderEdge(int index, int width, Color2 item, int collapse, BoxSpacing borderProvider) {
        this.index = index;
        this.width = width;
        item.copyTo(this.itemRef);
        this.collapse = collapse;
        this.styleProvider = borderProvider;
    }

    private String describeStyle() {
        return BorderStyle.fromValue(this.index).getName();
    }

    public int hashCode() {
        return toString().hashCode();
    }

    public boolean equals(Object obj) {
        if (obj == null)
            return false;
        if (obj == this)
            return true;
        if (ObjectCasts.isInstanceOf(obj, BorderEdge.class)) {
            BorderEdge be = (BorderEdge) obj;
            return this.index == be.index && this.itemRef.equals(be.itemRef.copy())
                    && this.width == be.width && this.collapse == be.collapse;
        }

        return false;
    }

    /**
     * Produces text such as (style,color,width), with collapse-inner added for collapse 1 and
     * collapse-outer for any other nonzero value.
     */
    public String toString() {
        TextBuilder2 sb = new TextBuilder2();
        sb.append('(');

        sb.append(describeStyle());
        sb.append(',');

        sb.append(StringSerializer.serialize(this.itemRef.copy()));
        sb.append(',');
        sb.appendInt(this.width);
        if (this.collapse != 0) {
            sb.append(',');
            if (this.collapse == 1)
                sb.append("collapse-inner");
            else
                sb.append("collapse-outer");
        }

        sb.append(')');

        return sb.toString();
    }
}
