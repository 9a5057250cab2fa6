/*
 * Derives a line-width scale from a transform and a render context. The constructor uses either
 * the matrix's raw axis scales, the absolute axis scales extracted separately, or a single uniform
 * scale when extraction does not give two values. computeScale then applies whichever mode was
 * chosen.
 */
package com.belvovio.parser.internal.scaling;

import com.belvovio.parser.internal.core.graphics.engine.internal.algebra.MatrixMath;
import com.belvovio.parser.internal.core.graphics.engine.internal.device.RenderContext;
import com.belvovio.parser.internal.core.graphics.engine.internal.drawing.MatrixConverter;

import java.awt.geom.AffineTransform;

/**
 * Вычисляет коэффициент масштаба толщины линии
 */
public class ScaleFactor {

	private float scaleX = 1.0f, scaleY = 1.0f;


	private boolean uniform = false;

	private float fallbackScale = 1;

	private final float limit;

	private final RenderContext context;

	public ScaleFactor(AffineTransform matrix, RenderContext context, boolean algo) {
		this(matrix, context, algo, 2.0f);
	}

	public ScaleFactor(AffineTransform matrix, final RenderContext context, boolean algo, float limit) {
		this.context = context;
		this.limit = limit;
		// The raw scales are used only when algo is false and neither is zero, and they keep their
		// sign.
		if (!algo && matrix.getScaleX() != 0 && matrix.getScaleY() != 0) {
			scaleX = (float) matrix.getScaleX();
			scaleY = (float) matrix.getScaleY();
		} else {
			float[] scale = MatrixMath.extractScales(MatrixConverter.toMatrix(matrix));
			if (scale.length == 2) {
				scaleX = Math.abs(scale[0]);
				scaleY = Math.abs(scale[1]);
			} else {
				uniform = true;
				float val = MatrixMath.extractScale(MatrixConverter.toMatrix(matrix));
				// A zero uniform scale leaves fallbackScale at 1. Otherwise a limit of 2 and a
				// scale of 4 give 0.5.
				if (Math.abs(val) > 0.0f) {
					fallbackScale = limit / val;
				}
			}
		}
	}

	public float computeScale(float width) {
		float scale;
		if (width <= 0) {
			width = 1.0f;
		}
		if (this.uniform) {
			scale = width * this.fallbackScale;
		} else {
			float pageWidth = this.context.getEffectiveWidth();
			// The smaller axis scale sets a floor on width. With limit 2, scales of 0.5 and page
			// width 4, the floor is 1, so width 0.5 becomes 1 and the result is 2.
			if (scaleX == scaleY) {
				scale = Math.max(width, this.limit / (scaleX * pageWidth));
			} else if (scaleX < scaleY) {
				scale = Math.max(width, this.limit / (scaleX * pageWidth));
			} else {
				scale = Math.max(width, this.limit / (scaleY * pageWidth));
			}
		}
		return scale * this.limit;
	}
}
