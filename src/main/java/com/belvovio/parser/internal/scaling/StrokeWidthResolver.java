/*
 * Resolves a brush's stroke width. Fixed-width brushes are sized from their own width and the
 * context's widths, and all others go through a ScaleFactor built from the transform.
 */
package com.belvovio.parser.internal.scaling;

import com.belvovio.parser.internal.core.graphics.engine.internal.device.RenderContext;
import com.belvovio.parser.internal.core.graphics.engine.internal.drawing.Brush;

import java.awt.geom.AffineTransform;

/**
 * Определяет толщину линий
 */
public class StrokeWidthResolver {

	private final AffineTransform transform;

	private final RenderContext context;

	private ScaleFactor scale;

	public StrokeWidthResolver(final AffineTransform transform, final RenderContext context) {
		this.transform = transform;
		this.context = context;
	}

	public float getWidth(final Brush brush) {
		if (brush.isFixedWidth()) {
			return this.computeWidth(brush);
		}
		// Built on first use with algo true and the default limit, then reused, because the
		// transform and context never change.
		if (this.scale == null) {
			this.scale = new ScaleFactor(this.transform, this.context, true);
		}
		return this.scale.computeScale(brush.getWidth());
	}

	private float computeWidth(final Brush brush) {
		float width = this.context.getOriginalWidth() * brush.getWidth();
		float d = brush.getWidth();
		if (d <= 0) {
			d = 1.0f;
		}
		// A brush width of 0.5 with an original width of 4 gives a product of 2. With a minimum
		// width of 1, the result is 1.0.
		if (width >= this.context.getMinWidth()) {
			d *= 2.0f;
		}
		return d;
	}

}
