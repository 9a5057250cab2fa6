/*
 * Moves shape geometry between Transform2D markup and the shape model. applyFrame writes a frame's
 * offset, extent, rotation and flips into a transform, turning NaN into 0 and a negative width
 * into a positive one with a horizontal flip. applyTransform calls it only for shapes that carry
 * placement data, unless the slide-scale check is disabled. applyGroupTransform and
 * extractTransform read in the other direction, from a transform into a group shape or into
 * caller-supplied one-element output arrays.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.markup.ExtentElement;
import com.belvovio.parser.internal.c.a.s.internal.markup.OffsetElement;
import com.belvovio.parser.internal.c.a.s.internal.markup.Transform2D;
import com.belvovio.parser.internal.c.a.s.internal.markup.Transform2D2;

class ShapeTransformer4
{
	public static void applyGroupTransform(GroupShape shape, Transform2D2 transform2D)
	{
		ElementPlacement placement = shape.getPlacement();

		// Missing offset or extent elements leave these values at 0.
		double x = 0;
		double y = 0;
		if (transform2D.getOffset() != null)
		{
			x = transform2D.getOffset().getPositionX();
			y = transform2D.getOffset().getPositionY();
		}

		double w = 0;
		double h = 0;
		if (transform2D.getExtent() != null)
		{
			w = transform2D.getExtent().getCx();
			h = transform2D.getExtent().getCy();
		}

		boolean hFlip = transform2D.isFlipHorizontal();
		boolean vFlip = transform2D.isFlipVertical();

		placement.copyLocationTo(new PointD2(x, y));
		shape.offsetChildren(w, h);

		//rotation
		placement.setAll(
			transform2D.getRotation(),
			(byte) (hFlip ? 1 : 0),
			(byte) (vFlip ? 1 : 0));
	}

	/**
	 * Writes results into index 0 of each array: the offset into progress0, the extent into
	 * progress1, and the rotation and flips into a new AnimationOptions as opacity, reversed and
	 * enabled; absent elements leave the points at zero.
	 */
	public static void extractTransform(
		Transform2D transform2D, PointD2[] progress0, PointD2[] progress1, AnimationOptions[] animationOptions)
	{
		//position
		PointD2.ZERO.copyTo(progress0[0]);
		if (transform2D.getOffset() != null)
		{
			progress0[0].X = transform2D.getOffset().getPositionX();
			progress0[0].Y = transform2D.getOffset().getPositionY();
		}

		PointD2.ZERO.copyTo(progress1[0]);
		if (transform2D.getExtent() != null)
		{
			progress1[0].X = transform2D.getExtent().getCx();
			progress1[0].Y = transform2D.getExtent().getCy();
		}

		animationOptions[0] = new AnimationOptions();
		animationOptions[0].opacity = transform2D.getRotation();
		animationOptions[0].reversed = transform2D.isFlipHorizontal();
		animationOptions[0].enabled = transform2D.isFlipVertical();
	}

	/**
	 * NaN coordinates, size and rotation, and -1 alignments, count as unset; any single set value
	 * makes the shape modified.
	 */
	private static boolean isModified(Shape shape)
	{
		ElementPlacement placement = shape.getPlacement();
		PointD2 pointD2 = shape.getSize().copy();
		return
			!com.belvovio.parser.internal.c.a.s.ms.System.DoubleHelper.isNaN(placement.getLocation().X) ||
				!com.belvovio.parser.internal.c.a.s.ms.System.DoubleHelper.isNaN(placement.getLocation().Y) ||
				!com.belvovio.parser.internal.c.a.s.ms.System.DoubleHelper.isNaN(pointD2.X) ||
				!com.belvovio.parser.internal.c.a.s.ms.System.DoubleHelper.isNaN(pointD2.Y) ||
				!com.belvovio.parser.internal.c.a.s.ms.System.DoubleHelper.isNaN(placement.getRotation()) ||
				placement.getHorizontalAlign() != -1 ||
				placement.getVerticalAlign() != -1;
	}

	public static void applyTransform(Shape shape, com.belvovio.parser.internal.c.a.s.internal.delegates.Func<Transform2D> transform2DP, boolean disableSlideScale)
	{
		// The supplier is invoked only after the check passes, so skipped shapes never build a
		// transform.
		if (!disableSlideScale && !isModified(shape)) return;
		applyTransform(shape, transform2DP.invoke(), disableSlideScale);
	}

	public static void applyTransform(Shape shape, Transform2D transform2D, boolean disableSlideScale)
	{
		// With disableSlideScale true the frame is always written; otherwise only modified shapes
		// are written.
		if (!disableSlideScale && !isModified(shape)) return;
		applyFrame(shape.getLayout().getBounds(), transform2D);
	}

	public static void applyFrame(IShapeFrame shapeFrame, Transform2D transform2D)
	{
		OffsetElement offsetElement = transform2D.addOffset();
		offsetElement.setPositionX(
			com.belvovio.parser.internal.c.a.s.ms.System.DoubleHelper.isNaN(shapeFrame.getX()) ? 0 : shapeFrame.getX());
		offsetElement.setPositionY(
			com.belvovio.parser.internal.c.a.s.ms.System.DoubleHelper.isNaN(shapeFrame.getY()) ? 0 : shapeFrame.getY());

		ExtentElement extentElement = transform2D.addExtent();
		extentElement.setCx(
			com.belvovio.parser.internal.c.a.s.ms.System.DoubleHelper.isNaN(shapeFrame.getWidth()) ? 0 : shapeFrame.getWidth());
		extentElement.setCy(
			com.belvovio.parser.internal.c.a.s.ms.System.DoubleHelper.isNaN(shapeFrame.getHeight()) ? 0 : shapeFrame.getHeight());

		//rotation
		transform2D.setRotation(
			com.belvovio.parser.internal.c.a.s.ms.System.FloatHelper.isNaN(shapeFrame.getRotation()) ? 0 : shapeFrame.getRotation());

		//flip
		transform2D.setFlipHorizontal(shapeFrame.getFlipH() == 1);
		// Flip codes other than 1 count as no flip.
		transform2D.setFlipVertical(shapeFrame.getFlipV() == 1);

		//negative size
		flipNegativeExtent(transform2D, offsetElement, extentElement);
	}

	private static void flipNegativeExtent(
		Transform2D transform2D, OffsetElement offsetElement, ExtentElement extentElement)
	{
		// Only a width above zero returns early, so a zero width also takes the flip path. For
		// offset 100 and width -40, the result is offset 60, width 40, flipped horizontally.
		if (extentElement.getCx() > 0) return;

		offsetElement.setPositionX(offsetElement.getPositionX() + extentElement.getCx());
		extentElement.setCx(com.belvovio.parser.internal.c.a.s.ms.System.MathHelper.abs(extentElement.getCx()));
		transform2D.setFlipHorizontal(true);
	}
}
