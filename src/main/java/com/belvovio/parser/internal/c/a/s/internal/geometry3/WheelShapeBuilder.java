/*
 * Builds a closed zigzag polygon that alternates between outer and inner points. Outer points are
 * placed from the shape's half-width and half-height. Inner points are placed from an inner
 * half-size scaled by adj, limited to 0..50000 with default 37500. Offsets are fixed fractions
 * over 100000 of those half-sizes, added to or subtracted from the centre, so the outline is
 * symmetric about both centre lines. The path starts at the middle of the left edge and passes the
 * top, right and bottom midpoints. It has 64 vertices: the four edge midpoints, 28 further outer
 * points and 32 inner points. A bounds rectangle centred on the shape is set from the inner
 * half-size.
 */
package com.belvovio.parser.internal.c.a.s.internal.geometry3;

public class WheelShapeBuilder extends PresetGeometry {
    public WheelShapeBuilder(ShapeContext context) {
        super(context);
    }

    @Override
    public GeometryPath buildPath() {
        double adj = clamp(0.0D, getAdjustValues().getValue("adj"), 50000.0D);
        // The x factors fall from x1 to x7 while the y factors rise from y1 to y7. Each outer
        // vertex of the first quarter pairs xk with y(8-k), so (x21, y27) lies just above the left
        // midpoint and (x27, y21) just left of the top midpoint.
        double x1 = multiplyDivide(getContext().getSize().getWidth() / 2.0D, 98079.0D, 100000.0D);
        double x2 = multiplyDivide(getContext().getSize().getWidth() / 2.0D, 92388.0D, 100000.0D);
        double x3 = multiplyDivide(getContext().getSize().getWidth() / 2.0D, 83147.0D, 100000.0D);
        // x4 and y4 come from multiplySin and multiplyCos of the half-sizes with the same angle
        // argument instead of a fixed factor; they give the middle outer vertex (x24, y24) of each
        // quarter.
        double x4 = multiplySin(getContext().getSize().getWidth() / 2.0D, 2.7E6D);
        double x5 = multiplyDivide(getContext().getSize().getWidth() / 2.0D, 55557.0D, 100000.0D);
        double x6 = multiplyDivide(getContext().getSize().getWidth() / 2.0D, 38268.0D, 100000.0D);
        double x7 = multiplyDivide(getContext().getSize().getWidth() / 2.0D, 19509.0D, 100000.0D);
        double y1 = multiplyDivide(getContext().getSize().getHeight() / 2.0D, 98079.0D, 100000.0D);
        double y2 = multiplyDivide(getContext().getSize().getHeight() / 2.0D, 92388.0D, 100000.0D);
        double y3 = multiplyDivide(getContext().getSize().getHeight() / 2.0D, 83147.0D, 100000.0D);
        double y4 = multiplyCos(getContext().getSize().getHeight() / 2.0D, 2.7E6D);
        double y5 = multiplyDivide(getContext().getSize().getHeight() / 2.0D, 55557.0D, 100000.0D);
        double y6 = multiplyDivide(getContext().getSize().getHeight() / 2.0D, 38268.0D, 100000.0D);
        double y7 = multiplyDivide(getContext().getSize().getHeight() / 2.0D, 19509.0D, 100000.0D);
        // x21..x27 lie left of the centre and x28..x34 mirror them to the right, with x28 nearest
        // the centre; y21..y27 and y28..y34 do the same above and below. With a 200 x 200 shape,
        // x21 = 100 - 100 * 98079 / 100000 = 1.921 and x34 = 198.079.
        double x21 = addSubtract(getContext().getSize().getWidth() / 2.0D, 0.0D, x1);
        double x22 = addSubtract(getContext().getSize().getWidth() / 2.0D, 0.0D, x2);
        double x23 = addSubtract(getContext().getSize().getWidth() / 2.0D, 0.0D, x3);
        double x24 = addSubtract(getContext().getSize().getWidth() / 2.0D, 0.0D, x4);
        double x25 = addSubtract(getContext().getSize().getWidth() / 2.0D, 0.0D, x5);
        double x26 = addSubtract(getContext().getSize().getWidth() / 2.0D, 0.0D, x6);
        double x27 = addSubtract(getContext().getSize().getWidth() / 2.0D, 0.0D, x7);
        double x28 = addSubtract(getContext().getSize().getWidth() / 2.0D, x7, 0.0D);
        double x29 = addSubtract(getContext().getSize().getWidth() / 2.0D, x6, 0.0D);
        double x30 = addSubtract(getContext().getSize().getWidth() / 2.0D, x5, 0.0D);
        double x31 = addSubtract(getContext().getSize().getWidth() / 2.0D, x4, 0.0D);
        double x32 = addSubtract(getContext().getSize().getWidth() / 2.0D, x3, 0.0D);
        double x33 = addSubtract(getContext().getSize().getWidth() / 2.0D, x2, 0.0D);
        double x34 = addSubtract(getContext().getSize().getWidth() / 2.0D, x1, 0.0D);
        double y21 = addSubtract(getContext().getSize().getHeight() / 2.0D, 0.0D, y1);
        double y22 = addSubtract(getContext().getSize().getHeight() / 2.0D, 0.0D, y2);
        double y23 = addSubtract(getContext().getSize().getHeight() / 2.0D, 0.0D, y3);
        double y24 = addSubtract(getContext().getSize().getHeight() / 2.0D, 0.0D, y4);
        double y25 = addSubtract(getContext().getSize().getHeight() / 2.0D, 0.0D, y5);
        double y26 = addSubtract(getContext().getSize().getHeight() / 2.0D, 0.0D, y6);
        double y27 = addSubtract(getContext().getSize().getHeight() / 2.0D, 0.0D, y7);
        double y28 = addSubtract(getContext().getSize().getHeight() / 2.0D, y7, 0.0D);
        double y29 = addSubtract(getContext().getSize().getHeight() / 2.0D, y6, 0.0D);
        double y30 = addSubtract(getContext().getSize().getHeight() / 2.0D, y5, 0.0D);
        double y31 = addSubtract(getContext().getSize().getHeight() / 2.0D, y4, 0.0D);
        double y32 = addSubtract(getContext().getSize().getHeight() / 2.0D, y3, 0.0D);
        double y33 = addSubtract(getContext().getSize().getHeight() / 2.0D, y2, 0.0D);
        double y34 = addSubtract(getContext().getSize().getHeight() / 2.0D, y1, 0.0D);

        // inner radii, scaled by the adjust value
        double iwd2 = multiplyDivide(getContext().getSize().getWidth() / 2.0D, adj, 50000.0D);
        // At the 50000 limit the inner half-size equals the outer one. At 0 both inner radii are 0
        // and every inner vertex collapses onto the centre, so the outline becomes spikes meeting
        // there. The default 37500 on a 200 x 200 shape gives iwd2 = ihd2 = 75.
        double ihd2 = multiplyDivide(getContext().getSize().getHeight() / 2.0D, adj, 50000.0D);
        // There are eight inner factors, one more than the outer list, because each quarter starts
        // and ends on an inner point beside an edge midpoint.
        double ix1 = multiplyDivide(iwd2, 99518.0D, 100000.0D);
        double ix2 = multiplyDivide(iwd2, 95694.0D, 100000.0D);
        double ix3 = multiplyDivide(iwd2, 88192.0D, 100000.0D);
        double ix4 = multiplyDivide(iwd2, 77301.0D, 100000.0D);
        double ix5 = multiplyDivide(iwd2, 63439.0D, 100000.0D);
        double ix6 = multiplyDivide(iwd2, 47140.0D, 100000.0D);
        double ix7 = multiplyDivide(iwd2, 29028.0D, 100000.0D);
        double ix8 = multiplyDivide(iwd2, 9802.0D, 100000.0D);
        double iy1 = multiplyDivide(ihd2, 99518.0D, 100000.0D);
        double iy2 = multiplyDivide(ihd2, 95694.0D, 100000.0D);
        double iy3 = multiplyDivide(ihd2, 88192.0D, 100000.0D);
        double iy4 = multiplyDivide(ihd2, 77301.0D, 100000.0D);
        double iy5 = multiplyDivide(ihd2, 63439.0D, 100000.0D);
        double iy6 = multiplyDivide(ihd2, 47140.0D, 100000.0D);
        double iy7 = multiplyDivide(ihd2, 29028.0D, 100000.0D);
        double iy8 = multiplyDivide(ihd2, 9802.0D, 100000.0D);
        // ix21..ix28 lie left of the centre and ix29..ix36 mirror them to the right, with ix29
        // nearest the centre; in the 200 x 200 default example ix21 = 100 - 74.639 ≈ 25.36.
        double ix21 = addSubtract(getContext().getSize().getWidth() / 2.0D, 0.0D, ix1);
        double ix22 = addSubtract(getContext().getSize().getWidth() / 2.0D, 0.0D, ix2);
        double ix23 = addSubtract(getContext().getSize().getWidth() / 2.0D, 0.0D, ix3);
        double ix24 = addSubtract(getContext().getSize().getWidth() / 2.0D, 0.0D, ix4);
        double ix25 = addSubtract(getContext().getSize().getWidth() / 2.0D, 0.0D, ix5);
        double ix26 = addSubtract(getContext().getSize().getWidth() / 2.0D, 0.0D, ix6);
        double ix27 = addSubtract(getContext().getSize().getWidth() / 2.0D, 0.0D, ix7);
        double ix28 = addSubtract(getContext().getSize().getWidth() / 2.0D, 0.0D, ix8);
        double ix29 = addSubtract(getContext().getSize().getWidth() / 2.0D, ix8, 0.0D);
        double ix30 = addSubtract(getContext().getSize().getWidth() / 2.0D, ix7, 0.0D);
        double ix31 = addSubtract(getContext().getSize().getWidth() / 2.0D, ix6, 0.0D);
        double ix32 = addSubtract(getContext().getSize().getWidth() / 2.0D, ix5, 0.0D);
        double ix33 = addSubtract(getContext().getSize().getWidth() / 2.0D, ix4, 0.0D);
        double ix34 = addSubtract(getContext().getSize().getWidth() / 2.0D, ix3, 0.0D);
        double ix35 = addSubtract(getContext().getSize().getWidth() / 2.0D, ix2, 0.0D);
        double ix36 = addSubtract(getContext().getSize().getWidth() / 2.0D, ix1, 0.0D);
        double iy21 = addSubtract(getContext().getSize().getHeight() / 2.0D, 0.0D, iy1);
        double iy22 = addSubtract(getContext().getSize().getHeight() / 2.0D, 0.0D, iy2);
        double iy23 = addSubtract(getContext().getSize().getHeight() / 2.0D, 0.0D, iy3);
        double iy24 = addSubtract(getContext().getSize().getHeight() / 2.0D, 0.0D, iy4);
        double iy25 = addSubtract(getContext().getSize().getHeight() / 2.0D, 0.0D, iy5);
        double iy26 = addSubtract(getContext().getSize().getHeight() / 2.0D, 0.0D, iy6);
        double iy27 = addSubtract(getContext().getSize().getHeight() / 2.0D, 0.0D, iy7);
        double iy28 = addSubtract(getContext().getSize().getHeight() / 2.0D, 0.0D, iy8);
        double iy29 = addSubtract(getContext().getSize().getHeight() / 2.0D, iy8, 0.0D);
        double iy30 = addSubtract(getContext().getSize().getHeight() / 2.0D, iy7, 0.0D);
        double iy31 = addSubtract(getContext().getSize().getHeight() / 2.0D, iy6, 0.0D);
        double iy32 = addSubtract(getContext().getSize().getHeight() / 2.0D, iy5, 0.0D);
        double iy33 = addSubtract(getContext().getSize().getHeight() / 2.0D, iy4, 0.0D);
        double iy34 = addSubtract(getContext().getSize().getHeight() / 2.0D, iy3, 0.0D);
        double iy35 = addSubtract(getContext().getSize().getHeight() / 2.0D, iy2, 0.0D);
        double iy36 = addSubtract(getContext().getSize().getHeight() / 2.0D, iy1, 0.0D);
        // The bounds use the inner half-size with the same angle argument as x4 and y4, so they
        // stay centred and shrink with adj, down to the centre point at adj 0.
        double idx = multiplySin(iwd2, 2.7E6D);
        double idy = multiplyCos(ihd2, 2.7E6D);
        double x41 = addSubtract(getContext().getSize().getWidth() / 2.0D, 0.0D, idx);
        double y41 = addSubtract(getContext().getSize().getHeight() / 2.0D, 0.0D, idy);
        double x103 = addSubtract(getContext().getSize().getWidth() / 2.0D, idx, 0.0D);
        double y103 = addSubtract(getContext().getSize().getHeight() / 2.0D, idy, 0.0D);
        addSubtract(getContext().getSize().getHeight() / 2.0D, 0.0D, ihd2);
        GeometryPath path = new GeometryPath(getContext());
        path.configure(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 0, false, true);
        // The first vertex is the middle of the left edge; the path then walks clockwise on screen
        // (y down) through the top, right and bottom midpoints.
        path.moveTo(0.0D, getContext().getSize().getHeight() / 2.0D);
        // Each quarter alternates inner and outer vertices, starting with an inner one; reordering
        // any pair breaks that alternation.
        path.lineTo(ix21, iy28);
        path.lineTo(x21, y27);
        path.lineTo(ix22, iy27);
        path.lineTo(x22, y26);
        path.lineTo(ix23, iy26);
        path.lineTo(x23, y25);
        path.lineTo(ix24, iy25);
        path.lineTo(x24, y24);
        path.lineTo(ix25, iy24);
        path.lineTo(x25, y23);
        path.lineTo(ix26, iy23);
        path.lineTo(x26, y22);
        path.lineTo(ix27, iy22);
        path.lineTo(x27, y21);
        path.lineTo(ix28, iy21);
        // At the top midpoint the second quarter begins. It reverses the offset order, starting
        // with ix29 and iy21, so it mirrors the first quarter about the vertical centre line.
        path.lineTo(getContext().getSize().getWidth() / 2.0D, 0.0D);
        path.lineTo(ix29, iy21);
        path.lineTo(x28, y21);
        path.lineTo(ix30, iy22);
        path.lineTo(x29, y22);
        path.lineTo(ix31, iy23);
        path.lineTo(x30, y23);
        path.lineTo(ix32, iy24);
        path.lineTo(x31, y24);
        path.lineTo(ix33, iy25);
        path.lineTo(x32, y25);
        path.lineTo(ix34, iy26);
        path.lineTo(x33, y26);
        path.lineTo(ix35, iy27);
        path.lineTo(x34, y27);
        path.lineTo(ix36, iy28);
        // At the right midpoint the third quarter begins. It uses the lower y values (iy29 onward,
        // y28 onward) and mirrors the second quarter about the horizontal centre line.
        path.lineTo(getContext().getSize().getWidth(), getContext().getSize().getHeight() / 2.0D);
        path.lineTo(ix36, iy29);
        path.lineTo(x34, y28);
        path.lineTo(ix35, iy30);
        path.lineTo(x33, y29);
        path.lineTo(ix34, iy31);
        path.lineTo(x32, y30);
        path.lineTo(ix33, iy32);
        path.lineTo(x31, y31);
        path.lineTo(ix32, iy33);
        path.lineTo(x30, y32);
        path.lineTo(ix31, iy34);
        path.lineTo(x29, y33);
        path.lineTo(ix30, iy35);
        path.lineTo(x28, y34);
        path.lineTo(ix29, iy36);
        // At the bottom midpoint the last quarter begins. It mirrors the first quarter about the
        // horizontal centre line and ends at (ix21, iy29), just below the start.
        path.lineTo(getContext().getSize().getWidth() / 2.0D, getContext().getSize().getHeight());
        path.lineTo(ix28, iy36);
        path.lineTo(x27, y34);
        path.lineTo(ix27, iy35);
        path.lineTo(x26, y33);
        path.lineTo(ix26, iy34);
        path.lineTo(x25, y32);
        path.lineTo(ix25, iy33);
        path.lineTo(x24, y31);
        path.lineTo(ix24, iy32);
        path.lineTo(x23, y30);
        path.lineTo(ix23, iy31);
        path.lineTo(x22, y29);
        path.lineTo(ix22, iy30);
        path.lineTo(x21, y28);
        path.lineTo(ix21, iy29);
        // close() joins that last inner vertex back to the left-edge midpoint.
        path.close();
        path.setBounds(new Rectangle3(x41, y41, x103, y103));
        return path;
    }

    @Override
    protected void initAdjustValues(ShapeGeometryBase.AdjustValueAdder adjustValues) {
        // 37500 over 50000 sets the inner half-size to three quarters of the outer one.
        adjustValues.addValue("adj", 37500.0D);
    }
}
