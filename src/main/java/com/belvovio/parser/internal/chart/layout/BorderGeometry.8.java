package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.chart.rendering.layout.support.util.BitmapDecoder;
import com.belvovio.parser.internal.shape.geometry.model.Font2;
import com.belvovio.parser.internal.shape.geometry.model.PointF2;
import com.belvovio.parser.internal.shape.geometry.model.RectangleF2;
import com.belvovio.parser.internal.shape.geometry.model.SizeF2;
import com.belvovio.parser.internal.chart.rendering.layout.shape.geometry.model.drawing.GraphicsPath2;
import com.belvovio.parser.internal.chart.rendering.layout.shape.geometry.model.drawing.Matrix2;

// Computes shape bounds, outline points, marker and padding sizes, and transforms for shape borders.
final class BorderGeometry
{
	static Font2 defaultFont = new Font2("Arial", 8f);
	static String endLineMarker = "ENDLINE";
	
	/// <summary>
	/// Bounding rect of the shape's outline points and its cell border
	/// </summary>
	static RectangleF2 buildOutlinePoints(ShapeStyle3 shape)
	{
		GraphicsPath2[] paths = null;
		RectangleF2 bounds = new RectangleF2(shape.getBounds().getX(), shape.getBounds().getY(), shape.getBounds().getWidth(), shape.getBounds().getHeight());

		// Only types 37, 38 and 39 build a path. Any other type falls back to the raw shape bounds
		// below.
		switch (shape.getShapeType())
		{
			case 37:
				paths = RightBracePathBuilder.createPaths(shape, bounds);
				break;
			case 38:
				paths = LeftBracketPathBuilder.createPaths(shape, bounds);
				break;
			case 39:
				paths = RightBracketPathBuilder.createPaths(shape, bounds);
				break;
		}

		RectangleF2 shapeRect;
		if (paths != null && paths.length > 0)
		{
			shapeRect = BitmapDecoder.getBounds(paths[0]);
		}
		else
		{
			shapeRect = new RectangleF2(shape.getBounds().getX(), shape.getBounds().getY(), shape.getBounds().getWidth(), shape.getBounds().getHeight());
		}
		
		// The stroke is centred on the outline, so half the line weight lies outside the path
		// bounds. Example: weight 2 grows each side by 1.
		shapeRect.inflate(shape.getLineFormat().getWeight() / 2f, shape.getLineFormat().getWeight() / 2f);

		// Taking the union of the outline corners and the cell border corners keeps the result
		// covering both when either one extends past the other.
		RectangleF2 cellRect = buildCellBorder(shape);
		PointF2[] points = {
			new PointF2(shapeRect.getLeft(), shapeRect.getTop()),  // tl
			new PointF2(shapeRect.getRight(), shapeRect.getTop()),  // tr
			new PointF2(shapeRect.getLeft(), shapeRect.getBottom()),  // bl
			new PointF2(shapeRect.getRight(), shapeRect.getBottom()),  // br
			
			new PointF2(cellRect.getLeft(), cellRect.getTop()),	// tl
			new PointF2(cellRect.getRight(), cellRect.getTop()),	// tr
			new PointF2(cellRect.getLeft(), cellRect.getBottom()),	// bl
			new PointF2(cellRect.getRight(), cellRect.getBottom())		// br
		};

		return getBoundingRect(points);
	}
	
	private static boolean isShapeType(ShapeStyle3 shape)
	{
		int type = shape.getShapeType();
		switch (type)
		{
			case 34:
			case 37:
			case 38:
			case 39: 
			case 40:
				return true;
		}
		return false;
	}

