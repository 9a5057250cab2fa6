package com.belvovio.parser.internal.c.a.s.internal.geometry3;

import com.belvovio.parser.internal.c.a.s.exceptions.NotImplementedException;

/**
 * Passes a shape to its renderer; the rest of the drawing is not supported.
 *
 */
public final class PathFillerAdapter extends ShapeBinding {
    final void drawPath(ShapeBinding shape) {
        // The shape is added first, and the method then always throws, so drawing work done by the
        // renderer takes place before the exception.
        this.m_pathBuilder.add(shape);

        notSupported();
    }

    private void notSupported() {
        throw new NotImplementedException();
    }

    private PathRenderer m_pathBuilder;
}
