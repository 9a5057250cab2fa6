/*
 * Holds a segment's start point, its end, and the margins a RasterTransform reports for the end's
 * coordinates. create picks CompoundMargin for compound transforms, and only CompoundMargin
 * supports getChildren, so callers check isCompound first.
 */
package com.belvovio.parser.internal.margins;

import com.belvovio.parser.internal.bitmap.PointF2;
import com.belvovio.parser.internal.core.graphics.engine.internal.raster.CompoundRasterTransform;
import com.belvovio.parser.internal.core.graphics.engine.internal.raster.RasterTransform;

import java.util.List;

public class MarginData {

	public PointF2 start, end;

	public MarginRect margins;

	protected MarginData(RasterTransform source, final PointF2 previous, final PointF2 current) {
		// Both points are stored as given, not copied, so later changes to those objects show up
		// here.
		this.start = previous;
		this.margins = source.getMargins(current.getX(), current.getY());
		this.end = current;
	}

	public boolean isCompound() {
		return false;
	}

	public List<MarginData> getChildren() {
		throw new UnsupportedOperationException("Not CompoundMarginData does not support CompoundMargins");
	}

	public static MarginData create(RasterTransform method, float previousX, float previousY, float x, float y) {
		return create(method, new PointF2(previousX, previousY), new PointF2(x, y));
	}

	public static MarginData create(RasterTransform method, final PointF2 previous, final PointF2 end) {
		// A transform that reports isCompound must be a CompoundRasterTransform, or the cast
		// throws ClassCastException.
		if (method.isCompound()) {
			return new CompoundMargin((CompoundRasterTransform) method, previous, end);
		}
		return new MarginData(method, previous, end);
	}
}
