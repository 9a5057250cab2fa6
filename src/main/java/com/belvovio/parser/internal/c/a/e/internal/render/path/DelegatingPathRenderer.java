/*
 * Adapts an OffsetPathRenderer, built from a half width and a transform, to the PathRenderer
 * interface by forwarding each call with its arguments unchanged.
 */
package com.belvovio.parser.internal.c.a.e.internal.render.path;

import com.belvovio.parser.internal.graphics.shapes2.OffsetPathRenderer;
import com.belvovio.parser.internal.margins.MarginData;
import com.belvovio.parser.internal.core.api.engine.internal.stroke.PathSink;
import com.belvovio.parser.internal.core.api.mapi.internal.drawing.Markers.DrawingMarker;

import java.awt.geom.AffineTransform;

public class DelegatingPathRenderer implements PathRenderer {
    /**
     * Created once per instance, so every call in either direction goes to this one object.
     */
    private final OffsetPathRenderer delegate;

    /**
     * The half width and transform are handed to the delegate and are not kept in this class.
     */
    public DelegatingPathRenderer(float halfWidth, AffineTransform affineTransform) {
        this.delegate = new OffsetPathRenderer(halfWidth, affineTransform);
    }

    @Override
    public void drawBackward(PathSink pathSink, MarginData marginData, DrawingMarker drawingMarker) {
        this.delegate.drawBackward(pathSink, marginData, drawingMarker);
    }

    // Both directions are drawn with the delegate's backward outline.
    @Override
    public void drawForward(PathSink pathSink, MarginData marginData, DrawingMarker drawingMarker) {
        this.delegate.drawBackward(pathSink, marginData, drawingMarker);
    }
}
