/*
 * Gathers rendered paths into a cached DrawingPath, transforming each path by its clip's matrix
 * before merging it into the cache. Because onBegin replaces the current path, the previous path
 * is pushed onto a stack first. onRender pops it back afterwards, so nested begin and render pairs
 * resume the outer path.
 */
package com.belvovio.parser.internal.thirdparty.graphics.imaging.internal.painting;

import com.belvovio.parser.internal.thirdparty.graphics.imaging.internal.collections.ObjectStack;
import com.belvovio.parser.internal.imaging.raster3.TransformMatrix;
import com.belvovio.parser.internal.thirdparty.graphics.imaging.internal.drawing.DrawingPath;
import com.belvovio.parser.internal.thirdparty.graphics.imaging.internal.model.Clip2;
import com.belvovio.parser.internal.thirdparty.graphics.imaging.internal.vector.GraphicsPath2;
import com.belvovio.parser.internal.thirdparty.graphics.imaging.internal.vector.PathTransform;

public class PathCachingShape extends PathPainter {

    private final ObjectStack<GraphicsPath2> savedPaths = new ObjectStack<GraphicsPath2>();
    private DrawingPath cache;

    public DrawingPath getPathCache() {
        return this.cache;
    }

    @Override
    public void onBegin(Clip2 target) {
        if (this.getPath() != null) {
            this.savedPaths.push(this.getPath());
        }

        super.onBegin(target);
    }

    @Override
    public void onRender(Clip2 target) {
        GraphicsPath2 path = this.getPath();

        if (target.getMatrix() != null) {
            PathTransform transform = TransformMatrix.toPathTransform(target.getMatrix());
            // The transform object is disposed in finally, even if transformBy throws.
            try  {
                path.transformBy(transform);
            }
            finally  {
                transform.dispose();
            }
        }

        // The first rendered path starts the cache even when its bounds are empty; later paths
        // with empty bounds are dropped.
        if (this.cache == null) {
            this.cache = new DrawingPath(path);
        }
        else  {
            if (!path.getBounds().isEmpty()) {
                this.cache.addPath(path);
            }

        }

        if (this.savedPaths.size() != 0) {
            this.setPath(this.savedPaths.pop());
        }

    }

}
