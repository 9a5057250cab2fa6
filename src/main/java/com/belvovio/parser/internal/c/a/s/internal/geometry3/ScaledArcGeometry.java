/*
 * Builds a shape from an outline of eleven fixed arcs plus three circles strung from an adjustable
 * point p1 toward a point set by the shape size. adj1 and adj2 place p1 as offsets from the
 * centre. The outline and its inner arc strokes use hard-coded coordinates in a 43200 by 43200
 * space. The circles come from guides on the current size and are drawn both before and after the
 * outline. getScaledSize enlarges any requested size by 1.52 in both axes.
 */
package com.belvovio.parser.internal.c.a.s.internal.geometry3;

import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;

public class ScaledArcGeometry extends PresetGeometry {
    public ScaledArcGeometry(ShapeContext context) {
        super(context);
    }

    @Override
    public GeometryPath createPath() {

        // adj1 and adj2 become offsets of adj1/100000 of the width and adj2/100000 of the height.
        // With the defaults on a 21600 square they are about -4500 and 13500, putting p1 near
        // (6300, 24300).
        double adj1 = multiplyDivide(getContext().getSize().getWidth(), getAdjustValues().getValue("adj1"), 100000.0f);
        double adj2 = multiplyDivide(getContext().getSize().getHeight(), getAdjustValues().getValue("adj2"), 100000.0f);

        double p1x = addSubtract(getContext().getSize().getWidth() / 2.0, adj1, 0f);
        double p1y = addSubtract(getContext().getSize().getHeight() / 2.0, adj2, 0f);

        // adj and oadj come from the offsets scaled by half sizes, and dx and dy turn them into
        // components that place (x2, y2) relative to the centre. (x3, y3) is the vector from p1 to
        // that point and g24 its length, which p3 and p5 divide by to keep the circles on that
        // line.
        double adj = multiplyCosRatio(getContext().getSize().getHeight() / 2.0, adj1, adj2);
        double oadj = multiplySinRatio(getContext().getSize().getWidth() / 2.0, adj1, adj2);
        double dx = multiplyCosRatio(getContext().getSize().getWidth() / 2.0, adj, oadj);
        double dy = multiplySinRatio(getContext().getSize().getHeight() / 2.0, adj, oadj);

        double x2 = addSubtract(getContext().getSize().getWidth() / 2.0, dx, 0);
        double y2 = addSubtract(getContext().getSize().getHeight() / 2.0, dy, 0);

        double x3 = addSubtract(x2, 0, p1x);
        double y3 = addSubtract(y2, 0, p1y);

        double g24 = hypot3(x3, y3, 0f);
        // dst is that length less 6600/21600 of the smaller side, and dr is a third of it. len,
        // 1800/21600 of the smaller side, is the largest circle's radius. p2 lies dr + len along
        // the line from p1. p4 lies 4800/21600 of the smaller side plus 2*dr along it.
        double dst = addSubtract(g24, 0, multiplyDivide(MathHelper.min(getContext().getSize().getHeight(), getContext().getSize().getWidth()), 6600.0f, 21600.0f));
        double dr = multiplyDivide(dst, 1, 3f);
        double len = multiplyDivide(MathHelper.min(getContext().getSize().getHeight(), getContext().getSize().getWidth()), 1800.0f, 21600.0f);
        double sx = addSubtract(dr, len, 0.0f);
        double p3x = multiplyDivide(sx, x3, g24);
        double p3y = multiplyDivide(sx, y3, g24);
        double p2x = addSubtract(p3x, p1x, 0);
        double p2y = addSubtract(p3y, p1y, 0);

        double tangent = addSubtract(multiplyDivide(MathHelper.min(getContext().getSize().getHeight(), getContext().getSize().getWidth()), 4800f, 21600.0f), multiplyDivide(dr, 2, 1), 0);
        double p5x = multiplyDivide(tangent, x3, g24);
        double p5y = multiplyDivide(tangent, y3, g24);
        double p4x = addSubtract(p5x, p1x, 0);
        double p4y = addSubtract(p5y, p1y, 0);

        // Radii of the two smaller circles are 1200/21600 and 600/21600 of the smaller side, 1200
        // and 600 on a 21600 square. Each circle centred at p1, p2 or p4 starts at its centre
        // shifted right by its radius, because its arc begins at 0.
        double p7y = multiplyDivide(MathHelper.min(getContext().getSize().getHeight(), getContext().getSize().getWidth()), 1200, 21600.0f);
        double p8y = multiplyDivide(MathHelper.min(getContext().getSize().getHeight(), getContext().getSize().getWidth()), 600, 21600.0f);
        double p8x = addSubtract(p1x, p8y, 0);
        double p7x = addSubtract(p2x, p7y, 0);
        double p6x = addSubtract(p4x, len, 0);

        // Text box corners are fixed fractions of the width and height, so x4 is 2977 on a width
        // of 21600.
        double x4 = multiplyDivide(getContext().getSize().getWidth(), 2977, 21600.0f);
        double y4 = multiplyDivide(getContext().getSize().getHeight(), 3262, 21600.0f);
        double x5 = multiplyDivide(getContext().getSize().getWidth(), 17087, 21600.0f);
        double y5 = multiplyDivide(getContext().getSize().getHeight(), 17337, 21600.0f);

        // results of these guides are not used
        multiplyDivide(getContext().getSize().getWidth(), 67f, 21600.0f);
        multiplyDivide(getContext().getSize().getHeight(), 21577f, 21600.0f);
        multiplyDivide(getContext().getSize().getWidth(), 21582, 21600.0f);
        multiplyDivide(getContext().getSize().getHeight(), 1235, 21600.0f);

        radiansToAngle(adj1, adj2);

        GeometryPath result = new GeometryPath(getContext());
        {
            // First pass over the three circles, with 0 as the third argument; the same circles
            // are drawn again under 5 after the fixed outline.
            result.beginPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 0, false, true);
            result.moveTo(p8x, p1y);
            result.arcTo(p8y, p8y, 0, 2.16E07);
            result.close();
        }
        {
            result.beginPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 0, false, true);
            result.moveTo(p7x, p2y);
            result.arcTo(p7y, p7y, 0, 2.16E07);
            result.close();
        }
        {
            result.beginPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 0, false, true);
            result.moveTo(p6x, p4y);
            result.arcTo(len, len, 0, 2.16E07);
            result.close();
        }
        // This path is given 43200 by 43200 in place of the shape size, so its hard-coded points
        // and arcs do not depend on the guides. Eleven arcs from (3900, 14370) make the closed
        // outline.
        result.beginPath(43200.0, 43200.0, 0, false, true);
        result.moveTo(3900, 14370);
        result.arcTo(9190, 6753, -11429249, 7426832);
        result.arcTo(7267, 5333, -8646143, 5396714);
        result.arcTo(5945, 4365, -8748475, 5983381);
        result.arcTo(6595, 4857, -7859164, 7034504);
        result.arcTo(7273, 5333, -4722533, 6541615);
        result.arcTo(9220, 6775, -2776035, 7816140);
        result.arcTo(7867, 5785, 37501, 6842000);
        result.arcTo(9215, 6752, 1347096, 6910353);
        result.arcTo(10543, 7720, 3974558, 4542661);
        result.arcTo(5918, 4360, -16496525, 8804134);
        result.arcTo(5945, 4345, -14809710, 9151131);
        result.close();
        // Eleven separate arc strokes in the same fixed space, each started by its own moveTo and
        // left open.
        result.beginPath(43200.0, 43200.0, 5, false, true);
        result.moveTo(4693, 26177);
        result.arcTo(5945, 4345, 5204520, 1585770);
        result.moveTo(6928, 34899);
        result.arcTo(5918, 4360, 4416628, 686848);
        result.moveTo(16478, 39090);
        result.arcTo(9215, 6752, 8257449, 844866);
        result.moveTo(28827, 34751);
        result.arcTo(9215, 6752, 387196, 959901);
        result.moveTo(34129, 22954);
        result.arcTo(7867, 5785, -4217541, 4255042);
        result.moveTo(41798, 15354);
        result.arcTo(7273, 5333, 1819082, 1665090);
        result.moveTo(38324, 5426);
        result.arcTo(6595, 4857, -824660, 891534);
        result.moveTo(29078, 3952);
        result.arcTo(6595, 4857, -8950887, 1091722);
        result.moveTo(22141, 4720);
        result.arcTo(5945, 4365, -9809656, 1061181);
        result.moveTo(14000, 5192);
        result.arcTo(9190, 6753, -4002417, 739161);
        result.moveTo(4127, 15789);
        result.arcTo(9190, 6753, 9459261, 711490);
        // Redraws the three circles with 5, using the same centres and radii as the first pass.
        result.beginPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 5, false, true);
        result.moveTo(p8x, p1y);
        result.arcTo(p8y, p8y, 0, 2.16E07);
        result.close();
        result.beginPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 5, false, true);
        result.moveTo(p7x, p2y);
        result.arcTo(p7y, p7y, 0, 2.16E07);
        result.close();
        result.beginPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 5, false, true);
        result.moveTo(p6x, p4y);
        result.arcTo(len, len, 0, 2.16E07);
        result.close();
        result.setTextRect(new Rectangle3(x4, y4, x5, y5));
        return result;
    }

    @Override
    public PointD3 getScaledSize(float x, float y) {
        // Both axes grow by the same factor, so 100 by 50 becomes 152 by 76.
        return new PointD3(x * 1.52, y * 1.52);
    }

    @Override
    protected void initAdjustValues(ShapeGeometryBase.AdjustmentValues values) {
        // With these defaults p1 lies outside the shape's height range, since half the height plus
        // 0.625 of it exceeds the height; createPath does not clamp either value.
        values.addValue("adj1", -20833.0);
        values.addValue("adj2", 62500.0);

    }
}
