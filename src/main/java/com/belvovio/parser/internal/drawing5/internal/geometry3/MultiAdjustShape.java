/*
 * Builds a frame rectangle plus a separate open polyline through three points, each placed by a
 * pair of adjustments scaled against the frame size.
 */
package com.belvovio.parser.internal.drawing5.internal.geometry3;

public class MultiAdjustShape extends PresetGeometry {
    public MultiAdjustShape(ShapeContext context) {
        super(context);
    }

    @Override
    public GeometryPath buildPath() {
        // Each odd adjustment scales the height and each even one the width, per 100000; with
        // height 100 the default adj1 18750 gives gdY1 18.75.
        double gdY1 = multiplyDivide(getContext().getSize().getHeight(), getAdjustValues().getValue("adj1"), 100000);
        double gdX1 = multiplyDivide(getContext().getSize().getWidth(), getAdjustValues().getValue("adj2"), 100000);

        double gdY2 = multiplyDivide(getContext().getSize().getHeight(), getAdjustValues().getValue("adj3"), 100000);
        double gdX2 = multiplyDivide(getContext().getSize().getWidth(), getAdjustValues().getValue("adj4"), 100000);

        double gdY3 = multiplyDivide(getContext().getSize().getHeight(), getAdjustValues().getValue("adj5"), 100000);
        // Negative values place points left of the frame; adj6 at -46667 on width 300 gives gdX3
        // of about -140.
        double gdX3 = multiplyDivide(getContext().getSize().getWidth(), getAdjustValues().getValue("adj6"), 100000);

        GeometryPath ret = new GeometryPath(getContext());

        ret.startPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 0, false, true);
        ret.moveTo(0, 0);
        ret.lineTo(getContext().getSize().getWidth(), 0);
        ret.lineTo(getContext().getSize().getWidth(), getContext().getSize().getHeight());
        ret.lineTo(0, getContext().getSize().getHeight());
        ret.closeFigure();

        // This sub-path is not closed, so the three points form an open polyline.
        ret.startPath(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 5, false, true);

        ret.moveTo(gdX1, gdY1);
        ret.lineTo(gdX2, gdY2);
        ret.lineTo(gdX3, gdY3);

		ret.addRectangle(new Rectangle3(0, 0, getContext().getSize().getWidth(), getContext().getSize().getHeight()));

        return ret;
    }

    @Override
    protected void initAdjustValues(ShapeAdjustments.AdjustmentValues values) {
        // Defaults come in Y, X pairs for the three points; adj5 at 112500 puts the last point
        // below the frame bottom.
        values.addValue("adj1", 18750d);
        values.addValue("adj2", -8333d);

        values.addValue("adj3", 18750d);
        values.addValue("adj4", -16667d);

        values.addValue("adj5", 112500d);
        values.addValue("adj6", -46667d);
    }
}
