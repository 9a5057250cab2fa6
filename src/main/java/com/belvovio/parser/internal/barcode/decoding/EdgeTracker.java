package com.belvovio.parser.internal.barcode.decoding;

import com.belvovio.parser.internal.text.sst.IntPoint;

public class EdgeTracker {
    // Use edge tracking to determine the skew of the barcode.
    // leftEdge and rightEdge are the snapped edges
    public IntPoint leftEdge, rightEdge;
    
    public EdgeTracker(IntPoint lE,IntPoint rE) {
        // Edges are copied into new points so later snapping never alters the caller's points.
        leftEdge = new IntPoint();
        rightEdge = new IntPoint();
        
        lE.copyTo(leftEdge);
        rE.copyTo(rightEdge);
    }
    
    // Snap a point to the line created by the edges
    public void snapToLine(IntPoint point) {
        // Works on a copy so the caller's point is never modified; only the edge further from the
        // projected point moves, and only when the point lies outside the current segment on the
        // other side.
        IntPoint pointNew = projectPoint(point.copy()).copy();

        double distLeft = com.belvovio.parser.internal.barcode.decoding.GeometryUtil.distance(pointNew, leftEdge);
        double distRight = com.belvovio.parser.internal.barcode.decoding.GeometryUtil.distance(pointNew, rightEdge);
        double distEdges = com.belvovio.parser.internal.barcode.decoding.GeometryUtil.distance(leftEdge, rightEdge);

        // Example: edges at (0,0) and (10,0), point projects to (15,0); distLeft 15 exceeds 10 and
        // distRight 5, so the right edge moves out to 15.
        if (distLeft > distEdges && distLeft > distRight) {
                rightEdge.setX(pointNew.getX()); 
                rightEdge.setY(pointNew.getY());
        }
        else if (distRight > distEdges && distRight > distLeft)
        {
            leftEdge.setX(pointNew.getX()); 
            leftEdge.setY(pointNew.getY());
        }
    }
    // Projects a point onto the line established by the left/right edges
    public IntPoint projectPoint(IntPoint point) {
        // When both edges coincide dx and dy are zero and the division below throws
        // ArithmeticException, so callers need two distinct edges.
        int dx = (int) (leftEdge.getX() - rightEdge.getX()); 
        int dy = (int) (leftEdge.getY() - rightEdge.getY());

        int cx2 = dx * dx; 
        int cy2 = dy * dy;
        int dxy = dx * dy;

        // Integer projection onto the edge line; the quotient truncates toward zero, so results
        // can be off by one pixel. Example: edges (0,0) and (10,0), point (4,7) gives (4,0).
        int x = (int) ((cy2 * leftEdge.getX() + cx2 * point.getX()
                + dxy * (point.getY() - leftEdge.getY())) / (cx2 + cy2));
        int y = (int) ((cx2 * leftEdge.getY() + cy2 * point.getY()
                + dxy * (point.getX() - leftEdge.getX())) / (cx2 + cy2));

        IntPoint result = new IntPoint(x, y);
        return result;
    }
}
