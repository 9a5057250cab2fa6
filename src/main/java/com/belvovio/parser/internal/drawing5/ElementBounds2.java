/*
 * Holds a rectangle and its edge and line settings as plain mutable state. It stores the
 * coordinates and size, one FactorValue for each side and two ExtensionBase values, and derives
 * right and bottom from the stored fields.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.markup.ExtensionBase;
import com.belvovio.parser.internal.c.a.s.internal.markup.FactorValue;

class ElementBounds2
{
	/**
	 * Position and size stay NaN until their setters are called, so a zero value is never mistaken
	 * for an unset one.
	 */
	private float x = Float.NaN;
	private float y = Float.NaN;
	private float width = Float.NaN;
	private float height = Float.NaN;
	private FactorValue leftStyle;
	private FactorValue topStyle;
	private FactorValue rightStyle;
	private FactorValue bottomStyle;

	private ExtensionBase firstLine;
	private ExtensionBase secondLine;

	public float getX() { return x; }

	public void setX(float value) { x = value; }

	public float getY() { return y; }

	public void setY(float value) { y = value; }

	public float getWidth() { return width; }

	public void setWidth(float value) { width = value; }

	public float getHeight() {  return height; }

	public void setHeight(float value) { height = value; }

	/**
	 * Computed on each call rather than stored; if x or width is still NaN the result is NaN, and
	 * getBottom behaves the same way with y and height.
	 */
	public float getRight() {  return this.x + this.width; }

	public float getBottom() {  return this.y + this.height; }

	public FactorValue getLeftStyle() { return leftStyle; }

	public void setLeftStyle(FactorValue value) { leftStyle = value; }

	public FactorValue getTopStyle() { return topStyle; }

	public void setTopStyle(FactorValue value) { topStyle = value; }

	public FactorValue getRightStyle() { return rightStyle; }

	public void setRightStyle(FactorValue value) { rightStyle = value; }

	public FactorValue getBottomStyle() { return bottomStyle; }

	public void setBottomStyle(FactorValue value) { bottomStyle = value; }

	public ExtensionBase getFirstLine() { return firstLine; }

	public void setFirstLine(ExtensionBase value) { firstLine = value; }

	public ExtensionBase getSecondLine() { return secondLine; }

	public void setSecondLine(ExtensionBase value) { secondLine = value; }
}
