/*
 * Draws a half circle at a line end as two cubic Bézier quarter arcs; buildPath and drawCaps do
 * nothing. When reversed, the arc is centred on endPoint with the negated prevOuter as its radius
 * vector. Otherwise it uses prevInner as the radius vector around startPoint, with the centre
 * moved sideways zero, one or two radius lengths depending on style.
 */
package com.belvovio.parser.internal.linecap;

import com.belvovio.parser.internal.bitmap.PointF2;
import com.belvovio.parser.internal.core.drawing.metafile.internal.graphics.BinaryRecordBase;

public class RoundCap extends Bitmap2 {
    private boolean reversed;
    private PointF2 tip;
    private PointF2 offset;
    private int style;

    public RoundCap(boolean reversed, float lineWidth, BinaryRecordBase emfGraphics, PointF2 v1, PointF2 v2, PointF2 v3, PointF2 v4, PointF2 prevOuter, PointF2 prevInner, int style){
        super(lineWidth, emfGraphics, v1, v2, v3, v4);
        this.reversed = reversed;
        // Both points are used as radius vectors, not positions.
        tip = prevOuter;
        offset = prevInner;
        this.style = style;
    }

    @Override
    public void buildPath(){}

    @Override
    public void drawCaps(){}

    @Override
    public void drawOutline(){
        if (reversed)
            drawRoundArc(endPoint.getX(), endPoint.getY(), -tip.getX(), -tip.getY());
        else{
            // style is the lineJoin passed by LineCapFactory; any value other than 2 or 3 keeps
            // the centre on startPoint.
            int styleOffset = 0;
            if (style == 2)
                styleOffset = 1;
            else if (style == 3)
                styleOffset = 2;
            // (offset.y, -offset.x) is offset turned a quarter turn, so the centre moves
            // perpendicular to the radius vector by styleOffset times its length.
            drawRoundArc(startPoint.getX() + offset.getY() * styleOffset, startPoint.getY() - offset.getX() * styleOffset, offset.getX(), offset.getY());
        }
    }

    /**
     * Sweeps from centre+q through centre+(-qy,qx) to centre-q. Example: centre (0,0), q (2,0):
     * start (2,0), first curve to (0,2) with controls (2,1.1045696) and (1.1045696,2), second
     * curve to (-2,0).
     */
    private void drawRoundArc(float x, float y, float qx, float qy){
        // control point factor for approximating a quarter circle with a cubic Bezier curve
        float KAPPA = 0.5522848f;

        // The lineTo to the same point adds a zero-length segment before the curves.
        graphics.moveTo(x + qx, y + qy);
        graphics.lineTo(x + qx, y + qy);

        // First quarter: ends at q rotated 90 degrees, and its first point repeats the current
        // point.
        graphics.addBezier(
                x + qx , y + qy,
                x + qx - KAPPA * qy, y + qy + KAPPA * qx,
                x - qy + KAPPA * qx, y + qx + KAPPA * qy,
                x - qy, y + qx);

        // Second quarter: runs from (-qy,qx) to -q, completing 180 degrees.
        graphics.addBezier(
                x - qy, y + qx,
                x - qy - KAPPA * qx, y + qx - KAPPA * qy,
                x - qx - KAPPA * qy, y - qy + KAPPA * qx,
                x - qx, y - qy);
    }
}
