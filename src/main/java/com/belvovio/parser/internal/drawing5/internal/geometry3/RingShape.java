/*
 * Builds a single closed outline around the frame centre that alternates between outer points and
 * inner points, with the inner points pulled in by one clamped adjustment. Outer offsets come from
 * sine and cosine helpers applied to the half width and half height; inner offsets come from fixed
 * ratios of the scaled radii wd2 and hd2. The outline starts at the left midpoint and passes the
 * top, right and bottom midpoints in turn, and a rectangle derived from the scaled radii is added
 * last.
 */
package com.belvovio.parser.internal.drawing5.internal.geometry3;

public class RingShape extends PresetGeometry {
    public RingShape(ShapeContext context) {
        super(context);
    }

    @Override
    public GeometryPath buildPath() {
        // The adjustment is held between 0 and 50000; at 50000 wd2 and hd2 equal the half width
        // and half height, and at 0 they are zero.
        double a = clamp(0, getAdjustValues().getValue("adj"), 50000);
        double fg7 = multiplySin(getContext().getSize().getWidth() / 2, 900000);
        double fg = multiplySin(getContext().getSize().getWidth() / 2, 1800000);
        double fg6 = multiplySin(getContext().getSize().getWidth() / 2, 2700000);

        double fg5 = multiplySin(getContext().getSize().getWidth() / 2, 4500000);
        double fg8 = multiplyCos(getContext().getSize().getHeight() / 2, 4500000);
        double fg4 = multiplyCos(getContext().getSize().getHeight() / 2, 3600000);
        double fg3 = multiplyCos(getContext().getSize().getHeight() / 2, 2700000);
        double fg1 = multiplyCos(getContext().getSize().getHeight() / 2, 900000);

        // Left-side outer x values are the centre minus an offset, and right-side ones from gdFG9
        // on are the centre plus the same offset, so the outline mirrors about the vertical centre
        // line.
        double gdFG7 = addSubtract(getContext().getSize().getWidth() / 2, 0, fg7);
        double gdFG = addSubtract(getContext().getSize().getWidth() / 2, 0, fg);
        double gdFG6 = addSubtract(getContext().getSize().getWidth() / 2, 0, fg6);
        double gdl1 = addSubtract(getContext().getSize().getWidth() / 2, 0, getContext().getSize().getWidth() / 4);

        double gdFG5 = addSubtract(getContext().getSize().getWidth() / 2, 0, fg5);
        double gdFG9 = addSubtract(getContext().getSize().getWidth() / 2, fg5, 0);
        double gdIl1 = addSubtract(getContext().getSize().getWidth() / 2, getContext().getSize().getWidth() / 4, 0);
        double gdIFG6 = addSubtract(getContext().getSize().getWidth() / 2, fg6, 0);
        double gdIFG = addSubtract(getContext().getSize().getWidth() / 2, fg, 0);
        double gdIFG7 = addSubtract(getContext().getSize().getWidth() / 2, fg7, 0);

        // Upper y values subtract from the vertical centre and J-prefixed ones add to it; gdJFG3
        // mirrors gdFG4 and gdJFG4 mirrors gdFG3, and the outline pairs them that way.
        double gdFG8 = addSubtract(getContext().getSize().getHeight() / 2, 0, fg8);
        double gdFG4 = addSubtract(getContext().getSize().getHeight() / 2, 0, fg4);
        double gdFG3 = addSubtract(getContext().getSize().getHeight() / 2, 0, fg3);
        double gdT1 = addSubtract(getContext().getSize().getHeight() / 2, 0, getContext().getSize().getHeight() / 4);
        double gdFG1 = addSubtract(getContext().getSize().getHeight() / 2, 0, fg1);
        double gdJFG1 = addSubtract(getContext().getSize().getHeight() / 2, fg1, 0);
        double gdJT1 = addSubtract(getContext().getSize().getHeight() / 2, getContext().getSize().getHeight() / 4, 0);
        double gdJFG4 = addSubtract(getContext().getSize().getHeight() / 2, fg3, 0);
        double gdJFG3 = addSubtract(getContext().getSize().getHeight() / 2, fg4, 0);
        double gdJFG8 = addSubtract(getContext().getSize().getHeight() / 2, fg8, 0);

        // wd2 and hd2 are the inner radii; with width 200 and the default 37500, wd2 is 100 times
        // 37500 over 50000, which is 75.
        double wd2 = multiplyDivide(getContext().getSize().getWidth() / 2, a, 50000);
        double hd2 = multiplyDivide(getContext().getSize().getHeight() / 2, a, 50000);
        // Each sdx and sdy is an inner radius scaled by a fixed ratio per 100000, ordered from
        // largest to smallest, giving the inner point offsets from centre.
        double sdx1 = multiplyDivide(wd2, 99144, 100000);
        double sdx2 = multiplyDivide(wd2, 92388, 100000);
        double sdx3 = multiplyDivide(wd2, 79335, 100000);
        double sdx4 = multiplyDivide(wd2, 60876, 100000);
        double sdx5 = multiplyDivide(wd2, 38268, 100000);
        double sdx6 = multiplyDivide(wd2, 13053, 100000);
        double sdy1 = multiplyDivide(hd2, 99144, 100000);
        double sdy2 = multiplyDivide(hd2, 92388, 100000);
        double sdy3 = multiplyDivide(hd2, 79335, 100000);
        double sdy4 = multiplyDivide(hd2, 60876, 100000);
        double sdy5 = multiplyDivide(hd2, 38268, 100000);
        double sdy6 = multiplyDivide(hd2, 13053, 100000);

        // gdx values lie left of centre with gdx1 farthest out, while gdIx values lie right of it
        // in reverse order, so gdIx6 is farthest out; the y values follow the same scheme above
        // and below centre.
        double gdx1 = addSubtract(getContext().getSize().getWidth() / 2, 0, sdx1);
        double gdx2 = addSubtract(getContext().getSize().getWidth() / 2, 0, sdx2);
        double gdx3 = addSubtract(getContext().getSize().getWidth() / 2, 0, sdx3);
        double gdx4 = addSubtract(getContext().getSize().getWidth() / 2, 0, sdx4);
        double gdx5 = addSubtract(getContext().getSize().getWidth() / 2, 0, sdx5);
        double gdx6 = addSubtract(getContext().getSize().getWidth() / 2, 0, sdx6);

        double gdIx1 = addSubtract(getContext().getSize().getWidth() / 2, sdx6, 0);
        double gdIx2 = addSubtract(getContext().getSize().getWidth() / 2, sdx5, 0);
        double gdIx3 = addSubtract(getContext().getSize().getWidth() / 2, sdx4, 0);
        double gdIx4 = addSubtract(getContext().getSize().getWidth() / 2, sdx3, 0);
        double gdIx5 = addSubtract(getContext().getSize().getWidth() / 2, sdx2, 0);
        double gdIx6 = addSubtract(getContext().getSize().getWidth() / 2, sdx1, 0);

        double gdy1 = addSubtract(getContext().getSize().getHeight() / 2, 0, sdy1);
        double gdy2 = addSubtract(getContext().getSize().getHeight() / 2, 0, sdy2);
        double gdy3 = addSubtract(getContext().getSize().getHeight() / 2, 0, sdy3);
        double gdy4 = addSubtract(getContext().getSize().getHeight() / 2, 0, sdy4);
        double gdy5 = addSubtract(getContext().getSize().getHeight() / 2, 0, sdy5);
        double gdy6 = addSubtract(getContext().getSize().getHeight() / 2, 0, sdy6);

        double gdIy1 = addSubtract(getContext().getSize().getHeight() / 2, sdy6, 0);
        double gdIy2 = addSubtract(getContext().getSize().getHeight() / 2, sdy5, 0);
        double gdIy3 = addSubtract(getContext().getSize().getHeight() / 2, sdy4, 0);
        double gdIy4 = addSubtract(getContext().getSize().getHeight() / 2, sdy3, 0);
        double gdIy5 = addSubtract(getContext().getSize().getHeight() / 2, sdy2, 0);
        double gdIy6 = addSubtract(getContext().getSize().getHeight() / 2, sdy1, 0);

        // The added rectangle's arguments are the centre minus and plus these offsets; shapet1 and
        // shapet2 scale with wd2 and hd2, so all four equal the centre when the adjustment is 0.
        double shapet1 = multiplySin(wd2, 2700000);
        double shapet2 = multiplyCos(hd2, 2700000);
        double specialt1 = addSubtract(getContext().getSize().getWidth() / 2, 0, shapet1);
        double specialt2 = addSubtract(getContext().getSize().getHeight() / 2, 0, shapet2);
        double specialt3 = addSubtract(getContext().getSize().getWidth() / 2, shapet1, 0);
        double specialt4 = addSubtract(getContext().getSize().getHeight() / 2, shapet2, 0);

        addSubtract(getContext().getSize().getHeight() / 2, 0, hd2);

        GeometryPath ret = new GeometryPath(getContext());

        // Only one sub-path is started, so the whole outline is one closed figure.
        ret.startPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 0, false, true);

