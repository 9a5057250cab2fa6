/*
 * A text warp of shape type 0 that places no text: layoutLines returns an empty array and
 * getLayout returns a builder sized to the owner. copy and cloneT give fresh instances, as there
 * is no state to carry over.
 */
package com.belvovio.parser.internal.c.a.s.internal.geometry3;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;

public class EmptyGeometry extends TextWarpShape {
    @Override
    public int getShapeType() {
        return 0;
    }

    @Override
    public TextWarpShape copy() {
        return new EmptyGeometry();
    }

    @Override
    TextPath[] layoutLines(List<TextLine> lines) {
        return new TextPath[0];
    }

    @Override
    public PathBuilder getLayout() {
        return new PathBuilder(getOwner().getSize().getWidth(), getOwner().getSize().getHeight(), 0, false, true);
    }

    @Override
    public Object cloneT() {
        return copy();
    }
}
