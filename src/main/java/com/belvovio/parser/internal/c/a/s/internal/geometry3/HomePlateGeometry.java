package com.belvovio.parser.internal.c.a.s.internal.geometry3;

/**
 * Describes a pentagon
 */
public class HomePlateGeometry extends PresetGeometry {
    /**
     * Initializes new instance of this class.
     */
    public HomePlateGeometry(ShapeContext context) {
        super(context);
    }

    /**
     * Sets default values for adjust values.
     */
    @Override
    protected void setDefaults(ShapeGuides.AdjustmentValues adjustValues) {
    }    /**
     * Creates path from the parameter collection in the geometry.
     */
    @Override
    public GeometryPath buildPath() {
        double y = getContext().getSize().getHeight();
        double modifier = y;
        double dividend = 4;
        double divisor = 5;
        // modulus is four fifths of the height, for example 80 for a height of 100. It keeps text
        // above the point.
        double modulus = multiplyDivide(modifier, dividend, divisor);


        GeometryPath newGeometryPath = new GeometryPath(getContext());
        // The outline uses a 10 by 10 path space, and the point begins at 8, the same four fifths
        // used for the text box.
        newGeometryPath.addArc(10, 10, 0, false, true);
        newGeometryPath.moveTo(0, 0);
        newGeometryPath.lineTo(10, 0);
        newGeometryPath.lineTo(10, 8);
        newGeometryPath.lineTo(5, 10);
        newGeometryPath.lineTo(0, 8);
        newGeometryPath.closePath();
        newGeometryPath.setTextRect(new Rectangle3(0, 0, getContext().getSize().getWidth(), modulus));
        return newGeometryPath;
    }
}
