/*
 * Mutable holder for a shape's name, label, width and height, each with a getter and setter that
 * do no validation; unset fields stay null or zero.
 */
package com.belvovio.parser.internal.drawing5;

class ShapeDescriptor {
	private String name;

	public final String getName() {
		return name;
	}

	public final void setName(String value) {
		name = value;
	}

	private double width;

	public final double getWidth() {
		return width;
	}

	public final void setWidth(double value) {
		width = value;
	}

	private double height;

	public final double getHeight() {
		return height;
	}

	public final void setHeight(double value) {
		height = value;
	}

	private String label;

	public final String getLabel() {
		return label;
	}

	public final void setLabel(String value) {
		label = value;
	}
}