	static RectangleF2 computeRotatedBounds(ShapeStyle3 shape)
	{
		// Get bounding rect
		float sx = shape.getLeft();
		float sy = shape.getTop();
		float sw = shape.getBounds().getWidth();
		float sh = shape.getBounds().getHeight();

		RectangleF2 rect = new RectangleF2(sx,sy,sw,sh);
		GraphicsPath2[] paths = ShapePathBuilder.createPaths(shape,  rect);

		// Only the first path sets the bounds. createPaths must return at least one path here, or
		// this throws.
		GraphicsPath2 inFlatPath = paths[0];

		RectangleF2 shapeRect = BitmapDecoder.getBounds(inFlatPath);
		shapeRect.inflate(shape.getLineFormat().getWeight()/2f, shape.getLineFormat().getWeight()/2f);

		RectangleF2 cellRect = buildAdjustedBorder(shape, shapeRect);
		PointF2[] points = {
			new PointF2(shapeRect.getLeft(), shapeRect.getTop()), // tl
			new PointF2(shapeRect.getRight(), shapeRect.getTop()), // tr
			new PointF2(shapeRect.getLeft(), shapeRect.getBottom()), // bl
			new PointF2(shapeRect.getRight(), shapeRect.getBottom()), // br

			new PointF2(cellRect.getLeft(), cellRect.getTop()), // tl
			new PointF2(cellRect.getRight(), cellRect.getTop()), // tr
			new PointF2(cellRect.getLeft(), cellRect.getBottom()), // bl
			new PointF2(cellRect.getRight(), cellRect.getBottom()), // br
		};

		return getBoundingRect(points);
	}
	
	static RectangleF2 computeLabelBounds(ShapeStyle3 shape, boolean updateShapeSize)
	{
		int startCol = shape.getStartColumn();
		int startRow = shape.getStartRow();
		int endCol = shape.getEndColumn();
		int endRow = shape.getEndRow();

		float width = 0.f;
		float totalWidth = 0.f;
		// The column span counts from startCol + 1. When the end column comes before that, the
		// span is measured backwards and the label width is the larger of that span and the shape
		// width. A margin of 5 is always added.
		if (startCol + 1 <= endCol)
		{
			width = shape.getColumnsWidth(startCol + 1, 0, endCol, shape.getEndColumnOffset());
			totalWidth = width + shape.getBounds().getWidth() + 5.f;
		}
		else
		{
			width = shape.getColumnsWidth(endCol, shape.getEndColumnOffset(), startCol + 1, 0);
			totalWidth = width + 5.f;
			if (shape.getBounds().getWidth() > width)
			{
				totalWidth = shape.getBounds().getWidth() + 5.f;
			}
		}
		float height = 0.f;
		float totalHeight = 0.f;
		if (startRow <= endRow)
		{
			height = shape.getRowsHeight(startRow, 0, endRow, shape.getEndRowOffset());
			totalHeight = height + shape.getBounds().getHeight() + 5.f;
		}
		else
		{
			height = shape.getRowsHeight(endRow, shape.getEndRowOffset(), startRow, 0);
			totalHeight = height + 5.f;
			if (shape.getBounds().getHeight() > height)
			{
				totalHeight = shape.getBounds().getHeight() + 5.f;
			}
		}
		
		// The measured span, without the 5 margin, is stored on the shape as a side effect, even
		// when updateShapeSize is false.
		shape.setSpanWidth(width);
		shape.setSpanHeight(height);
		RectangleF2 valueRect = new RectangleF2(shape.getBounds().getX(), shape.getBounds().getY(), totalWidth, totalHeight);
		
		if (updateShapeSize)
		{
			//  update position
			float dx = 0.f;
			float dy = 0.f;
			// The offset is undone only along axes where the span runs forward. When both axes run
			// backwards, the position is not shifted at all.
			if (shape.getStartRow() > shape.getEndRow() && shape.getStartColumn() + 1 <= shape.getEndColumn())
			{
				dx = -shape.getOffsetX();
				dy = 0.f;
			}
			else if (shape.getStartColumn() + 1 > shape.getEndColumn() && shape.getStartRow() <= shape.getEndRow())
			{
				dx = 0.f;
				dy = -shape.getOffsetY();
			}
			else if (shape.getStartColumn() + 1 > shape.getEndColumn() && shape.getStartRow() > shape.getEndRow())
			{
				dx = 0.f;
				dy = 0.f;
			}
			else
			{
				dx = -shape.getOffsetX();
				dy = -shape.getOffsetY();
			}

			valueRect.setX(valueRect.getX() + dx);
			valueRect.setY(valueRect.getY() + dy);
		}
		return valueRect;
	}

