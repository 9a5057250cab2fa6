/*
 * Base for cap renderers driven by the stroke style's custom caps. drawBackward picks the custom
 * start cap and negates the first margin direction, while drawForward picks the custom end cap.
 * Both hand the start point, the direction and the cap to the subclass's drawOutline. The
 * transformX and transformY helpers let subclasses place cap-local points along that direction.
 */
package com.belvovio.parser.internal.core.api.mapi.internal.customcaps;

import com.belvovio.parser.internal.c.a.e.internal.gradient2.CustomLineCap;
import com.belvovio.parser.internal.margins.MarginData;
import com.belvovio.parser.internal.core.api.engine.internal.stroke.PathSink;
import com.belvovio.parser.internal.core.api.engine.internal.stroke.StrokeStyle;
import com.belvovio.parser.internal.core.api.mapi.internal.renderers.ShapeRenderer;
import com.belvovio.parser.internal.core.api.mapi.internal.drawing.Markers.DrawingMarker;

public abstract class AbstractShapeRenderer implements ShapeRenderer {
    /**
     * Style whose state supplies the custom start and end caps on every call.
     */
    protected final StrokeStyle context;

    /**
     * Subclasses draw the cap at (x, y), oriented and scaled by the direction (dx, dy).
     */
    protected abstract void drawOutline(PathSink pathSink, CustomLineCap customLineCap, float x, float y, float dx, float dy);

    protected AbstractShapeRenderer(StrokeStyle strokeStyle) {
        this.context = strokeStyle;
    }

    @Override 
    public void drawBackward(PathSink pathSink, MarginData marginData, DrawingMarker drawingMarker) {
        drawOutline(pathSink, this.context.getState().getCustomStartCap(), marginData.start.getX(), marginData.start.getY(), -marginData.margins.dx1, -marginData.margins.dy1);
    }

    @Override 
    public void drawForward(PathSink pathSink, MarginData marginData, DrawingMarker drawingMarker) {
        drawOutline(pathSink, this.context.getState().getCustomEndCap(), marginData.start.getX(), marginData.start.getY(), marginData.margins.dx1, marginData.margins.dy1);
    }

    // Rotates and scales the point (nx, ny) by the direction (xx, xy), then offsets by x.
    protected float transformX(float x, float xx, float xy, float nx, float ny) {
        return x + (nx * xx) - (ny * xy);
    }

    /**
     * Called the way the subclasses call it, together with transformX, the point (px, py) maps to
     * (x + px*dx - py*dy, y + px*dy + py*dx); with dx=0, dy=2 the point (1,0) lands at (x, y+2).
     */
    protected float transformY(float y, float yy, float yx, float nx, float ny) {
        return y + (nx * yx) + (ny * yy);
    }
}
