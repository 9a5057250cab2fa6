/*
 * Closed triangular Path2D that moves to the first point, draws lines to the second and third
 * points, and closes back to the first.
 */
package com.belvovio.parser.internal.common.shared.base.internal.shapes;

import com.belvovio.parser.internal.text.sst.PointF2;

import java.awt.geom.Path2D;

class TrianglePath extends Path2D.Double {
    public TrianglePath(PointF2 p1, PointF2 p2, PointF2 p3) {
        this.moveTo(p1.getX(), p1.getY());
        this.lineTo(p2.getX(), p2.getY());
        this.lineTo(p3.getX(), p3.getY());
        this.closePath();
    }
}
