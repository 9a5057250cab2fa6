/*
 * Adapts one shape to ThemeData: dispatch passes a ShapeState to the renderer's setShapeState with
 * the held shape, and getBounds copies the frame's position and size.
 */
package com.belvovio.parser.internal.drawing5;

final class ShapeAdapter2 implements ThemeData {
	private final IShape shape;
	private final SlideShapeRenderer callback;

	public ShapeAdapter2(IShape targetShape, SlideShapeRenderer renderer) {
		shape = targetShape;
		callback = renderer;
	}

	@Override
	public final void dispatch(ShapeState shapeState) {
		callback.setShapeState(shape, shapeState);
	}

	public final RectangleF2 getBounds() {
		IShapeFrame frame = shape.getFrame();
		return new RectangleF2(frame.getX(), frame.getY(), frame.getWidth(), frame.getHeight());
	}
}
