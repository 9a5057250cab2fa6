package com.belvovio.parser.internal.c.a.s.internal.geometry3;

/**
 *  Preset geometry made of three fixed sub-paths.
 */
public class CubeGeometry extends PresetGeometry
{
	/**
	 * Initializes new instance of this class.
	 */
	public CubeGeometry(ShapeContext context) 
	{
		super(context);
	}	

	/**
	 * Sets default values for adjust values.
	 */
	@Override
	protected void setDefaults(ShapeGuides.AdjustmentValues adjustValues) 
	{
	}

	/**
	 * Creates path from the parameter collection in the geometry.
	 */
	@Override
	public GeometryPath buildPath() 
	{
		// y2 is three quarters of the width and becomes the right edge of the text box; for a
		// width of 400 it is 300.
		double y2 = multiplyDivide(getContext().getSize().getWidth(), 3, 4);

		GeometryPath geometryPath = new GeometryPath(getContext());
		// Each addArc call starts a new sub-path whose path space is the given width and height,
		// so the moveTo and lineTo points that follow are in that small grid, not in shape units.
		geometryPath.addArc(2, 2, 0, false, false);
		geometryPath.moveTo(0, 0);
		geometryPath.lineTo(2, 0);
		geometryPath.lineTo(1, 2);
		geometryPath.closePath();
		// The middle sub-path uses a 5 by 5 grid, so its points are scaled differently from the
		// two 2 by 2 sub-paths around it.
		geometryPath.addArc(5, 5, 5, false, true);
		geometryPath.moveTo(2, 4);
		geometryPath.lineTo(3, 4);
		geometryPath.addArc(2, 2, 5, true, true);
		geometryPath.moveTo(0, 0);
		geometryPath.lineTo(2, 0);
		geometryPath.lineTo(1, 2);
		geometryPath.closePath();
		// The text box spans a quarter of the width to three quarters of it and the top half of
		// the height.
		geometryPath.setTextRect(new Rectangle3(getContext().getSize().getWidth() / 4, 0, y2, getContext().getSize().getHeight() / 2));

		return geometryPath;
	}	
}
