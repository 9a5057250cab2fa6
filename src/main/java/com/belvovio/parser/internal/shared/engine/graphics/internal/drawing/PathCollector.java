/*
 * Merges the paths of a tree of ShapeNode children into one combined path and caches it. buildPath
 * walks the children of STYLESHEET_NAME depth first through collect. collect adds each node's path
 * after applying that node's nestedMode matrices, then descends into the node's own children.
 */
package com.belvovio.parser.internal.shared.engine.graphics.internal.drawing;

import com.belvovio.parser.internal.shared.engine.graphics.internal.paths.GraphicsPath2;
import com.belvovio.parser.internal.shared.engine.graphics.internal.paths.Matrix2D;
import com.belvovio.parser.internal.shared.engine.graphics.internal.primitives.PathGeometry;
import com.belvovio.parser.internal.shared.engine.graphics.internal.shapes.ShapeNode;
import com.belvovio.parser.internal.shared.engine.graphics.system.collections.Generic.KeyValuePair;

import java.util.Iterator;

public class PathCollector extends ShapeNode {

    /**
     * True from construction until the first buildPath; after that, later calls reuse cachedPath
     * and only wrap it in a new PathGeometry.
     */
    private boolean dirty;
    private GraphicsPath2 cachedPath;
    private final int defaultRule;
    private final GraphicsPath2 pathSink;

    public PathCollector() {
        this.defaultRule = 0;
        pathSink = new GraphicsPath2();
        dirty = true;
        cachedPath = null;
    }

    public PathGeometry buildPath(ShapeNode shape) {
        if (cachedPath == null || dirty) {
            cachedPath = new GraphicsPath2();
            Iterator iterator = STYLESHEET_NAME.getChildren().iterator();
            while (iterator.hasNext()) {
                collect((ShapeNode) iterator.next(), cachedPath);
            }
            dirty = false;
        }
        return new PathGeometry(cachedPath);
    }

    private void collect(ShapeNode shape, GraphicsPath2 path) {
        // Null entries in a child list are skipped rather than failing the walk.
        if (shape == null) {
            return;
        }

        if (shape.getPath() != null) {
            // a node fill mode of 0 selects the even-odd rule on the combined path
            if (shape.getFillMode() == 0) {
                // The mode is set on the shared combined path, so each node with a path overwrites
                // it. The last such node visited decides the rule for the whole result.
                path.setFillMode(FillRule.evenOdd);
            } else {
                path.setFillMode(FillRule.nonZero);
            }
            GraphicsPath2 currentPath = shape.getPath();

            if (shape.nestedMode != null) {
                // Each pair's value is cast to Matrix2D and applied in iteration order.
                Iterator pairs = shape.nestedMode.iterator();
                while (pairs.hasNext()) {
                    currentPath.transformBy((Matrix2D) ((KeyValuePair) pairs.next()).getValue());
                }
            }
            path.addPath(currentPath, false);
        }

        // Children are visited whether or not this node has a path of its own.
        Iterator children = shape.STYLESHEET_NAME.getChildren().iterator();
        while (children.hasNext()) {
            collect((ShapeNode) children.next(), path);
        }
    }

    @Override
    public int getFillMode() {
        return 0;
    }

    @Override
    public GraphicsPath2 getPath() {
        return pathSink;
    }

}
