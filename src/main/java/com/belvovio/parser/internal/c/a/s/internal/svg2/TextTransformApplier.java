/*
 * Applies a node's "transform" attribute to a layout item that is already built. applyTransform
 * parses the attribute with the shared TransformParser against the given size, turns it into a
 * matrix and transforms the item in place. A TextPath is transformed through its extent when it
 * has one and as a whole otherwise; a GraphicsPath2 is transformed directly; any other item is
 * left unchanged.
 */
package com.belvovio.parser.internal.c.a.s.internal.svg2;

import com.belvovio.parser.internal.svg.dom.SvgNode;
import com.belvovio.parser.internal.c.a.s.internal.drawing.SizeF2;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.Matrix2;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.layout.BaseItem;
import com.belvovio.parser.internal.c.a.s.internal.layout.GraphicsPath2;
import com.belvovio.parser.internal.c.a.s.internal.layout.TextPath;
import com.belvovio.parser.internal.render.MatrixHelper;
import com.belvovio.parser.internal.svg2.TransformParser;

public class TextTransformApplier {
    private final TransformParser target;

    public TextTransformApplier (TransformParser target) {
        this.target = target;
    }

    public final TransformParser getTarget() {
        return target;
    }

    public final void applyTransform(SvgNode parent, BaseItem item, SizeF2 sizeF) {
        Matrix2 transform = MatrixHelper.toMatrix(target.parseTransform(parent.attributes.getAttribute("transform"), sizeF.copy()));

        // The TextPath case returns early, so an item is never transformed twice even if it also
        // passes the GraphicsPath2 cast.
        TextPath textPath = ObjectCasts.castTo(item, TextPath.class);
        if (textPath != null) {
            if (textPath.getExtent() != null) {
                textPath.getExtent().transform(transform);
            } else {
                textPath.transform(transform);
            }
            return;
        }
        GraphicsPath2 path = ObjectCasts.castTo(item, GraphicsPath2.class);
        if (path != null) {
            path.transform(transform);
        }
    }
}
