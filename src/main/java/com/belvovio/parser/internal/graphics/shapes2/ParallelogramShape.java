package com.belvovio.parser.internal.graphics.shapes2;

import com.belvovio.parser.internal.core.api.engine.internal.stroke.PathSink;

public class ParallelogramShape extends SegmentedShape {
    @Override
    protected void drawCurve(PathSink destination, float start_x, float start_y, float m_x, float m_y, float c1_x, float c1_y, float c2_x, float c2_y) {
        // The start arguments are read here as a vector, not a point: it is turned a quarter turn
        // and added to the segment start m.
        float cornerX = m_x - start_y, cornerY = m_y + start_x;
        // The near edge runs along the segment start with c1/c2; the far edge is the same pair
        // shifted to the corner.
        destination.moveTo(m_x + c1_x, m_y + c1_y);
        destination.lineTo3(cornerX + c1_x, cornerY + c1_y);
        destination.lineTo3(cornerX + c2_x, cornerY + c2_y);
        destination.lineTo3(m_x + c2_x, m_y + c2_y);
        destination.finish();
    }
}