	/**
	 * Writes the marker width into outWidth[0] and the height into outHeight[0]. Both arrays need
	 * at least one slot. Every path assigns both values, and an unknown pr11 takes the default
	 * branch.
	 */
	private static void fillMarkerSizes(int pr11, int size, int cy, LineProperties lineProps, float[] outWidth, float[] outHeight)
	{
		if (lineProps.getWeight() <= 1.f)
		{
			if (size == 0)
			{
				switch (pr11)
				{
					case 1:
					case 2:
					case 3:
					case 4:
						outWidth[0] = 4.5f;
						break;
					default:
						outWidth[0] = 6.5f;
						break;
				}
			}
			else if (size == 1)
			{
				switch (pr11)
				{
					case 1:
					case 2:
						outWidth[0] = 7.f;
						break;
					case 3:
					case 4:
						outWidth[0] = 13.f;
						break;
					default:
						outWidth[0] = 9.f;
						break;
				}
			}
			else
			{
				switch (pr11)
				{
					case 1:
					case 3:
						outWidth[0] = 12.5f;
						break;
					case 2:
					case 4:
						outWidth[0] = 23.f;
						break;
					default:
						outWidth[0] = 12.5f;
						break;
				}
			}

			if (cy == 0)
			{
				switch (pr11)
				{
					case 1:
					case 2:
						outHeight[0] = 4.5f;
						break;
					case 3:
					case 4:
						outHeight[0] = 6.5f;
						break;
					default:
						outHeight[0] = 6.f;
						break;
				}
			}
			else if (cy == 1)
			{
				switch (pr11)
				{
					case 1:
					case 2:
						outHeight[0] = 7.f;
						break;
					case 3:
					case 4:
						outHeight[0] = 10.f;
						break;
					default:
						outHeight[0] = 8.5f;
						break;
				}
			}
			else
			{
				switch (pr11)
				{
					case 1:
					case 2:
					case 5:
						outHeight[0] = 12.5f;
						break;
					case 3:
					case 4:
						outHeight[0] = 18.f;
						break;
					default:
						outHeight[0] = 12.5f;
						break;
				}
			}
		}
		else 
		{
			if (size == 0)
			{
				switch (pr11)
				{
					case 1:
					case 2:
					case 3:
					case 4:
						outWidth[0] = 4.f;
						break;
					default:
						outWidth[0] = 10.f;
						break;
				}
			}
			else if (size == 1)
			{
				switch (pr11)
				{
					case 1:
					case 2:
					case 3:
					case 4:
						outWidth[0] = 8.f;
						break;
					default:
						outWidth[0] = 14.f;
						break;
				}
			}
			else
			{
				switch (pr11)
				{
					case 1:
					case 2:
					case 3:
					case 4:
						outWidth[0] = 16.f;
						break;
					default:
						outWidth[0] = 20.f;
						break;
				}
			}

			if (cy == 0)
			{
				switch (pr11)
				{
					case 1:
					case 2:
					case 3:
					case 4:
						outHeight[0] = 4.f;
						break;
					default:
						outHeight[0] = 10.f;
						break;
				}
			}
			else if (cy == 1)
			{
				switch (pr11)
				{
					case 1:
					case 2:
					case 3:
					case 4:
						outHeight[0] = 8.f;
						break;
					default:
						outHeight[0] = 14.f;
						break;
				}
			}
			else
			{
				switch (pr11)
				{
					case 1:
					case 2:
					case 3:
					case 4:
						outHeight[0] = 16.f;
						break;
					default:
						outHeight[0] = 20.f;
						break;
				}
			}
		}
	}