        // Each quarter alternates inner and outer points; the inner ones walk gdx1 to gdx6 toward
        // the top, then gdIx1 to gdIx6 away from it, so the ratio order matters.
        ret.moveTo(0, getContext().getSize().getHeight() / 2);
        ret.lineTo(gdx1, gdy6);
        ret.lineTo(gdFG7, gdFG1);
        ret.lineTo(gdx2, gdy5);
        ret.lineTo(gdFG, gdT1);
        ret.lineTo(gdx3, gdy4);
        ret.lineTo(gdFG6, gdFG3);
        ret.lineTo(gdx4, gdy3);
        ret.lineTo(gdl1, gdFG4);
        ret.lineTo(gdx5, gdy2);
        ret.lineTo(gdFG5, gdFG8);
        ret.lineTo(gdx6, gdy1);
        // Top midpoint, the outer extreme between the two upper quarters.
        ret.lineTo(getContext().getSize().getWidth() / 2, 0);
        ret.lineTo(gdIx1, gdy1);
        ret.lineTo(gdFG9, gdFG8);
        ret.lineTo(gdIx2, gdy2);
        ret.lineTo(gdIl1, gdFG4);
        ret.lineTo(gdIx3, gdy3);
        ret.lineTo(gdIFG6, gdFG3);
        ret.lineTo(gdIx4, gdy4);
        ret.lineTo(gdIFG, gdT1);
        ret.lineTo(gdIx5, gdy5);
        ret.lineTo(gdIFG7, gdFG1);
        ret.lineTo(gdIx6, gdy6);
        // Right midpoint; the lower half reuses the same x values with the mirrored y values.
        ret.lineTo(getContext().getSize().getWidth(), getContext().getSize().getHeight() / 2);
        ret.lineTo(gdIx6, gdIy1);
        ret.lineTo(gdIFG7, gdJFG1);
        ret.lineTo(gdIx5, gdIy2);
        ret.lineTo(gdIFG, gdJT1);
        ret.lineTo(gdIx4, gdIy3);
        ret.lineTo(gdIFG6, gdJFG4);
        ret.lineTo(gdIx3, gdIy4);
        ret.lineTo(gdIl1, gdJFG3);
        ret.lineTo(gdIx2, gdIy5);
        ret.lineTo(gdFG9, gdJFG8);
        ret.lineTo(gdIx1, gdIy6);
        // Bottom midpoint; the lower left quarter then runs back toward the start before closing.
        ret.lineTo(getContext().getSize().getWidth() / 2, getContext().getSize().getHeight());
        ret.lineTo(gdx6, gdIy6);
        ret.lineTo(gdFG5, gdJFG8);
        ret.lineTo(gdx5, gdIy5);
        ret.lineTo(gdl1, gdJFG3);
        ret.lineTo(gdx4, gdIy4);
        ret.lineTo(gdFG6, gdJFG4);
        ret.lineTo(gdx3, gdIy3);
        ret.lineTo(gdFG, gdJT1);
        ret.lineTo(gdx2, gdIy2);
        ret.lineTo(gdFG7, gdJFG1);
        ret.lineTo(gdx1, gdIy1);
        ret.closeFigure();

		ret.addRectangle(new Rectangle3(specialt1, specialt2, specialt3, specialt4));

        return ret;
    }

    @Override
    protected void initAdjustValues(ShapeAdjustments.AdjustmentValues values) {
        values.addValue("adj", 37500d);
    }
}
