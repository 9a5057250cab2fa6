/*
 * Wraps an AngledTriangleShape built from a half width and a transform, and passes each of
 * drawForward and drawBackward to the delegate's method of the same name with all arguments.
 */
package com.belvovio.parser.internal.c.a.e.internal.render.path;

import com.belvovio.parser.internal.graphics.shapes2.AngledTriangleShape;
import com.belvovio.parser.internal.margins.MarginData;
import com.belvovio.parser.internal.core.api.engine.internal.stroke.PathSink;
import com.belvovio.parser.internal.core.api.mapi.internal.drawing.Markers.DrawingMarker;

import java.awt.geom.AffineTransform;

public class TransformPathRenderer implements PathRenderer {
    private final AngledTriangleShape delegate;

    /**
     * The delegate is built here and kept for the life of the instance, so its half width and
     * transform cannot change afterwards.
     */
    public TransformPathRenderer(float halfWidth, AffineTransform affineTransform) {
        this.delegate = new AngledTriangleShape(halfWidth, affineTransform);
    }

    @Override
    public void drawBackward(PathSink pathSink, MarginData marginData, DrawingMarker drawingMarker) {
        this.delegate.drawBackward(pathSink, marginData, drawingMarker);
    }

    @Override
    public void drawForward(PathSink pathSink, MarginData marginData, DrawingMarker drawingMarker) {
        this.delegate.drawForward(pathSink, marginData, drawingMarker);
    }
}
