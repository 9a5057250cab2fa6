/*
 * Computes a g element's bounds as the union of its children's bounds.
 */
package com.belvovio.parser.internal.svg3;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.SizeF2;
import com.belvovio.parser.internal.svg2.UnitConverter;
import com.belvovio.parser.internal.svg.dom.GeometryProvider;
import com.belvovio.parser.internal.svg.dom.SvgStyle;

/**
 * &lt;g&gt; element
 */
public class SvgGroupElement extends SvgStyle implements GeometryProvider {

    public SvgGroupElement() {
        this.tagName = "g";
    }

    /**
     * Skips children that are not GeometryProviders and children with empty bounds; with none
     * left, the default RectangleF2 is returned. Each child gets its own copy of parentSize. The
     * first non-empty box is copied in rather than unioned, so the empty starting rectangle never
     * widens the result.
     */
    @Override
    public final RectangleF2 getBounds(UnitConverter converter, SizeF2 parentSize) {
        RectangleF2 bounds = new RectangleF2();

        for (int i = 0; i < getChildren().getCount(); i++) {
            GeometryProvider childElement = ObjectCasts.castTo(getChildren().get(i), GeometryProvider.class);
            if (childElement != null) {
                RectangleF2 childBounds = childElement.getBounds(converter, parentSize.copy()).copy();
                if (!childBounds.isEmpty()) {
                    if (bounds.isEmpty()) {
                        childBounds.copyTo(bounds);
                    } else {
                        RectangleF2.union(bounds.copy(), childBounds.copy()).copyTo(bounds);
                    }
                }
            }
        }

        return bounds;
    }
}
