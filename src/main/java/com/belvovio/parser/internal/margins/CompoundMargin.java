/*
 * Margin data for a compound transform. The superclass computes margins for the whole transform,
 * and each part gets its own plain MarginData in children, in getParts order.
 */
package com.belvovio.parser.internal.margins;

import com.belvovio.parser.internal.bitmap.PointF2;
import com.belvovio.parser.internal.core.graphics.engine.internal.raster.CompoundRasterTransform;
import com.belvovio.parser.internal.core.graphics.engine.internal.raster.RasterTransform;

import java.util.ArrayList;
import java.util.List;

public class CompoundMargin extends MarginData {

	public List<MarginData> children;

	public CompoundMargin(final CompoundRasterTransform brush, final PointF2 previous, final PointF2 current) {
		super(brush, previous, current);
		final List<RasterTransform> brushes = brush.getParts();
		this.children = new ArrayList<MarginData>(brushes.size());
		for (final RasterTransform b : brushes) {
			// Every child shares the parent's previous and current point objects, so a change made
			// to a point through one entry shows in all of them.
			this.children.add(new MarginData(b, previous, current));
		}
	}

	@Override
	public boolean isCompound() {
		return true;
	}

	@Override
	public List<MarginData> getChildren() {
		return this.children;
	}
}
