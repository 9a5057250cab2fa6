/*
 * Draws a geometry shape's path elements as a 3D-rotated shape. drawGeometry reads the shape's
 * camera rotation and 3D format. It then scans the elements to count visible ones and to collect
 * their union bounds, widest line and arrowhead offset. Next it renders the elements to a bitmap
 * and wraps that bitmap in one animation state with a mesh. Finally it clamps the rotation centre
 * to the mesh's rotated bounds and calls drawShape. It returns false without drawing when there
 * are no elements, no rotation, no angles or no visible element. Round shapes rotate around their
 * visible bounds and take their origin from computeFlipMatrix.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.presentation.slides.core.Collections.Generic.List;
import com.belvovio.parser.internal.presentation.slides.core.ms.System.FloatHelper;
import com.belvovio.parser.internal.presentation.slides.core.ms.System.MathHelper;
import com.belvovio.parser.internal.presentation.slides.core.internal.comparison.DrawingHelper;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Bitmap2;
import com.belvovio.parser.internal.presentation.slides.core.internal.drawing.Pen2;
import com.belvovio.parser.internal.presentation.slides.core.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.s.internal.brushes.Matrix2;
import com.belvovio.parser.internal.c.a.s.internal.geometry2.GeometryHelper;
import com.belvovio.parser.internal.c.a.s.internal.geometry2.Matrix4x4;
import com.belvovio.parser.internal.c.a.s.internal.geometry2.Vector2F;
import com.belvovio.parser.internal.c.a.s.internal.geometry2.Vector3;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsPath2;

/**
 * Renders geometry shape.
 */
class ShapeGeometryRenderer extends ShapeRenderer3
{
	public ShapeGeometryRenderer(float pixelsPerPoint)
	{
		super(pixelsPerPoint, 100);
	}

