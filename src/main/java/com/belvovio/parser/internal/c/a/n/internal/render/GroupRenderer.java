/*
 * Merges the paths of nested groups into one Region2. Entering a group pushes the current path on
 * the stack and starts a new one. Leaving a group applies its transform to that path, unions the
 * path into the result and restores the enclosing path.
 */
package com.belvovio.parser.internal.c.a.n.internal.render;

import com.belvovio.parser.internal.c.a.n.internal.content.GroupNode;
import com.belvovio.parser.internal.c.a.n.internal.geometry.GraphicsPath2;
import com.belvovio.parser.internal.bundled.vendor.document.internal.geometry.GeometryMatrix;
import com.belvovio.parser.internal.c.a.n.internal.graphics2.Region2;
import com.belvovio.parser.internal.bundled.vendor.document.system.collections.Generic.Stack;
import com.belvovio.parser.internal.bundled.vendor.document.internal.raster.MarkerHandler;

class GroupRenderer extends BaseRenderer {
    private final Stack<GraphicsPath2> stack;
    private Region2 result;

    public GroupRenderer() {
        this.stack = new Stack<GraphicsPath2>();
    }

    public Region2 getResult() {
        return result;
    }

    @Override
    public void visitStyle(final GroupNode style) {
        if (this.getCanvas() != null) {
            this.stack.push(this.getCanvas());
        }

        super.visitStyle(style);
    }

    @Override
    public void leaveStyle(final GroupNode style)
    {
        if (style.getTransform() != null) {
            GeometryMatrix matrix;

            // The converted matrix is disposed in finally even if transforming throws.
            matrix = MarkerHandler.toMatrix(style.getTransform());
            try {
                this.getCanvas().transform(matrix);
            } finally {
                if (matrix != null) {
                    matrix.dispose();
                }
            }
        }

        // The first group to finish creates the region and later ones are unioned into it, so
        // inner groups are merged before the groups around them.
        if (this.result == null) {
            this.result = new Region2(this.getCanvas());
        } else {
            this.result.unionPath(this.getCanvas());
        }

        // An empty stack means the outermost group has ended, and its path stays current.
        if (this.stack.size() != 0) {
            this.setCanvas(this.stack.pop());
        }
    }
}
