/*
 * Merges every path visited into a single LineLayout, including paths nested inside other paths.
 * When a path starts while another builder is active, that outer builder is pushed and the base
 * class creates a fresh one. When the path ends, its builder is transformed by the path's own
 * matrix and merged into the accumulated geometry, and then the outer builder is popped back so
 * its later segments keep going to it.
 */
package com.belvovio.parser.internal.c.a.p.internal.pathgeometry;

import com.belvovio.parser.internal.c.a.p.internal.graphics.LineLayout;
import com.belvovio.parser.internal.drawing.caps.GraphicsPath2;
import com.belvovio.parser.internal.drawing.caps.Matrix2;
import com.belvovio.parser.internal.foundation.rendering.AnnotationNode;
import com.belvovio.parser.internal.c.a.p.internal.imaging4.PathTransforms;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericStack;

class PathGeometryCollector extends PathSegmentWriter {
    // Builders of enclosing paths, restored when a nested path ends.
    private final GenericStack<GraphicsPath2> figureStack = new GenericStack<>();

    /**
     * Null until the first path ends; after that, each finished path is added to it.
     */
    private LineLayout geometry;

    public PathGeometryCollector() {
    }

    public LineLayout getGeometry() {
        return geometry;
    }

    @Override
    public void visitPathStart(AnnotationNode path) {
        if (getBuilder() != null) {
            figureStack.push(getBuilder());
        }
        // Must run after the push, because the base call replaces the current builder.
        super.visitPathStart(path);
    }

    @Override
    public void visitPathEnd(AnnotationNode path) {
        if (path.getGraphicsPath() != null) {
            // The matrix is disposed in the finally block even if transform throws.
            Matrix2 matrix = PathTransforms.toMatrix(path.getGraphicsPath());
            try {
                getBuilder().transform(matrix);
            } finally {
                if (matrix != null) {
                    matrix.dispose();
                }
            }
        }
        // The first finished path creates the layout from its builder; later ones are added to it.
        if (geometry == null) {
            geometry = new LineLayout(getBuilder());
        } else {
            geometry.add(getBuilder());
        }
        // Nothing is popped for an outermost path, so its builder stays current.
        if (figureStack.size() != 0) {
            setBuilder(figureStack.pop());
        }
    }
}
