/*
 * Fits a shape's text frame to the shape and builds the matrix that places its text.
 * fitTextToShape is the core: it fills a ShapeFormatState2 and bounds from the shape's style,
 * geometry and optional line data, subtracts margins, hands the size to the host through
 * applyFrameSize, then checks the height the host reports. The fitShapeFrames variants and
 * layoutShape wrap its result into a ShapeFrame, and computeTextTransform feeds the same state to
 * computeShapeTransform. Single-element arrays serve as out parameters throughout.
 * collectLineRects and measureLinesWidth read the host's tab-stop entries.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.drawing5.ms.System.DoubleHelper;
import com.belvovio.parser.internal.drawing5.ms.System.FloatHelper;
import com.belvovio.parser.internal.drawing5.ms.System.IDisposable;
import com.belvovio.parser.internal.drawing5.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.internal.brushes.Matrix2;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.drawing5.internal.drawing.PointF2;
import com.belvovio.parser.internal.drawing5.internal.drawing.RectangleF2;

import java.util.Iterator;

class FrameRefresher {
	/**
	 * Called by fitTextToShape with the margin-reduced size. Type 0, or any value outside 1–6,
	 * skips the swap, so the size reaches setCursor as given.
	 */
	public static void applyFrameSize(TextFrameHost textFrameHost, float width, float height, RenderOptions renderOptions) {
		TextFrame textFrame = textFrameHost.getTextFrame();
		PointF3 brushPosition = new PointF3(width, height);
		byte verticalType = textFrame.frameFormat.resolveTextVerticalType();
		// these text directions lay the text out rotated, so width and height trade places
		if (verticalType == 1 || verticalType == 2 || verticalType == 4 || verticalType == 5 || verticalType == 3 || verticalType == 6) {
			brushPosition.swap();
		}
		textFrameHost.setCursor(brushPosition.copy(), renderOptions);
	}

	/**
	 * Builds one rectangle per tab-stop entry, with fillColor.Y as the bottom edge. Example:
	 * fillColor (10, 40) and lineColor (80, 12) give a rectangle at (10, 28) sized 80 by 12. A
	 * null array yields an empty array, not null.
	 */
	public static RectangleF2[] collectLineRects(TextFrameHost textFrameHost) {
		FillSettings[] tabStops = textFrameHost.getTabStops();
		if (tabStops == null) {
			RectangleF2[] emptyRects = (RectangleF2 [] )(RectangleF2 [] )ArrayHelper2.toJavaArray(ArrayHelper2.newArray(ObjectCasts.typeOf(RectangleF2.class), 0));
			return emptyRects;
		}
		RectangleF2[] lineRects = (RectangleF2 [] )(RectangleF2 [] )ArrayHelper2.toJavaArray(ArrayHelper2.newArray(ObjectCasts.typeOf(RectangleF2.class), tabStops.length));
		for (int i = 0; i < lineRects.length; i++) {
			FillSettings line = tabStops[i].duplicate();
			lineRects[i] = new RectangleF2(line.fillColor.X, line.fillColor.Y - line.lineColor.Y, line.lineColor.X, line.lineColor.Y);
		}
		return lineRects;
	}

	/**
	 * Returns true for frames whose math portions all pass isSimpleParagraph and that hold no
	 * other portions. It also returns true for frames with no math portions, including empty ones.
	 * The first non-simple math paragraph returns false at once.
	 */
	static boolean containsOnlyMath(TextFrame textFrame) {
		boolean hasOtherPortions = false;
		boolean hasMathPortions = false;
		Iterator paragraphIterator = textFrame.getParagraphs().iterator();
		try {
			while (paragraphIterator.hasNext()) {
				Iterator portionIterator = ((IParagraph) paragraphIterator.next()).getPortions().iterator();
				// The try/finally pairs dispose each iterator that is IDisposable, even when the
				// early return exits both loops.
				try {
					while (portionIterator.hasNext()) {
						MathPortion mathPortion = ObjectCasts.castTo((IPortion) portionIterator.next(), MathPortion.class);
						if (mathPortion != null) {
							hasMathPortions = true;
							if (!MathLayoutBuilder.isSimpleParagraph(mathPortion.getMathParagraph())) {
								return false;
							}
						} else {
							hasOtherPortions = true;
						}
					}
				} finally {
					if (ObjectCasts.isDisposable(portionIterator, IDisposable.class)) {
						((IDisposable) portionIterator).dispose();
					}
				}
			}
		} finally {
			if (ObjectCasts.isDisposable(paragraphIterator, IDisposable.class)) {
				((IDisposable) paragraphIterator).dispose();
			}
		}
		// math portions mixed with other portions do not count
		if (hasMathPortions && hasOtherPortions) {
			return false;
		}
		return true;
	}

	/**
	 * Runs fitTextToShape and packs the resulting state into a TextFormatState. baseFormat becomes
	 * the center, so position (100, 50) with size (40, 20) gives (120, 60). The two flips go to
	 * underlined and visible. Rotation is copied into width only when renderOptions is non-null
	 * and enabled.
	 */
	public static Matrix2 computeTextTransform(TextFrameHost textFrameHost, RenderOptions renderOptions) {
		ShapeFormatState2 state = new ShapeFormatState2();
		RectangleF2 bounds = new RectangleF2();
		ShapeFormatState2[] stateHolder = new ShapeFormatState2[]{state};
		RectangleF2[] boundsHolder = new RectangleF2[]{bounds};
		fitTextToShape(textFrameHost, stateHolder, boundsHolder, renderOptions);
		stateHolder[0].copyFrom(state);
		boundsHolder[0].copyTo(bounds);
		TextFrame textFrame = textFrameHost.getTextFrame();
		TextFrameFormat textFrameFormat = textFrame.frameFormat;
		TextFormatState textFormatState = new TextFormatState();
		PointF3.add(state.fillFormat, PointF3.divide(state.lineFormat, 2)).copyTo(textFormatState.baseFormat);
		textFormatState.underlined = state.fontFormat.flipHorizontal;
		textFormatState.visible = state.fontFormat.flipVertical;
		if (renderOptions != null && renderOptions.isEnabled()) {
			textFormatState.width = state.fontFormat.rotation;
		}
		CropMargins cropMargins = textFrame.getMargins().copy();
		return computeShapeTransform(textFormatState.deepCopy(), bounds.copy(), cropMargins.copy(), textFrameFormat.resolveTextVerticalType(), textFrameFormat.getRotationAngle(), textFrameFormat.getWrapText(), textFrameFormat.getAutofitFlag());
	}


	/**
	 * Returns a matrix that rotates about baseFormat and then translates by baseFormat plus an
	 * offset chosen by text direction. The angle is width (NaN counts as 0) plus rotationAngle
	 * when that is a number. Vertical types 1, 3, 4, 5 and 6 add 90 unless wrapText is 0 and
	 * autofitFlag is 1. Type 2 subtracts 90. A set visible flag adds 180 at the rotate step.
	 */
	public static Matrix2 computeShapeTransform(TextFormatState textFormatState, RectangleF2 rectangleF2, CropMargins cropMargins, byte verticalType, float rotationAngle, byte wrapText, byte autofitFlag) {
		float angle = textFormatState.width;
		if (FloatHelper.isNaN(angle)) {
			angle = 0.0f;
		}
		if (!FloatHelper.isNaN(rotationAngle)) {
			angle += rotationAngle;
		}
		PointF3 point = textFormatState.baseFormat.copy();
		// Only rotationAngle is normalized here, not width. Java's % keeps the sign, so -90 stays
		// -90 and is then lifted to 270. A NaN rotationAngle stays NaN and fails every range
		// check.
		float normalizedAngle = rotationAngle % 360.0f;
		if (normalizedAngle < 0.0f) {
			normalizedAngle += 360.0f;
		}
		// Mirrors the rectangle's location about the center: new x is 2·(center.X − x) − width.
		// Example: center.X 60, x 10 and width 100 give 0.
		if (normalizedAngle >= 135.0f && normalizedAngle < 225.0f) {
			rectangleF2.setLocation(((point.X - rectangleF2.getX()) * 2.0f) - rectangleF2.getWidth(), ((point.Y - rectangleF2.getY()) * 2.0f) - rectangleF2.getHeight());
		}
		float offsetY;
		float offsetX;
		if (verticalType == 1 || verticalType == 4 || verticalType == 5 || verticalType == 3 || verticalType == 6) {
			if (wrapText != 0 || autofitFlag != 1) {
				angle += 90.0f;
			}
			// A false underlined flag resets x to 0, or mirrors x when visible is set. An
			// underlined rectangle is mirrored only when visible is false. y becomes 0 in each of
			// those cases, and with both flags set the location is kept.
			if (!textFormatState.underlined) {
				rectangleF2.setLocation(!textFormatState.visible ? 0.0f : ((point.X - rectangleF2.getX()) * 2.0f) - rectangleF2.getWidth(), 0.0f);
			} else if (!textFormatState.visible) {
				rectangleF2.setLocation(((point.X - rectangleF2.getX()) * 2.0f) - rectangleF2.getWidth(), 0.0f);
			}
			// Offsets are taken crosswise for the quarter turn: offsetX uses the vertical gap plus
			// the top margin, and offsetY the gap to the bottom edge plus the right margin.
			offsetX = (rectangleF2.getY() - point.Y) + cropMargins.top;
			offsetY = (point.X - rectangleF2.getBottom()) + cropMargins.right;
		} else if (verticalType == 2) {
			angle -= 90.0f;
			if (!textFormatState.underlined) {
				rectangleF2.setLocation(!textFormatState.visible ? 0.0f : ((point.X - rectangleF2.getX()) * 2.0f) - rectangleF2.getWidth(), 0.0f);
			} else if (!textFormatState.visible) {
				rectangleF2.setLocation(((point.X - rectangleF2.getX()) * 2.0f) - rectangleF2.getWidth(), 0.0f);
			}
			// Type 2 turns the other way, so offsetX measures from the right edge with the bottom
			// margin and offsetY uses the left margin.
			offsetX = (point.Y - rectangleF2.getRight()) + cropMargins.bottom;
			offsetY = (rectangleF2.getX() - point.X) + cropMargins.left;
		} else {
			// Horizontal text mirrors x only when exactly one of the two flags is set, resetting y
			// to 0 at the same time.
			if ((!textFormatState.visible && textFormatState.underlined) || (textFormatState.visible && !textFormatState.underlined)) {
				rectangleF2.setLocation(((point.X - rectangleF2.getX()) * 2.0f) - rectangleF2.getWidth(), 0.0f);
			}
			offsetX = (rectangleF2.getX() - point.X) + cropMargins.left;
			offsetY = (rectangleF2.getY() - point.Y) + cropMargins.top;
		}
		Matrix2 matrix2 = new Matrix2();
		matrix2.rotate(textFormatState.visible ? 180.0f + angle : angle, new PointF2(point.X, point.Y), 0);
		matrix2.translate(point.X + offsetX, point.Y + offsetY, 0);
		return matrix2;
	}

	/**
	 * Runs the fit for its effect on the host with null render options, discarding the frame, the
	 * bounds and the result.
	 */
	public static void layoutShape(TextFrameHost textFrameHost) {
		ShapeFrame shapeFrame = null;
		RectangleF2 bounds = new RectangleF2();
		ShapeFrame[] frameHolder = new ShapeFrame[]{shapeFrame};
		RectangleF2[] boundsHolder = new RectangleF2[]{bounds};
		fitShapeFramesWithBounds(textFrameHost, frameHolder, boundsHolder, null);
		shapeFrame = frameHolder[0];
		boundsHolder[0].copyTo(bounds);
	}

	/**
	 * Supplies a scratch bounds holder, so callers receive only frameHolder[0] and the fit result.
	 */
	public static boolean fitShapeFrames(TextFrameHost textFrameHost, ShapeFrame[] frameHolder, RenderOptions renderOptions) {
		RectangleF2 bounds = new RectangleF2();
		RectangleF2[] boundsHolder = new RectangleF2[]{bounds};
		boolean fitted = fitShapeFramesWithBounds(textFrameHost, frameHolder, boundsHolder, renderOptions);
		boundsHolder[0].copyTo(bounds);
		return fitted;
	}

	/**
	 * Writes a new ShapeFrame to frameHolder[0] from the fitted position, size, flips (as bytes 1
	 * or 0) and rotation, and returns fitTextToShape's result unchanged.
	 */
	public static boolean fitShapeFramesWithBounds(TextFrameHost textFrameHost, ShapeFrame[] frameHolder, RectangleF2[] boundsHolder, RenderOptions renderOptions) {
		ShapeFormatState2 state = new ShapeFormatState2();
		ShapeFormatState2[] stateHolder = new ShapeFormatState2[]{state};
		boolean fitted = fitTextToShape(textFrameHost, stateHolder, boundsHolder, renderOptions);
		stateHolder[0].copyFrom(state);
		frameHolder[0] = new ShapeFrame(state.fillFormat.X, state.fillFormat.Y, state.lineFormat.X, state.lineFormat.Y, state.fontFormat.flipHorizontal ? (byte) 1 : (byte) 0, state.fontFormat.flipVertical ? (byte) 1 : (byte) 0, state.fontFormat.rotation);
		return fitted;
	}

	/**
	 * The frame's immediate parent must be a GeometryShape, or the cast throws. State and bounds
	 * come from successive stages, each able to replace the last: style data, then the geometry
	 * transform, then line data when present. Returns false only when the height check and the
	 * autofit conditions below both hold. In that case stateHolder[0]'s height has already been
	 * replaced.
	 */
	public static boolean fitTextToShape(TextFrameHost textFrameHost, ShapeFormatState2[] stateHolder, RectangleF2[] boundsHolder, RenderOptions renderOptions) {
		TextFrame textFrame = textFrameHost.getTextFrame();
		GeometryShape geometryShape = (GeometryShape) textFrame.getParent_Immediate();
		geometryShape.getShapeStyle().getStyleData().apply(stateHolder[0]);
		geometryShape.getActiveGeometryData().transform(stateHolder[0].fillFormat.copy(), stateHolder[0].lineFormat.copy()).copyTo(boundsHolder[0]);
		ShapeFormatData shapeFormatData = ObjectCasts.castTo(geometryShape.getShapeProperties(), ShapeFormatData.class);
		if (!(shapeFormatData == null || shapeFormatData.getLineData() == null)) {
			PointD2 location = PointD2.ZERO.copy();
			PointD2 size = PointD2.ZERO.copy();
			AnimationOptions fontFormat = AnimationOptions.DEFAULT.copy();
			if (shapeFormatData.getLineData() != null) {
				PointD2[] locationHolder = new PointD2[]{location};
				PointD2[] sizeHolder = new PointD2[]{size};
				AnimationOptions[] fontFormatHolder = new AnimationOptions[]{fontFormat};
				ShapeTransformer4.apply(shapeFormatData.getLineData(), locationHolder, sizeHolder, fontFormatHolder);
				locationHolder[0].copyTo(location);
				sizeHolder[0].copyTo(size);
				fontFormatHolder[0].copyTo(fontFormat);
			}
			// The shape's rotation is added on top of the line-data rotation, with a NaN line-data
			// rotation counted as 0. A NaN shape angle leaves it as is.
			if (!DoubleHelper.isNaN(geometryShape.getRotation().getAngle())) {
				fontFormat.rotation = (FloatHelper.isNaN(fontFormat.rotation) ? 0.0f : fontFormat.rotation) + geometryShape.getRotation().getAngle();
			}
			ShapeFormatState2 state = new ShapeFormatState2();
			location.toPointF().copyTo(state.fillFormat);
			size.toPointF().copyTo(state.lineFormat);
			fontFormat.copyTo(state.fontFormat);
			geometryShape.getShapeStyle().applyFormat(state).copyFrom(stateHolder[0]);
			// Rebuilds the bounds from stateHolder[0], replacing the geometry-derived bounds set
			// above.
			boundsHolder[0] = new RectangleF2(stateHolder[0].fillFormat.X, stateHolder[0].fillFormat.Y, stateHolder[0].lineFormat.X, stateHolder[0].lineFormat.Y);
		}
		// For keep-flat frames the bounds become the rotated box from getRotatedBounds, and the
		// state's rotation is zeroed.
		if (textFrame.frameFormat.getKeepFlatFlag()) {
			getRotatedBounds(geometryShape, stateHolder[0].deepCopy()).copyTo(boundsHolder[0]);
			stateHolder[0].fontFormat.rotation = 0.0f;
		}
		CropMargins cropMargins = textFrame.computeMargins(geometryShape).copy();
		// Example: bounds of 200 by 100 with left/right margins of 10 and top/bottom margins of 5
		// pass 180 by 90.
		applyFrameSize(textFrameHost, (boundsHolder[0].getWidth() - cropMargins.left) - cropMargins.right, (boundsHolder[0].getHeight() - cropMargins.top) - cropMargins.bottom, renderOptions);
		float height = textFrameHost.getRightEdge().height;
		// Compares the height the host reports after applyFrameSize with the margin-reduced
		// height. Example: 120 against 90 gives about 1.33. A zero available height yields
		// infinity (a ratio over 1.25) or NaN (which fails both checks).
		float heightRatio = height / ((boundsHolder[0].getHeight() - cropMargins.top) - cropMargins.bottom);
		// laid-out text height differs noticeably from the available frame height
		if (heightRatio > 1.25f || heightRatio < 0.8f) {
			TextAutofitInfo effectiveData = textFrame.frameFormat.getEffectiveData();
			// Only autofit type 2, with vertical type 0 and a hasThemeChanged value of 0, takes
			// this path. When the chart component is an IChartComponent, the position is first
			// made relative to the placement's location.
			if (effectiveData.getAutofitType() == 2 && effectiveData.getTextVerticalType() == 0 && effectiveData.hasThemeChanged().getValue() == 0) {
				if (ObjectCasts.isInstanceOf(geometryShape.getChart().getComponent(), IChartComponent.class)) {
					ElementPlacement placement = geometryShape.getChart().getPlacement();
					PointD2.subtract(stateHolder[0].fillFormat.toPointD(), placement.getLocation()).toPointF().copyTo(stateHolder[0].fillFormat);
				}
				// Example: a text height of 120 with top and bottom margins of 5 gives a new
				// height of 130.
				stateHolder[0].lineFormat.Y = (height + cropMargins.top) + cropMargins.bottom;
				return false;
			}
		}
		return true;
	}

	/**
	 * Takes the center of the geometry's own bounds, offset by the shape position (and by height
	 * minus bounds height when flipped vertically), and rotates it about the shape center by the
	 * normalized angle. It returns a box of the unrotated extents around that point. The extents
	 * swap strictly between 45 and 135 or 225 and 315 degrees, so a 100 by 40 box at 90 degrees
	 * becomes 40 wide and 100 tall.
	 */
	private static RectangleF2 getRotatedBounds(GeometryShape geometryShape, ShapeFormatState2 shapeState) {
		float rotation = shapeState.fontFormat.rotation;
		if (FloatHelper.isNaN(rotation)) {
			rotation = 0.0f;
		}
		float angle = rotation % 360.0f;
		if (angle < 0.0f) {
			angle += 360.0f;
		}
		// The geometry is transformed at the origin, so these bounds are relative to the shape's
		// position.
		RectangleF2 bounds = geometryShape.getGeometryData().transform(PointF3.ZERO.copy(), shapeState.lineFormat.copy()).getBounds();
		PointF3 center = PointF3.add(shapeState.fillFormat, PointF3.divide(shapeState.lineFormat, 2)).copy();
		Matrix2 matrix = new Matrix2();
		matrix.rotate(angle, new PointF2(center.X, center.Y));
		PointF2 transformed = matrix.transform(new PointF2((shapeState.fillFormat.X + bounds.getX()) + (bounds.getWidth() / 2.0f), (shapeState.fillFormat.Y + bounds.getY()) + (bounds.getHeight() / 2.0f) + (shapeState.fontFormat.flipVertical ? shapeState.lineFormat.Y - bounds.getHeight() : 0.0f)));
		PointF2 rotatedCenter = transformed.copy();
		float halfHeight = bounds.getHeight() / 2.0f;
		float halfWidth = bounds.getWidth() / 2.0f;
		// near-vertical rotations swap the half extents
		if (angle > 45.0f && angle < 135.0f) {
			halfHeight = halfWidth;
			halfWidth = bounds.getHeight() / 2.0f;
		} else if (angle > 225.0f && angle < 315.0f) {
			halfHeight = halfWidth;
			halfWidth = bounds.getHeight() / 2.0f;
		}
		return new RectangleF2(rotatedCenter.getX() - halfWidth, rotatedCenter.getY() - halfHeight, halfWidth * 2.0f, halfHeight * 2.0f);
	}

	/**
	 * Returns the largest span over runs, where each run covers entries from its value up to the
	 * next run's value or the array end. Example: first Y 10 with offsetX 2 and last Y 50 with
	 * offsetY 3 give 53 − 8 = 45. No runs or only empty ranges return 0. Unlike collectLineRects,
	 * a null tab-stop array throws here.
	 */
	public static float measureLinesWidth(TextFrameHost textFrameHost) {
		FillSettings[] tabStops = textFrameHost.getTabStops();
		float f = 0.0f;
		int lineCount = tabStops.length;
		// Only trailing mirrored entries are cut, and every run's end is capped at that count.
		// Mirrored entries earlier in the array still count.
		while (lineCount > 0 && tabStops[lineCount - 1].duplicate().mirrored) {
			lineCount--;
		}
		TabStop[] runs = textFrameHost.getRuns();
		for (int runIndex = 0; runIndex < runs.length; runIndex++) {
			int start = runs[runIndex].value;
			int end = runIndex + 1 < runs.length ? runs[runIndex + 1].value : tabStops.length;
			if (lineCount < end) {
				end = lineCount;
			}
			if (start < end) {
				FillSettings first = tabStops[start].duplicate();
				FillSettings last = tabStops[end - 1].duplicate();
				f = MathHelper.max(f, (last.fillColor.Y + last.offsetY) - (first.fillColor.Y - first.offsetX));
			}
		}
		return f;
	}
}
