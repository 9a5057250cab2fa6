/*
 * Builds a clip region by walking nested graphics paths, letting the inherited recorder build each
 * one. When a path's visit ends, the path is transformed by the element's matrix, if it has one,
 * and merged into the accumulated region. The first finished path seeds the region and later paths
 * with non-empty bounds intersect it. A stack saves the path in progress when a nested path starts
 * and restores it afterwards, so the outer path keeps recording.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.clip;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.collections.PointSequence;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.drawing2d.DrawingMatrix;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.drawing2d.DrawingPath;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.formatting.MatrixUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.PointF2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.GraphicsPath2;

/**
 * Represents a template visitor which collects "clip" information regarding an applied clip information
 */
public class ClipOperation extends PathRecorder {
    /**
     * Holds outer paths that were interrupted by a nested graphics path, innermost on top; it is
     * pushed in visit and popped in visitEnd.
     */
    private final PointSequence<DrawingPath> stateStack = new PointSequence<DrawingPath>();
    private PointF2 clipRegion;

    /**
     * Gets the applied clip region.
     */
    public PointF2 getClipRegion() {
        return this.clipRegion;
    }

    @Override
    public void visit(GraphicsPath2 element) {
        if (this.getPath() != null) {
            // Must run before super.visit, which replaces the current path with a fresh one.
            this.stateStack.push(this.getPath());
        }
        super.visit(element);
    }

    @Override
    public void visitEnd(GraphicsPath2 element) {
        DrawingPath path = this.getPath();
        if (element.getMatrix() != null) {
            DrawingMatrix copyMatrix = MatrixUtils.toMatrixData(element.getMatrix());
            try {
                path.transform(copyMatrix);
            } finally {
                // Disposed in finally, so the matrix data is released even when the transform
                // throws.
                copyMatrix.dispose();
            }
        }
        if (this.clipRegion == null) {
            this.clipRegion = new PointF2(path);
        } else if (!path.getBounds().isEmpty()) {
            this.clipRegion.intersect(path);
        }
        // At the outermost level the stack is empty, so the finished path stays as the current
        // path.
        if (this.stateStack.size() != 0) {
            this.setPath(this.stateStack.pop());
        }
    }
}
