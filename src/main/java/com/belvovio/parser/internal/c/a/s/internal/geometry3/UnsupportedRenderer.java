/*
 * Renderer for UnsupportedSource objects: it passes the source, formula, settings, transform and
 * style to Renderer, and getPosition always throws NotImplementedException.
 */
package com.belvovio.parser.internal.c.a.s.internal.geometry3;

import com.belvovio.parser.internal.c.a.s.exceptions.NotImplementedException;

class UnsupportedRenderer extends Renderer {
    public UnsupportedRenderer(CloneableObject source, ShapeFormula formula, ShapeSettings settings,
                               ShapeTransform transform, ShapeStyle style, PointD3 point) {
        super(source, formula, settings, transform, style);
    }

    @Override
    public PointD3 getPosition() {
        throw new NotImplementedException();
    }
}
