/*
 * Turns an image into drawing outlines. Vector images get one element built from the target
 * bounds. Bitmaps are traced along their opaque pixels, and the outlines are then scaled and moved
 * into the bounds. parseDrawing decodes and traces the bitmap and stores its pixel size in the two
 * instance fields, which create reads afterwards. Tracing records each row's first and last opaque
 * column, then walks the rows from bottom to top and starts a new outline at each empty row.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.Bitmap2;
import com.belvovio.parser.internal.chart.render.internal.FixedPoint;
import com.belvovio.parser.internal.chart.render.internal.GradientFormat;
import com.belvovio.parser.internal.common.formats.words.internal.ImportContext;
import com.belvovio.parser.internal.chart.render.internal.Matrix2;
import com.belvovio.parser.internal.chart.render.internal.RectF;

final class ImageShapeFactory {
	private float imageWidth;
	private float imageHeight;

	static DrawingTree create(byte[] imageBytes, RectF bounds) throws Exception {
		if (GradientFormat.isVectorFormat(imageBytes)) {
			return new DrawingTree(new ElementTable(bounds));
		}
		else {
			ImageShapeFactory factory;
			DrawingTree tree = (factory = new ImageShapeFactory()).parseDrawing(imageBytes);
			// An image that yields no outlines returns a new empty tree rather than the traced
			// one.
			if (tree.getCount() == 0) {
				return new DrawingTree();
			}
			else {
				float width = factory.imageWidth;
				float height = factory.imageHeight;
				// No transform is needed when the bounds already match the pixel size, and a zero
				// dimension is skipped because the scale would divide by zero. For example, a 200
				// by 100 bitmap placed in 100 by 50 bounds is scaled by 0.5 on both axes.
				if (!(bounds.getWidth() == width && bounds.getHeight() == height) && width != 0.0F && height != 0.0F) {
					// Empty bounds leave the points in pixel coordinates.
					if (!RectF.areEqual(bounds, RectF.EMPTY)) {
						Matrix2 matrix = new Matrix2();
						matrix.translate(bounds.getX(), bounds.getY(), 1);
						matrix.scale(bounds.getWidth() / width, bounds.getHeight() / height, 1);

						for (int index = 0; index < tree.getCount(); index++) {
							tree.getItem(index).transform(matrix);
						}
					}

					return tree;
				}
				else {
					return tree;
				}
			}
		}
	}

	private DrawingTree parseDrawing(byte[] imageBytes) throws Exception {
		DrawingTree tree;
		Bitmap2 bitmap = new Bitmap2(imageBytes);

		try {
			ImportContext mask = bitmap.getMask();
			tree = buildOutline(mask, bitmap.getWidth(), bitmap.getHeight());
			// The size is stored only after tracing succeeds, and the bitmap is disposed whether
			// or not tracing succeeds.
			this.imageWidth = (float) bitmap.getWidth();
			this.imageHeight = (float) bitmap.getHeight();
		}
		finally {
			bitmap.dispose();
		}

		return tree;
	}

	private static DrawingTree buildOutline(ImportContext mask, int width, int height) {
		// Without transparency, the outline is just the four corners of the full image.
		if (!mask.hasTransparency()) {
			long topLeft = FixedPoint.pack(0.0F, 0.0F);
			long topRight = FixedPoint.pack((float) width, 0.0F);
			long bottomRight = FixedPoint.pack((float) width, (float) height);
			long bottomLeft = FixedPoint.pack(0.0F, (float) height);
			return new DrawingTree(new ElementTable(new long[]{topLeft, topRight, bottomRight, bottomLeft}));
		}
		else {
			int[] leftEdges = new int[height];
			int[] rightEdges = new int[height];
			findRowBounds(mask, width, height, leftEdges, rightEdges);
			DrawingTree tree = new DrawingTree();
			ElementTable outline = new ElementTable();
			// sectionEnd marks the row just below the current run of non-empty rows, so the left
			// edge can be walked from the run's top back down to it.
			int sectionEnd = height;
			boolean inSection = true;

			// Rows are walked bottom-up along the right edge; an empty row closes the
			// current outline by walking its left edge back down.
			for (int row = height - 1; row >= 0; --row) {
				if (rightEdges[row] != -1) {
					addPoint(outline, FixedPoint.pack((float) rightEdges[row], (float) row));
					if (!inSection) {
						sectionEnd = row + 1;
					}

					inSection = true;
					if (row == 0) {
						// Row 0 has no row above it to close the outline, so its left edge is
						// added here. The outline itself is stored after the loop.
						addLeftEdge(outline, leftEdges, row, sectionEnd);
					}
				}
				else if (inSection) {
					inSection = false;
					addLeftEdge(outline, leftEdges, row, sectionEnd);
					tree.add(outline);
					outline = new ElementTable();
				}
			}

			if (outline.getCount() > 0) {
				tree.add(outline);
			}

			return tree;
		}
	}

	private static void addLeftEdge(ElementTable outline, int[] leftEdges, int startRow, int endRow) {
		for (int row = startRow; row < endRow; ++row) {
			if (leftEdges[row] != -1) {
				addPoint(outline, FixedPoint.pack((float) leftEdges[row], (float) row));
			}
		}
	}

	private static void addPoint(ElementTable outline, long point) {
		int count;
		// With fewer than two points there is nothing to compare, so the point is always appended.
		if ((count = outline.getCount()) < 2) {
			outline.add(point);
			return;
		}

		long beforeLast = outline.get(count - 2).getValue();
		long last = outline.get(count - 1).getValue();
		// Three points sharing a coordinate: move the last point instead of adding another one.
		if (Float.intBitsToFloat((int) beforeLast) == Float.intBitsToFloat((int) last)) {
			if (Float.intBitsToFloat((int) last) == Float.intBitsToFloat((int) point)) {
				outline.set(count - 1, new Node2(point));
				return;
			}
		}

		outline.add(point);
	}

	private static void findRowBounds(ImportContext mask, int width, int height, int[] leftEdges, int[] rightEdges) {
		for (int row = 0; row < height; ++row) {
			leftEdges[row] = findFirstOpaque(row, width, mask);
			if (leftEdges[row] != -1) {
				rightEdges[row] = findLastOpaque(row, width, mask);
			}
			else {
				rightEdges[row] = -1;
			}
		}

	}

	private static int findFirstOpaque(int row, int width, ImportContext mask) {
		long[] pixels = mask.getPixels();
		int lastColumn = width - 1;

		int column;
		for (column = 0; column <= lastColumn; ++column) {
			// Pixels are stored row by row, so with width 5, row 2 covers indices 10 to 14. Any
			// non-zero value counts as opaque.
			long pixel = pixels[row * width + column];
			if (pixel != 0L) {
				return column;
			}
		}

		return -1;
	}

	private static int findLastOpaque(int row, int width, ImportContext mask) {
		int column = width - 1;

		long[] pixels;
		for (pixels = mask.getPixels(); column >= 0; --column) {
			long pixel = pixels[row * width + column];
			if (pixel != 0L) {
				return column;
			}
		}

		return -1;
	}
}
