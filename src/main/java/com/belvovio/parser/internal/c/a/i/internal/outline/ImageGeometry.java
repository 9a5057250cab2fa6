/*
 * Adds the four corners of a raster image's placement box to the shared outer and inner point sets
 * that outline building uses. The box width comes from the spec's bounding box, and the height
 * keeps the first image's pixel aspect ratio. The corners are mapped through the spec's matrix and
 * added with zero width. The outline argument is never read, so a stroke never widens an image.
 */
package com.belvovio.parser.internal.c.a.i.internal.outline;

import com.belvovio.parser.internal.c.a.i.PointF;
import com.belvovio.parser.internal.components.library.imaging.fileformats.cmx.objectmodel.specs.CmxImageSpec;
import com.belvovio.parser.internal.components.library.imaging.fileformats.cmx.objectmodel.specs.CmxRasterImage;
import com.belvovio.parser.internal.components.library.imaging.fileformats.cmx.objectmodel.styles.CmxOutline;
import com.belvovio.parser.internal.components.library.imaging.internal.geometry.SpecGeometry;

public class ImageGeometry extends SpecGeometry<CmxImageSpec>
{
	// -----------------------------------------------------
	// Constructors
	// -----------------------------------------------------

	public ImageGeometry(CmxImageSpec spec)
	{
		super(spec);
	}
	
	// -----------------------------------------------------
	// SpecGeometry override methods
	// -----------------------------------------------------

	@Override
	public void computeOutline(CmxOutline outline, PointF[] outerRectPoints, PointF[] innerRectPoints, boolean[] outlineInit)
	{
		float width = spec.getBoundBox().getWidth();
		// Only the first image is read, so the spec must hold at least one.
		CmxRasterImage image = spec.getImages()[0];
		// image dimensions are read as unsigned values
		float height = width * (image.getHeight() & 0xffffffffL) / (image.getWidth() & 0xffffffffL);
	
		// For a box 100 wide and a 200x50 image, height is 100 * 50 / 200 = 25, so the corners run
		// from (x, y - 25) to (x + 100, y).
		PointF[] pts = new PointF[4];
		pts[0] = new PointF(spec.getBoundBox().getX(), spec.getBoundBox().getY() - height);
		pts[1] = new PointF(pts[0].getX() + width, pts[0].getY());
		pts[2] = new PointF(pts[1].getX(), pts[1].getY() + height);
		pts[3] = new PointF(pts[0].getX(), pts[2].getY());
	
		spec.getMatrix().transformPoints(pts);
	
		for (PointF point : pts)
		{
			addOuterPoint(outerRectPoints, point.getX(), point.getY(), 0f);
			addInnerPoint(innerRectPoints, point.getX(), point.getY(), 0f);
		}
	
		outlineInit[0] = true;
	}
}
