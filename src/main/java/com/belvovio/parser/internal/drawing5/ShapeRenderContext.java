/*
 * Bundles the references one shape's rendering needs: its frame, a matrix, a GraphicsPath2, the
 * slide and the render options.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.brushes.Matrix2;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsPath2;

final class ShapeRenderContext {
	public final int index;

	public PageRenderer parent;
	public final IShapeFrame frame;
	public final Matrix2 styleContext;
	public final GraphicsPath2 colorScheme;
	public final IBaseSlide slide;
	public final RenderOptions shapeOwner;

	/**
	 * Use this constructor when there is no parent page renderer: parent stays null and index is
	 * -1.
	 */
	public ShapeRenderContext(IShapeFrame frame, Matrix2 style,
			GraphicsPath2 colorScheme, IBaseSlide slide, RenderOptions owner) {
		this.frame = frame;
		this.styleContext = style;
		this.colorScheme = colorScheme;
		this.slide = slide;
		this.index = -1;
		this.shapeOwner = owner;
	}

	/**
	 * styleContext is taken from parent.getTransform() during construction, so parent must not be
	 * null. parent is the only field that can be reassigned afterwards.
	 */
	public ShapeRenderContext(IShapeFrame frame, PageRenderer parent,
			GraphicsPath2 colorScheme, IBaseSlide slide, int index,
			RenderOptions owner) {
		this.parent = parent;
		this.frame = frame;
		this.styleContext = parent.getTransform();
		this.colorScheme = colorScheme;
		this.slide = slide;
		this.index = index;
		this.shapeOwner = owner;
	}
}