	static RectangleF2 computeFittedBounds(ShapeStyle3 shape)
	{
		RectangleF2 valueRect = new RectangleF2(shape.getBounds().getX(), shape.getBounds().getY(), shape.getBounds().getWidth(), shape.getBounds().getHeight());
		
		// A zero size falls back to the point dimensions, and then to 0.001. Any later scaling or
		// rotation by size then never works on an exactly empty shape. valueRect was copied before
		// this, so it keeps the original size.
		if (shape.getBounds().getWidth() == 0.f)
		{
			shape.setWidth(MathUtil.fromPoints(shape.dimensions.getWidthPt()));

			if (shape.getWidth() == 0.f)
			{
				shape.setWidth(0.001f);	
			}
		}
		if (shape.getBounds().getHeight() == 0.f)
		{
			shape.setHeight(MathUtil.fromPoints(shape.dimensions.getHeightPt()));
			if (shape.getHeight() == 0.f)
			{
				shape.setHeight(0.001f);	
			}
		}
		
		GraphicsPath2 inFlatPath = null;
		
		switch (shape.getShapeType())
		{
			case 13:
				inFlatPath = LabelPathBuilder.createPath(shape, valueRect, false);
				break;
			case 66:
				inFlatPath = ShapeTextLayout.createPath(shape, valueRect, false);
				break;
			case 67:
				inFlatPath = ArrowPathShape.createPath(shape, valueRect, false);
				break;
			case 68:
				inFlatPath = ShapeOutlineBuilder.createPaths(shape, valueRect, false)[0];
				break;
		}
		
		// For the four path-based types, the bounds are taken from the rotated outline points. Any
		// other type keeps the unrotated rectangle.
		if (inFlatPath != null)
		{
			// modify bounding rect by angle
			PointF2[] rectPoints = inFlatPath.getPathPoints();
			Matrix2 mt = buildTransform(shape);
			mt.transformPoints(rectPoints);
			valueRect = BoundsCalculator.getBounds(rectPoints);
		}
		
		valueRect.inflate(shape.getLineFormat().getWeight() / 2f, shape.getLineFormat().getWeight() / 2f);

		return valueRect;
	}
	
	static Matrix2 buildTransform(ShapeStyle3 shape)
	{
		// Translating to the centre, rotating, and translating back rotates about the shape
		// centre. The centre is scaled the same way on both translations so that they cancel apart
		// from the rotation.
		Matrix2 mtx = new Matrix2();
		RectangleF2 bound = new RectangleF2(shape.getLeft(), shape.getTop(), shape.getWidth(), shape.getHeight());
		PointF2 realCentar = new PointF2((bound.getX() + bound.getWidth() / 2f), (bound.getY() + bound.getHeight() / 2f));
		mtx.translate(MathUtil.scale(realCentar.getX()), MathUtil.scale(realCentar.getY()));
		mtx.rotate(shape.getRotationAngle());
		mtx.translate(-MathUtil.scale(realCentar.getX()), -MathUtil.scale(realCentar.getY()));

		return mtx;
	}

