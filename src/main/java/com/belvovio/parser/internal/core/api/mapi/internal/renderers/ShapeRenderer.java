/*
 * Contract for drawing one end of a stroke into a PathSink, with drawForward and drawBackward for
 * the two directions; the factory returns instances of it.
 */
package com.belvovio.parser.internal.core.api.mapi.internal.renderers;

import com.belvovio.parser.internal.margins.MarginData;
import com.belvovio.parser.internal.core.api.engine.internal.stroke.PathSink;
import com.belvovio.parser.internal.core.api.mapi.internal.drawing.Markers.DrawingMarker;

public interface ShapeRenderer {
    void drawForward(PathSink pathSink, MarginData marginData, DrawingMarker drawingMarker);

    void drawBackward(PathSink pathSink, MarginData marginData, DrawingMarker drawingMarker);
}
