/*
 * A PathRenderer whose two methods do nothing, so a stroke end given this renderer adds no
 * geometry to the sink.
 */
package com.belvovio.parser.internal.c.a.e.internal.render.path;

import com.belvovio.parser.internal.margins.MarginData;
import com.belvovio.parser.internal.core.api.engine.internal.stroke.PathSink;
import com.belvovio.parser.internal.core.api.mapi.internal.drawing.Markers.DrawingMarker;

public class NullPathRenderer implements PathRenderer {
    /**
     * Leaves the sink untouched: no move, line or close is emitted.
     */
    @Override
    public void drawBackward(PathSink pathSink, MarginData marginData, DrawingMarker drawingMarker) {
    }

    @Override
    public void drawForward(PathSink pathSink, MarginData marginData, DrawingMarker drawingMarker) {
    }
}
