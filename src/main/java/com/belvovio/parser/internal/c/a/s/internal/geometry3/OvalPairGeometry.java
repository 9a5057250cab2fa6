/*
 * Draws an ellipse filling the shape with an X of two diagonals inside it, built as three paths on
 * one GeometryPath. The paths are the ellipse, the two diagonal strokes, then the ellipse again.
 * The diagonal ends x1..x2 and y1..y2 are symmetric about the centre and also bound the text box.
 * The shape takes no adjust values.
 */
package com.belvovio.parser.internal.c.a.s.internal.geometry3;

public class OvalPairGeometry extends PresetGeometry {
    public OvalPairGeometry(ShapeContext context) {
        super(context);
    }

    @Override
    public GeometryPath createPath() {


        // Both offsets pass the same constant, 2,700,000, as the angle argument, so ox comes from
        // half the width and oy from half the height through the same angle.
        double newRx = 2700 * 1000;
        double newRy = 2700 * 1000;
        double ox = multiplySin(getContext().getSize().getWidth() / 2.0, newRx);
        double oy = multiplyCos(getContext().getSize().getHeight() / 2.0, newRy);

        // x1 and x2 lie ox either side of the horizontal centre; y1 and y2 lie oy either side of
        // the vertical centre.
        double x1 = addSubtract(getContext().getSize().getWidth() / 2.0, 0, ox);
        double x2 = addSubtract(getContext().getSize().getWidth() / 2.0, ox, 0);
        double y1 = addSubtract(getContext().getSize().getHeight() / 2.0, 0, oy);
        double y2 = addSubtract(getContext().getSize().getHeight() / 2.0, oy, 0);

        GeometryPath result = new GeometryPath(getContext());
        result.beginPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 0, false, false);
        // Starts at the left midpoint. Each of the four arcs sweeps 5400000, from start values
        // 10800000, 16200000, 0 and 5400000, each beginning where the previous one ended. Together
        // they sweep 21600000 and return to the start.
        result.moveTo(0, getContext().getSize().getHeight() / 2.0);
        result.arcTo(getContext().getSize().getHeight() / 2.0, getContext().getSize().getWidth() / 2.0, 10800000, 5400000);
        result.arcTo(getContext().getSize().getHeight() / 2.0, getContext().getSize().getWidth() / 2.0, 16200000, 5400000);
        result.arcTo(getContext().getSize().getHeight() / 2.0, getContext().getSize().getWidth() / 2.0, 0, 5400000);
        result.arcTo(getContext().getSize().getHeight() / 2.0, getContext().getSize().getWidth() / 2.0, 5400000, 5400000);
        result.close();

        // This path and the last begin with 5 in place of 0. Each moveTo starts a separate stroke,
        // one from (x1, y1) to (x2, y2) and one from (x2, y1) to (x1, y2).
        result.beginPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 5, false, true);
        result.moveTo(x1, y1);
        result.lineTo(x2, y2);
        result.moveTo(x2, y1);
        result.lineTo(x1, y2);

        // Repeats the first path's ellipse with the same arcs under the 5 setting.
        result.beginPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 5, false, true);
        result.moveTo(0, getContext().getSize().getHeight() / 2.0);
        result.arcTo(getContext().getSize().getHeight() / 2.0, getContext().getSize().getWidth() / 2.0, 10800000, 5400000);
        result.arcTo(getContext().getSize().getHeight() / 2.0, getContext().getSize().getWidth() / 2.0, 16200000, 5400000);
        result.arcTo(getContext().getSize().getHeight() / 2.0, getContext().getSize().getWidth() / 2.0, 0, 5400000);
        result.arcTo(getContext().getSize().getHeight() / 2.0, getContext().getSize().getWidth() / 2.0, 5400000, 5400000);
        result.close();

        result.setTextRect(new Rectangle3(x1, y1, x2, y2));
        return result;
    }

    /**
     * No adjust values are registered, and createPath reads none.
     */
    @Override
    protected void initAdjustValues(ShapeGeometryBase.AdjustmentValues values) {

    }
}
