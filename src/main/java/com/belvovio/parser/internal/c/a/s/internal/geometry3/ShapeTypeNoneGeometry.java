package com.belvovio.parser.internal.c.a.s.internal.geometry3;

/**
 * Geometry settings that carry no values of their own.
 */
public final class ShapeTypeNoneGeometry extends ShapeSettings {
	/**
	 * Creates and initializes new object from current object values
	 *
	 * @return copy of current object
	 */
	@Override
	public ShapeSettings copy() {
		// Has no fields, so a copy is simply a new instance.
		return new ShapeTypeNoneGeometry();
	}

	/**
	 * Creates a new object that is a copy of the current instance.
	 *
	 * @return copy of current object
	 */
	@Override
	public Object cloneT() {
		return copy();
	}
}
