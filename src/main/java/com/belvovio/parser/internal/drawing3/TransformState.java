/*
 * Holds a source and a target GraphicsPath2 together with a viewport matrix, a page unit and a
 * page scale, and turns the last three into a java.awt AffineTransform through ColorMath. The
 * Graphics2-based constructors create fresh paths. configure can later replace the matrix, unit
 * and scale without touching the paths. copy, equals and hashCode all cover the same five fields.
 */
package com.belvovio.parser.internal.drawing3;

import com.belvovio.parser.internal.core.api.imaging.internal.graphics.Matrix2;
import com.belvovio.parser.internal.core.api.imaging.internal.math.ColorMath;
import java.awt.geom.AffineTransform;

final class TransformState {
	public TransformState(Graphics2 graphics) {
		this(new GraphicsPath2(), new GraphicsPath2(), graphics);
	}

	// The given paths are not used; fresh paths are created instead.
	public TransformState(GraphicsPath2 graphicsPath, GraphicsPath2 target, Graphics2 graphics) {
		// The transform, page unit and page scale are read from graphics once, at construction.
		this(new GraphicsPath2(), new GraphicsPath2(), graphics.getTransform(), graphics.getPageUnit(), graphics.getPageScale());
	}

	public TransformState(GraphicsPath2 source, GraphicsPath2 target, Matrix2 viewport, int pageUnit, float scale) {
		this.source = source;
		this.target = target;
		this.configure(viewport, pageUnit, scale);
	}

	/**
	 * Replaces only the viewport, unit and scale, leaving source and target as they are. No null
	 * check is made here, but toAffineTransform dereferences viewport, so a null matrix fails
	 * there.
	 */
	public void configure(Matrix2 viewport, int unit, float scale) {
		this.viewport = viewport;
		this.unit = unit;
		this.scale = scale;
	}

	public GraphicsPath2 getTarget() {
		return target;
	}

	public AffineTransform toAffineTransform() {
		return ColorMath.toAffineTransform(viewport.getElements(), unit, scale);
	}

	public Matrix2 getViewport() {
		return viewport;
	}

	public int getUnit() {
		return unit;
	}

	public float getScale() {
		return scale;
	}

	public GraphicsPath2 getSource() {
		return source;
	}

	public TransformState copy() {
		// Calls copy on both paths and on the viewport, while unit and scale are passed as plain
		// values.
		return new TransformState(source.copy(), target.copy(), viewport.copy(), unit, scale);
	}

	Matrix2 viewport;

	int unit;

	float scale;

	GraphicsPath2 source;

	GraphicsPath2 target;

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Hashes each of the five fields that equals compares, with null fields contributing 0.
		result = prime * result + ((source == null) ? 0 : source.hashCode());
		result = prime * result + Float.floatToIntBits(scale);
		result = prime * result + unit;
		result = prime * result + ((viewport == null) ? 0 : viewport.hashCode());
		result = prime * result + ((target == null) ? 0 : target.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (!(obj instanceof TransformState))
			return false;
		TransformState other = (TransformState) obj;
		// Paths are compared with GraphicsPath2.areEqual rather than equals. Scale is compared by
		// its bit pattern, so NaN equals NaN and 0.0f differs from -0.0f.
		if (source == null) {
			if (other.source != null)
				return false;
		} else if (!GraphicsPath2.areEqual(this.source, other.source))
			return false;
		if (Float.floatToIntBits(scale) != Float.floatToIntBits(other.scale))
			return false;
		if (unit != other.unit)
			return false;
		if (viewport == null) {
			if (other.viewport != null)
				return false;
		} else if (!viewport.equals(other.viewport))
			return false;
		if (target == null) {
			if (other.target != null)
				return false;
		} else if (!GraphicsPath2.areEqual(this.target, other.target))
			return false;
		return true;
	}
}
