/*
 * Draws a two-edge chevron from start plus c1, to start plus c1 turned a quarter turn as (-c1_y,
 * c1_x), to start plus c2. For c1=(2,0) at the origin, the apex is (0,2).
 */
package com.belvovio.parser.internal.graphics.shapes2;

import com.belvovio.parser.internal.core.api.engine.internal.stroke.PathSink;

public class ChevronShape extends SimpleShape {
    @Override
    protected void drawCurve(PathSink pathSink, float start_x, float start_y, float c1_x, float c1_y, float c2_x, float c2_y) {
        pathSink.moveTo(start_x + c1_x, start_y + c1_y);
        pathSink.lineTo3(start_x - c1_y, start_y + c1_x);
        pathSink.lineTo3(start_x + c2_x, start_y + c2_y);
        pathSink.finish();
    }
}
