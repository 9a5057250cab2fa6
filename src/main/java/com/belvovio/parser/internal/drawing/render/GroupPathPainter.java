/*
 * Merges the paths of a subtree's frames into a single Brush2. endFrame saves the current path on
 * pendingStack before the base class starts a new one. visitFrame applies the frame's transform,
 * adds the finished path to the group, and restores the saved path, so nested frames resume their
 * outer path.
 */
package com.belvovio.parser.internal.drawing.render;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Stack;
import com.belvovio.parser.internal.render.MatrixHelper;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Brush2;
import com.belvovio.parser.internal.c.a.s.internal.graphics.GraphicsPath2;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.Matrix2;
import com.belvovio.parser.internal.c.a.s.internal.layout.TextPath;

public class GroupPathPainter extends PathPainter {
    /**
     * Holds the enclosing frames' paths. Each endFrame that had a current path pushes one entry,
     * and each visitFrame pops one while any are left.
     */
    private final Stack<GraphicsPath2> pendingStack = new Stack<>();
    /**
     * Stays null until the first visitFrame. It then holds the union of every finished frame path.
     */
    private Brush2 group;

    public final Brush2 getGroup() {
        return group;
    }

    @Override
    public void endFrame(TextPath frame) {
        if (getPathBuilder() != null) {
            // The path is saved before super.endFrame replaces it with a new one. Without this,
            // the outer frame's partly built path would be lost.
            this.pendingStack.push(getPathBuilder());
        }
        super.endFrame(frame);
    }

    @Override
    public void visitFrame(TextPath frame) {
        if (frame.getTransform() != null) {
            Matrix2 matrix = MatrixHelper.convert(frame.getTransform());
            try {
                // Transforms the path in place, before it joins the group.
                getPathBuilder().transform(matrix);
            } finally {
                if (matrix != null) {
                    matrix.dispose();
                }
            }
        }
        // The first path seeds the brush, and later paths are added to it.
        if (this.group == null) {
            this.group = new Brush2(getPathBuilder());
        } else {
            this.group.addPath(getPathBuilder());
        }
        if (this.pendingStack.size() != 0) {
            setPathBuilder(this.pendingStack.pop());
        }
    }
}