	/// <summary>
	/// Paddings X and Y sizes
	/// </summary>
	static SizeF2 computePadding(int pr11, int size, int cy, LineProperties lineProps)
	{
		float x = 0.f;
		float y = 0.f;
		// Weights up to 1 and weights below 2 use fixed tables keyed by pr11 (1 to 5). Any other
		// pr11 leaves the padding at 0.
		if (lineProps.getWeight() <= 1.f)
		{
			if (size == 0)
			{
				switch (pr11)
				{
					case 1:
						x = 2.5f;
						break;
					case 2:
						x = 4.f;
						break;
					case 3:
						x = 4.f;
						break;
					case 4:
						x = 4.f;
						break;
					case 5:
						x = 6.f;
						break;
				}
			}
			else if (size == 1)
			{
				switch (pr11)
				{
					case 1:
						x = 4.f;
						break;
					case 2:
						x = 4.f;
						break;
					case 3:
						x = 4.f;
						break;
					case 4:
						x = 4.f;
						break;
					case 5:
						x = 8.f;
						break;
				}
			}
			else
			{
				switch (pr11)
				{
					case 1:
						x = 4.f;
						break;
					case 2:
						x = 4.f;
						break;
					case 3:
						x = 10.f;
						break;
					case 4:
						x = 10.f;
						break;
					case 5:
						x = 12.f;
						break;
				}
			}

			if (cy == 0)
			{
				switch (pr11)
				{
					case 1:
						y = 3.f;
						break;
					case 2:
						y = 4.f;
						break;
					case 3:
						y = 4.f;
						break;
					case 4:
						y = 4.f;
						break;
					case 5:
						y = 6.f;
						break;
				}
			}
			else if (cy == 1)
			{
				switch (pr11)
				{
					case 1:
						y = 4.f;
						break;
					case 2:
						y = 4.f;
						break;
					case 3:
						y = 4.f;
						break;
					case 4:
						y = 4.f;
						break;
					case 5:
						y = 10.f;
						break;
				}
			}
			else
			{
				switch (pr11)
				{
					case 1:
						y = 6.f;
						break;
					case 2:
						y = 6.f;
						break;
					case 3:
						y = 10.f;
						break;
					case 4:
						y = 10.f;
						break;
					case 5:
						y = 12.f;
						break;
				}
			}
		}
		else if (lineProps.getWeight() < 2.f)
		{
			if (size == 0)
			{
				switch (pr11)
				{
					case 1:
						x = 2.5f;
						break;
					case 2:
						x = 4.f;
						break;
					case 3:
						x = 4.f;
						break;
					case 4:
						x = 4.f;
						break;
					case 5:
						x = 6.f;
						break;
				}
			}
			else if (size == 1)
			{
				switch (pr11)
				{
					case 1:
						x = 4.f;
						break;
					case 2:
						x = 4.f;
						break;
					case 3:
						x = 4.f;
						break;
					case 4:
						x = 4.f;
						break;
					case 5:
						x = 6.f;
						break;
				}
			}
			else
			{
				switch (pr11)
				{
					case 1:
						x = 4.f;
						break;
					case 2:
						x = 4.f;
						break;
					case 3:
						x = 4.f;
						break;
					case 4:
						x = 4.f;
						break;
					case 5:
						x = 6.f;
						break;
				}
			}

			if (cy == 0)
			{
				switch (pr11)
				{
					case 1:
						y = 3.f;
						break;
					case 2:
						y = 4.f;
						break;
					case 3:
						y = 4.f;
						break;
					case 4:
						y = 4.f;
						break;
					case 5:
						y = 8.f;
						break;
				}
			}
			else if (cy == 1)
			{
				switch (pr11)
				{
					case 1:
						y = 4.f;
						break;
					case 2:
						y = 4.f;
						break;
					case 3:
						y = 8.f;
						break;
					case 4:
						y = 4.f;
						break;
					case 5:
						y = 8.f;
						break;
				}
			}
			else
			{
				switch (pr11)
				{
					case 1:
						y = 6.f;
						break;
					case 2:
						y = 6.f;
						break;
					case 3:
						y = 6.f;
						break;
					case 4:
						y = 6.f;
						break;
					case 5:
						y = 8.f;
						break;
				}
			}
		}
		else
		{
			// Weights of 2 and above are rounded half up to an integer width, so 2.4 gives 2 and
			// 2.5 gives 3. Every formula below indexes or scales by this width.
			int width = (int)(lineProps.getWeight() + 0.5f);
			// when set, the paddings are scaled down by the rounded line width
			boolean fixed = false;
			if (size == 0)
			{
				x = 3.f;
				switch (pr11)
				{
					case 1:
						{
							fixed = true;
							// The table index starts at width 2, so width 2 reads values[0] = 6.
							// Past the last entry (width 17 and up) it grows by 2 per unit from
							// 32, so width 18 gives 32 + 2 * (16 - 14) = 36.
							int baseWidth = width - 2;
							int[] values = {
								6,
								7,
								8,
								11,
								12,
								15,
								16,
								17,
								20,
								21,
								24,
								27,
								28,
								30,
								32
							};
							if (values.length > baseWidth)
							{
								x = values[baseWidth];
							}
							else
							{
								int last = values[values.length - 1];
								x = last + 2 * (baseWidth - 14);
							}
							break;
						}
					case 5:
						{
							fixed = true;
							// Same indexing as the table above, but past its end it grows by 4 per
							// unit from 56. Width 17 gives values[15], which is out of range, so x
							// = 56 + 4 * (15 - 14) = 60.
							int baseWidth = width - 2;
							int[] values = {
								9,
								11,
								14,
								18,
								22,
								24,
								28,
								32,
								35,
								39,
								42,
								45,
								48,
								53,
								56
							};
							if (values.length > baseWidth)
							{
								x = values[baseWidth];
							}
							else
							{
								int last = values[values.length - 1];
								x = last + 4 * (baseWidth - 14);
							}
							break;
						}
				}
			}
			else if (size == 1)
			{
				x = 3.f;
				switch (pr11)
				{
					case 1:
						{
							fixed = true;
							int n1 = (int)width;
							int n2 = 0;
							if (2 == n1)
							{
								n2 = 9;
							}
							else if (1 == (n1 % 2))
							{
								// Odd and even widths follow separate steps of 3 per width unit.
								// Width 3 gives 10, width 5 gives 16, width 4 gives 12, and width
								// 6 gives 18; width 2 is pinned to 9.
								n2 = 10 + ((6 * (n1 - 3)) / 2);
							}
							else
							{
								n2 = 12 + ((6 * (n1 - 4)) / 2);
							}
							x = n2;
						}
						break;
					case 3:
						fixed = true;
						if (width < 3)
						{
							x = 8f;
						}
						else
						{
							// Widths below 3 fall back to 8. Otherwise each extra unit adds 3, so
							// width 3 gives 9 and width 4 gives 12, and after the division by
							// width these become 3 and 3.
							x = 9 + 3 * (width - 3);
						}
						break;
					case 4:
						fixed = true;
						if (width < 3)
						{
							x = 8f;
						}
						else
						{
							x = 9 + 3 * (width - 3);
						}
						break;
					case 5:
						fixed = true;
						if (2 == width)
						{
							x = 12;
						}
						else
						{
							x = 14 + 4 * (width - 3);
						}
						break;
				}
			}
			else
			{
				x = 5.f;
				switch (pr11)
				{
					case 1:
						{
							fixed = true;
							if (2 == width)
							{
								x = 14;
							}
							else
							{
								x = 5 * width;
							}
						}
						break;
					case 5:
						{
							fixed = true;
							if (2 == width)
							{
								x = 16;
							}
							else
							{
								x = 6 * width;
							}
						}
						break;
				}
			}

			if (cy == 0)
			{
				y = 2.f;
				switch (pr11)
				{
					case 1:
						{
							fixed = true;
							y = 6 + 2 * (width - 2);
						}
						break;
					case 5:
						{
							fixed = true;
							// This table has 17 entries, so the linear tail starts at width 19 and
							// uses 16 as its offset. Width 19 gives 56 + 4 * (17 - 16) = 60.
							int baseWidth = width - 2;
							int[] values = {
								8,
								10,
								12,
								16,
								18,
								22,
								26,
								28,
								32,
								34,
								38,
								40,
								42,
								46,
								50,
								52,
								56
							};
							if (values.length > baseWidth)
							{
								y = values[baseWidth];
							}
							else
							{
								int last = values[values.length - 1];
								y = last + 4 * (baseWidth - 16);
							}
							break;
						}
				}
			}
			else if (cy == 1)
			{
				y = 3.f;
				switch (pr11)
				{
					case 1:
						fixed = true;
						int n1 = (int)width;

						if (2 == n1)
						{
							y = 8;
						}
						else if (1 == (n1 % 2))
						{
							// This uses the same odd and even split as the horizontal case, but
							// odd widths start at 8. Width 3 gives 8 and width 5 gives 14.
							y = 8 + ((6 * (n1 - 3)) / 2);
						}
						else
						{
							y = 12 + ((6 * (n1 - 4)) / 2);
						}
						break;
					case 3:
						fixed = true;
						if (width < 3)
						{
							y = 8f;
						}
						else
						{
							y = 9 + 3 * (width - 3);
						}
						break;
					case 4:
						fixed = true;
						if (width < 3)
						{
							y = 8f;
						}
						else
						{
							y = 9 + 3 * (width - 3);
						}
						break;
					case 5:
						fixed = true;
						y = 10 + 4 * (width - 2);
						break;
				}
			}
			else
			{
				y = 5.f;
				switch (pr11)
				{
					case 1:
						{
							fixed = true;
							if (2 == width)
							{
								y = 13;
							}
							else
							{
								y = 5 * width;
							}
						}
						break;
					case 5:
						{
							fixed = true;
							if (2 == width)
							{
								y = 15;
							}
							else
							{
								y = 6 * width;
							}
						}
						break;
				}
			}

			if (fixed)
			{
				// Only branches that set fixed are divided by the rounded width; the flat defaults
				// of 3, 5, 2 and 3 are kept as they are. Example: weight 3 with size 2 and pr11 1
				// gives x = 15, then 15 / 3 = 5.
				x /= width;
				y /= width;
			}
		}

		return new SizeF2(x, y);
	}
}
