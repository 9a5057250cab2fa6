/*
 * Contract for drawing the geometry at one end of a path into a PathSink, with drawForward and
 * drawBackward for the two directions.
 */
package com.belvovio.parser.internal.c.a.e.internal.render.path;

import com.belvovio.parser.internal.margins.MarginData;
import com.belvovio.parser.internal.core.api.engine.internal.stroke.PathSink;
import com.belvovio.parser.internal.core.api.mapi.internal.drawing.Markers.DrawingMarker;

public interface PathRenderer {
    void drawBackward(PathSink pathSink, MarginData marginData, DrawingMarker drawingMarker);

    void drawForward(PathSink pathSink, MarginData marginData, DrawingMarker drawingMarker);
}
