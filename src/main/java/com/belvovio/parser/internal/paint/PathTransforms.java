package com.belvovio.parser.internal.paint;

import com.belvovio.parser.internal.c.a.b.internal.geometry3.GraphicsPath2;
import com.belvovio.parser.internal.c.a.b.internal.geometry3.TransformMatrix;
import com.belvovio.parser.internal.c.a.b.internal.pathgeom.PathTransformer;
import com.belvovio.parser.internal.c.a.b.internal.pathgeom.PointMapper;

import java.awt.Shape;
import java.awt.geom.PathIterator;

/**
 * Provides utilities for transforming and flattening paths.
 */
public class PathTransforms {

    /**
     * Transforms a path and flattens it with a tolerance of 0.25.
     *
     * @param path             the path to transform
     * @param transform        the transform to apply
     * @return the transformed and flattened path
     */
    public static GraphicsPath2 transformPath(GraphicsPath2 path, TransformMatrix transform) {
        return transformPath(path, transform, 0.25f);
    }

    /**
     * Transforms a copy of the path with the specified transform and flattens it.
     *
     * @param path             the path to transform
     * @param transform        the transform to apply
     * @param flattenTolerance the flatness tolerance for flattening curves
     * @return the transformed and flattened path
     */
    public static GraphicsPath2 transformPath(GraphicsPath2 path, TransformMatrix transform,
                                              float flattenTolerance) {
        // Clone the path to avoid modifying the original.
        GraphicsPath2 result = (GraphicsPath2)path.deepClone();

        // A null or identity transform skips transforming and only flattens.
        if(transform != null && !transform.isIdentity()) {
            result.transform(transform);
        }

        // Flatten curves into line segments.
        result.flatten(null, flattenTolerance);

        return result;
    }

    /**
     * Flattens a path, rounding all coordinates to integer values.
     *
     * @param original     the path to flatten
     * @return the flattened rounded path
     */
    private static Shape flattenPath(PathIterator original) {
        return PathTransformer.mapPath(original, new Rounder());
    }

    /**
     * Performs rounding operation on coordinates.
     */
    private static class Rounder implements PointMapper {
        public double mapX(double x) {
            return roundHalf(x);
        }

        public double mapY(double y) {
            return roundHalf(y);
        }

        /**
         * Rounds the coordinate down unless its fraction exceeds 0.531176.
         * @param x the coordinate
         * @return the rounded coordinate
         */
        public double roundHalf(double x) {
            double flo = Math.floor(x);
            // A fraction up to 0.531176 rounds down; for example, 2.53 gives 2 and 2.54 gives 3.
            return (x - flo <= 0.531176) ? flo : flo + 1;
        }
    }
}
