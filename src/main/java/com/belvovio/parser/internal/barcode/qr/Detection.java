/*
 * Carries one located code: its ByteBitmap2 module matrix, the scale it was found at and its four
 * corners as integer points.
 */
package com.belvovio.parser.internal.barcode.qr;

import com.belvovio.parser.internal.barcode.bitmap.ByteBitmap2;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.PointQuad;
import com.belvovio.parser.internal.text.sst.IntPoint;

class Detection
{
    public double scale = 0.0;
    public ByteBitmap2 matrix;
    public IntPoint topLeft = new IntPoint(0, 0);
    public IntPoint topRight = new IntPoint(0, 0);
    public IntPoint bottomRight = new IntPoint(0, 0);
    public IntPoint bottomLeft = new IntPoint(0, 0);

    /**
     * Replaces the initial corners: p1, p2, p3 and p4 become topLeft, topRight, bottomLeft and
     * bottomRight, and the int cast truncates toward zero, so 12.9 becomes 12 and -0.4 becomes 0.
     */
    public Detection(ByteBitmap2 matrix, PointQuad quad, double scale)
    {
        this.matrix = matrix;
        this.scale = scale;
        this.topLeft = new IntPoint((int)quad.p1.getX(), (int)quad.p1.getY());
        this.topRight = new IntPoint((int)quad.p2.getX(), (int)quad.p2.getY());
        this.bottomLeft = new IntPoint((int)quad.p3.getX(), (int)quad.p3.getY());
        this.bottomRight = new IntPoint((int)quad.p4.getX(), (int)quad.p4.getY());
    }
}
