/*
 * Wraps a path sink in a TransformedPainter only for a non-null, non-identity transform; otherwise
 * the sink itself is returned, so points pass through untransformed.
 */
package com.belvovio.parser.internal.engine.graphics.render.internal.transform;

import com.belvovio.parser.internal.vendor.engine.render.internal.paths.PathSink;

import java.awt.geom.AffineTransform;

public class TransformUtil {
    public static PathSink wrap(AffineTransform transform, PathSink painter) {
        if (transform != null && !transform.isIdentity()) {
            return new TransformedPainter(painter, transform);
        }

        return painter;
    }
}