	public final boolean drawGeometry(PageRenderer pageRenderer, RenderOptions options,
		GeometryShape iGeometryShape, ShapeElement[] elements, ShapeFrame shapeFrame, IFillParamSource fillTarget)
	{
		if (elements.length == 0)
		{
			return false;
		}

		EulerAngles eulerAngles = Camera3DHelper.getRotation(iGeometryShape);
		if (eulerAngles == null)
		{
			return false;
		}

		float[] angles = Camera3DHelper.computeAngles(eulerAngles.getRevolution(), eulerAngles.getLatitude(), eulerAngles.getLongitude());
		if (angles == null)
		{
			return false;
		}

		ThreeDFormatData threeDFormat = ShapeFormatUtil.getThreeDFormat(iGeometryShape);
		// A shape with no 3D format is treated as having zero depth.
		float depth = threeDFormat != null ? threeDFormat.getDepth() : 0;

		// This one value sets the animation depth and is also passed on to drawShape.
		int renderEffect = getLineEndType(threeDFormat, true);

		Matrix4x4 eulerMatrix = computeEulerMatrix(angles).copy();

		// Prepare geometry
		options.setBounds(new RectangleF2(0, 0, iGeometryShape.getWidth(), iGeometryShape.getHeight()));
		// The six fill slots are shared by every element's resolveFill call.
		FillInfo[] requestedFonts = new FillInfo[6];
		// Starts at 1 and only grows; the result is passed to renderShapeElements.
		float maxLineWidth = 1;
		Vector2F lineOffset = new Vector2F(0f);
		int visibleElements = 0;
		RectangleF2 lastValidBounds = RectangleF2.EMPTY.copy();

		for (ShapeElement element : elements)
		{
			if (element.path.getPointCount() == 0)
			{
				continue;
			}

			Boolean isValid = false;
			if (element.getFillSource() != 0)
			{
				FillInfo requestedFont = iGeometryShape.getStyleResolver().resolveFill(
					pageRenderer, shapeFrame, element.path, requestedFonts, element.getFillSource(), fillTarget, options);

				// An element counts as filled when its fill resolves to a type other than 0 or -1.
				isValid = requestedFont != null && requestedFont.getFillType() != 0 && requestedFont.getFillType() != -1;
			}

			if (element.getStrokeSource() != 0)
			{
				LineFormatSettings line = iGeometryShape.getStyleResolver().resolveLine(shapeFrame,
					pageRenderer.getTransform(), element.path, options);
				if (line != null && line.isVisible() && line.getFillFormat() != null && line.getFillFormat().getFillType() != 0 && line.getFillFormat().getFillType() != -1)
				{
					maxLineWidth = MathHelper.max(maxLineWidth, (float)line.getWidth());

					// Only unfilled elements with an arrowhead reach this block. A cloned path is
					// stroked so the element's own path stays as it was. The smaller side of the
					// stroked bounds can raise maxLineWidth. lineOffset becomes the end inset
					// minus the begin inset, and a later element overwrites an earlier one.
					if (!isValid && (line.getBeginArrowheadStyle() > 0 || line.getEndArrowheadStyle() > 0))
					{
						Pen2 pen = line.createLine();
						GraphicsPath2 strokePath = (GraphicsPath2) element.path.deepClone();
						DrawingHelper.fillShape(strokePath, pen);
						RectangleF2 sBound = strokePath.getBounds()
							.copy();

						maxLineWidth = MathHelper.max(maxLineWidth, MathHelper.min(sBound.getWidth(), sBound.getHeight()));

						Vector2F rectSize = new Vector2F(shapeFrame.getWidth(), shapeFrame.getHeight());

						Vector2F beginOffset = computeInset(line.getBeginArrowhead(),
							line.getBeginArrowheadStyle(), rectSize.copy())
								.copy();
						Vector2F offset = computeInset(line.getEndArrowhead(),
							line.getEndArrowheadStyle(), rectSize.copy())
								.copy();
						Vector2F.subtract(offset, beginOffset) // Subtract to get the difference in offsets
							.copyTo(lineOffset);
					}

					// Same as isValid || width > 1 || |det - 1| >= 0.0001. An unfilled hairline
					// stroke under a rotation matrix with determinant 1 does not count as visible.
					isValid = !(!isValid && line.getWidth() <= 1.0 && MathHelper.abs(eulerMatrix.determinant() - 1) < 0.0001);
				}

				// Only elements with a stroke source are counted here. A filled element without
				// one still adds to lastValidBounds.
				if (isValid)
				{
					visibleElements++;
				}
			}

			// lastValidBounds starts empty. The first valid element copies its bounds in, and
			// later valid elements are joined by union.
			if (RectangleF2.areEqual(lastValidBounds, RectangleF2.EMPTY) && isValid)
			{
				element.path.getBounds()
					.copyTo(lastValidBounds);
			}
			else
			{
				if (isValid)
				{
					RectangleF2.union(lastValidBounds.copy(), element.path.getBounds()
						.copy())
						.copyTo(lastValidBounds);
				}
			}
		}

		if (visibleElements == 0)
		{
			return false;
		}

		// Render geometry
		RectangleF2 cachedBounds = new RectangleF2();
		ShapeFrame iRect = shapeFrame;
		// Inside a group, elements are rendered into a frame built from the shape's frame source
		// instead of the given frame.
		if (getInGroup())
		{
			iRect = iGeometryShape.getFrameSource()
				.createFrame(true);
		}

		// One-element arrays act as out parameters; renderShapeElements writes the bitmap bounds
		// into fillBounds[0].
		RectangleF2[] fillBounds = {cachedBounds};
		Bitmap2 geometry = renderShapeElements(pageRenderer, options, iGeometryShape, elements, iRect, maxLineWidth, (byte)7, fillBounds);
		fillBounds[0].copyTo(cachedBounds);

		float cX = shapeFrame.getCenterX();
		float cY = shapeFrame.getCenterY();
		float rotationX = shapeFrame.getRectangle()
			.getWidth() / 2;
		float rotationY = shapeFrame.getRectangle()
			.getHeight() / 2;
		// round shapes rotate around the bounds of their visible elements
		if (isRoundShape(iGeometryShape))
		{
			cX = lastValidBounds.getX() + lastValidBounds.getWidth() / 2;
			cY = lastValidBounds.getY() + lastValidBounds.getHeight() / 2;
			rotationX = lastValidBounds.getWidth() / 2;
			rotationY = lastValidBounds.getHeight() / 2;
		}

		Vector3 rotation = new Vector3(rotationX, rotationY, 0);
		Vector2F translation = new Vector2F(cX, cY);

		Matrix2 windFlipMatrix;
		// With one visible element, the arrowhead offset is mirrored on each flipped axis for
		// non-round shapes and then added to the translation. Round shapes shift by -2 times the
		// offset; for example, an offset of (3, 1) moves the translation by (-6, -2).
		if (visibleElements == 1) // With one element in 3D sub-shape
		{
			// Correct translations to handle flipping above stroke
			if (shapeFrame.getFlipH() == 1 && !isRoundShape(iGeometryShape))
			{
				lineOffset.setX(-lineOffset.getX());
			}

			if (shapeFrame.getFlipV() == 1 && !isRoundShape(iGeometryShape))
			{
				lineOffset.setY(-lineOffset.getY());
			}

			// Apply offset without flip or rotation
			Vector2F.add(translation, isRoundShape(iGeometryShape) ? Vector2F.multiply(-2, lineOffset) : lineOffset)
				.copyTo(translation);
		}
		else
		{
			// With several visible elements the arrowhead offset is dropped, so the flip matrix
			// below gets no offset term.
			lineOffset = new Vector2F(0f);
		}

		ShapeAnimationState fillAnim = new ShapeAnimationState();
		fillAnim.setDepth(renderEffect);
		fillAnim.setStart(geometry);
		// The same rendered bitmap serves as both start and end of the single animation state.
		fillAnim.setEnd(geometry);

		float xScale = shapeFrame.getFlipH() == 1 ? -1f : 1f;
		float yScale = shapeFrame.getFlipV() == 1 ? -1f : 1f;

		// Mirrors each flipped axis. For non-round shapes it also adds -2 times offset x on a
		// horizontal flip and +2 times offset y on a vertical flip.
		windFlipMatrix = new Matrix2(
			xScale, 0f,
			0f, yScale,
			!isRoundShape(iGeometryShape) && shapeFrame.getFlipH() == 1 ? -lineOffset.getX() * 2 : 0f,
			!isRoundShape(iGeometryShape) && shapeFrame.getFlipV() == 1 ? lineOffset.getY() * 2 : 0f);

		// The mesh takes both the local depth from the 3D format and the renderer's depth field.
		fillAnim.setTiming(buildMesh(translation.copy(), depth, cachedBounds.copy(), true, this.depth, windFlipMatrix));

		Vector3 min = new Vector3();
		Vector3 max = new Vector3();
		Vector3[] minResult = {min};
		Vector3[] maxResult = {max};

		// fillAnim and eulerMatrix 4x4
		fillAnim.getTiming()
			.computeBounds(eulerMatrix.copy(), minResult, maxResult);
		minResult[0].copyTo(min);
		maxResult[0].copyTo(max);

		// Limit the rotation center by the rotated minimum and maximum points of fillAnim
		rotationX = GeometryHelper.limit(rotationX, new float[] { MathHelper.abs(min.getX()), MathHelper.abs(max.getX()) });
		rotationY = GeometryHelper.limit(rotationY, new float[] { MathHelper.abs(min.getY()), MathHelper.abs(max.getY()) });
		rotation = new Vector3(rotationX, rotationY, 0);

		List<ShapeAnimationState> animations = new List<ShapeAnimationState>();
		animations.addItem(fillAnim);

		// For round shapes the origin is the translation mirrored about the frame centre and
		// rotated by the frame rotation.
		Vector2F origin = (isRoundShape(iGeometryShape) ? computeFlipMatrix(translation.copy(), shapeFrame) : translation).copy();
		drawShape(pageRenderer, iGeometryShape, animations, eulerMatrix.copy(), origin.copy(), rotation.copy(), renderEffect, angles, Shape3DFactory.createDefaultSettings());
		return true;
	}

