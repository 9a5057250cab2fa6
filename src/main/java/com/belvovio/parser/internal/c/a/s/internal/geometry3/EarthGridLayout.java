/*
 * Draws a fixed outline and a set of separate strokes in a 43200 by 43200 path space, then sets a
 * text rectangle scaled from the real shape size. The first beginPath draws a closed outline from
 * eleven consecutive arcTo calls starting at (3900, 14370). The second beginPath, given 5 as its
 * third argument, draws eleven independent moveTo and arcTo pairs and is not closed. No adjustment
 * values are read, so only the size and the scale factor affect the result.
 */
package com.belvovio.parser.internal.c.a.s.internal.geometry3;

public class EarthGridLayout extends PresetGeometry {
    public EarthGridLayout(ShapeContext input) {
        super(input);
    }

    @Override
    protected void initAdjustValues(AdjustValueSet.AdjustmentValues adjustValues) {
    }

    /**
     * Both requested dimensions are multiplied by the same 1.52, so the width-to-height ratio
     * passed in is kept.
     */
    @Override
    public PointD3 scaleSize(float finalWidth, float finalHeight) {
        return new PointD3(finalWidth * 1.52, finalHeight * 1.52);
    }

    @Override
    public GeometryPath createPath() {

        // k1 to k4 scale width and height by fixed numerators with 21600.0 as the divisor argument
        // and become the text rectangle; unlike the path points, they follow the real size.
        double k1 = multiplyDivide(getContext().getSize().getWidth(), 2977.0, 21600.0);
        double k2 = multiplyDivide(getContext().getSize().getHeight(), 3262.0, 21600.0);
        double k3 = multiplyDivide(getContext().getSize().getWidth(), 17087.0, 21600.0);
        double k4 = multiplyDivide(getContext().getSize().getHeight(), 17337.0, 21600.0);
        double k5 = multiplyDivide(getContext().getSize().getWidth(), 67.0, 21600.0);
        double k6 = multiplyDivide(getContext().getSize().getHeight(), 21577.0, 21600.0);
        double k7 = multiplyDivide(getContext().getSize().getWidth(), 21582.0, 21600.0);
        double k8 = multiplyDivide(getContext().getSize().getHeight(), 1235.0, 21600.0);
        GeometryPath dest = new GeometryPath(getContext());
        // Every coordinate below is in the 43200 units passed here rather than in the shape size,
        // so changing these two numbers changes the scale of every point.
        dest.beginPath(43200.0, 43200.0, 0, false, true);
        dest.moveTo(3900.0, 14370.0);
        dest.arcTo(9190.0, 6753.0, -11429249.0, 7426832.0);
        dest.arcTo(7267.0, 5333.0, -8646143.0, 5396714.0);
        dest.arcTo(5945.0, 4365.0, -8748475.0, 5983381.0);
        dest.arcTo(6595.0, 4857.0, -7859164.0, 7034504.0);
        dest.arcTo(7273.0, 5333.0, -4722533.0, 6541615.0);
        dest.arcTo(9220.0, 6775.0, -2776035.0, 7816140.0);
        dest.arcTo(7867.0, 5785.0, 37501.0, 6842000.0);
        dest.arcTo(9215.0, 6752.0, 1347096.0, 6910353.0);
        dest.arcTo(10543.0, 7720.0, 3974558.0, 4542661.0);
        dest.arcTo(5918.0, 4360.0, -16496525.0, 8804134.0);
        dest.arcTo(5945.0, 4345.0, -14809710.0, 9151131.0);
        dest.closePath();
        // Each arc in this subpath is preceded by its own moveTo, so no arc is joined to the one
        // before it.
        dest.beginPath(43200.0, 43200.0, 5, false, true);
        dest.moveTo(4693.0, 26177.0);
        dest.arcTo(5945.0, 4345.0, 5204520.0, 1585770.0);
        dest.moveTo(6928.0, 34899.0);
        dest.arcTo(5918.0, 4360.0, 4416628.0, 686848.0);
        dest.moveTo(16478.0, 39090.0);
        dest.arcTo(9215.0, 6752.0, 8257449.0, 844866.0);
        dest.moveTo(28827.0, 34751.0);
        dest.arcTo(9215.0, 6752.0, 387196.0, 959901.0);
        dest.moveTo(34129.0, 22954.0);
        dest.arcTo(7867.0, 5785.0, -4217541.0, 4255042.0);
        dest.moveTo(41798.0, 15354.0);
        dest.arcTo(7273.0, 5333.0, 1819082.0, 1665090.0);
        dest.moveTo(38324.0, 5426.0);
        dest.arcTo(6595.0, 4857.0, -824660.0, 891534.0);
        dest.moveTo(29078.0, 3952.0);
        dest.arcTo(6595.0, 4857.0, -8950887.0, 1091722.0);
        dest.moveTo(22141.0, 4720.0);
        dest.arcTo(5945.0, 4365.0, -9809656.0, 1061181.0);
        dest.moveTo(14000.0, 5192.0);
        dest.arcTo(9190.0, 6753.0, -4002417.0, 739161.0);
        dest.moveTo(4127.0, 15789.0);
        dest.arcTo(9190.0, 6753.0, 9459261.0, 711490.0);
        dest.setTextRect(new Rectangle3(k1, k2, k3, k4));
        return dest;
    }
}
