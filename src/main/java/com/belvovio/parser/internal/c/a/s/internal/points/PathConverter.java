/*
 * Converts between plain AWT Shapes, ShapePath wrappers and GraphicsPath2 objects. wrap lifts any
 * shape to a ShapePath, reusing an existing ShapePath or the one a GraphicsPath2 returns. unwrap
 * goes the other way, down to the GeneralPath. toGrid builds a new GraphicsPath2 from the points
 * and point types that PathData extracts from the wrapped shape.
 */
package com.belvovio.parser.internal.c.a.s.internal.points;

import com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsPath2;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.PathData;

import java.awt.Shape;
import java.awt.geom.GeneralPath;

public class PathConverter {
    public static ShapePath wrap(Shape path) {
        if (path == null) {
            return null;
        }

        if (path instanceof ShapePath) {
            return (ShapePath)path;
        }

        // A GraphicsPath2 yields whatever its getPath returns, rather than a new wrapper around
        // it.
        if (path instanceof GraphicsPath2) {
                return ((GraphicsPath2)path).getPath();
        } else {
            return new ShapePath(path);
        }
    }

    public static GeneralPath getPath(ShapePath path) {
        return path.getPath();
    }

    public static GraphicsPath2 toGrid(Shape path) {
        ShapePath pathClone = wrap(path);
        PathData data = new PathData(pathClone);

        return new GraphicsPath2(data.getPoints(), data.getPointTypes());
    }

    /**
     * Any other shape type, and null, is returned unchanged.
     */
    public static Shape unwrap(Shape path) {
        Shape nativePath = null;

        if (path instanceof ShapePath) {
            nativePath = getPath((ShapePath) path);
        }  else if (path instanceof GraphicsPath2) {
            nativePath = getPath(((GraphicsPath2) path).getPath());
        } else {
            nativePath = path;
        }

        return nativePath;
    }
}