	public static boolean hasNoFillOrStroke(GeometryShape iGeometryShape)
	{
		// Returns true when the shape has no 3D format, or has neither bevel and a contour width
		// below Float.MIN_VALUE.
		ThreeDFormatData threeD = ShapeFormatUtil.getThreeDFormat(iGeometryShape);
		return threeD == null || (threeD.getBevelTop() == null && threeD.getBevelBottom() == null) &&
			MathHelper.abs(threeD.getContourWidth()) < Float.MIN_VALUE;
	}

	private Vector2F computeFlipMatrix(Vector2F translation, IShapeFrame shapeFrame)
	{
		float cx = shapeFrame.getCenterX();
		float cy = shapeFrame.getCenterY();
		// Mirroring about the centre maps x to 2·cx − x on a horizontal flip, and likewise y on a
		// vertical flip.
		Matrix2 windFlipMatrix = new Matrix2(
			shapeFrame.getFlipH() == 1 ? -1f : 1f, 0, 0,
			shapeFrame.getFlipV() == 1 ? -1f : 1f,
			shapeFrame.getFlipH() == 1 ? 2 * cx : 0,
			shapeFrame.getFlipV() == 1 ? 2 * cy : 0);
		if (!FloatHelper.isZero(shapeFrame.getRotation()))
		{
			// The rotation sign is reversed when exactly one axis is flipped. For example, flipH
			// alone with a rotation of 30 rotates by -30.
			windFlipMatrix.rotateAt((shapeFrame.getFlipH() == 1 ^ shapeFrame.getFlipV() == 1) ?
				-shapeFrame.getRotation() : shapeFrame.getRotation(), new PointF2(cx, cy), 0);
		}

		PointF2 transformedOrigin = windFlipMatrix.transformPoint(new PointF2(translation.getX(),
			translation.getY())).copy();

		return new Vector2F(transformedOrigin.getX(), transformedOrigin.getY());
	}
}
