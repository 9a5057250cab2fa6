/*
 * Lays out and draws one grid line for a chart axis as a node in the shape tree. When the first
 * series group of the axis is a radar chart, the node is a square twice the line width, and
 * refresh draws a closed polygon with one vertex per category. Otherwise the node is a 1-unit
 * strip along the axis direction, and refresh draws a single straight line. The onTop flag chooses
 * between the renderer's drawReversed and drawLine for every segment.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;

class RadarGridRenderer extends ShapeTreeNode {
	private AxisBase baseAxis;
	private boolean onTop;
	private float lineWidth;

	public RadarGridRenderer(AxisBase baseAxis, boolean onTop, float lineWidth) {
		super();
		this.baseAxis = baseAxis;
		this.onTop = onTop;
		this.lineWidth = lineWidth;
	}

	@Override
	public int getPriority() {
		return 2;
	}

	/**
	 * Returns the line width; onLayout uses it to size the radar node at twice this value per
	 * side.
	 */
	public final float markClean() {
		return lineWidth;
	}

	@Override
	protected void onLayout(SizeF2 proposedSize) {
		if (!getMaxPriority()) {
			if (baseAxis.isHorizontal()) {
				setWidth(proposedSize.getWidth());
				setHeight(1);
			} else {
				setWidth(1);
				setHeight(proposedSize.getHeight());
			}
		} else {
			setWidth(markClean() * 2f);
			setHeight(markClean() * 2f);
		}

	}

	@Override
	protected void copyLayoutFrom(SizeF2 finalSize) {
		// Left empty, so the size set in onLayout stays as it is.
		return;
	}

	@Override
	protected void refresh() {
		if (!getMaxPriority()) {
			isEffectivelyVisible();
		} else {
			collectTree();
		}
	}

	private void collectTree() {
		// One vertex per category, spaced 2π/n apart. The radius is half the width only, so the
		// polygon assumes the square layout from onLayout.
		double angle = Math.PI * 2 / baseAxis.getCategoryData().items.size();
		double centerX = getWidth28() / 2f;
		double centerY = getHeight20() / 2f;
		// The walk starts at the top (π/2) and alpha decreases. Since y is subtracted, the
		// vertices run clockwise on screen.
		double alpha = Math.PI / 2;
		double radius = getWidth28() / 2f;
		PointF2 lastPoint = PointF2.ZeroPoint.instance();
		for (int t = 0; t < baseAxis.getCategoryData().items.size(); t++) {
			double x = centerX + radius * MathHelper.Cos(alpha);
			double y = centerY - radius * MathHelper.Sin(alpha);
			PointF2 p = new PointF2((float) x, (float) (y));

			// On the first step, the previous point is set to the final vertex (alpha + angle), so
			// the first segment closes the polygon. For example, with 4 categories the first
			// segment joins the top vertex to the left one.
			if (t == 0) {
				double lastX = centerX + radius * MathHelper.Cos(alpha + angle);
				double lastY = centerY - radius * MathHelper.Sin(alpha + angle);
				lastPoint = new PointF2((float) lastX, (float) (lastY));
			}

			// draw the grid segment only if the points differ by more than 1
			if (MathHelper.Abs(p.getX() - lastPoint.getX()) > 1 || MathHelper.Abs(p.getY() - lastPoint.getY()) > 1) {
				if (onTop) {
					baseAxis.getRenderer().drawReversed(getAbsoluteX() + (float) x, getAbsoluteY() + (float) y,
							getAbsoluteX() + (float) lastPoint.getX(), getAbsoluteY() + (float) lastPoint.getY());
				} else {
					baseAxis.getRenderer().drawLine(getAbsoluteX() + (float) x, getAbsoluteY() + (float) y,
							getAbsoluteX() + (float) lastPoint.getX(), getAbsoluteY() + (float) lastPoint.getY());
				}

				p.copyTo(lastPoint);
			}
			alpha -= angle;
		}
	}

	private void isEffectivelyVisible() {
		if (baseAxis.isHorizontal()) {
			if (onTop) {
				baseAxis.getRenderer().drawReversed(getAbsoluteX(), getAbsoluteY(), getAbsoluteX() + getWidth28(),
						getAbsoluteY());
			} else {
				baseAxis.getRenderer().drawLine(getAbsoluteX(), getAbsoluteY(), getAbsoluteX() + getWidth28(),
						getAbsoluteY());
			}
		} else {
			if (onTop) {
				baseAxis.getRenderer().drawReversed(getAbsoluteX(), getAbsoluteY(), getAbsoluteX(),
						getAbsoluteY() + getHeight20());
			} else {
				baseAxis.getRenderer().drawLine(getAbsoluteX(), getAbsoluteY(), getAbsoluteX(),
						getAbsoluteY() + getHeight20());
			}
		}
	}

	private boolean getMaxPriority() {
		// Only the first series' group type is checked, so the collection must have at least one
		// series.
		return ChartTypeCharacterizer
				.isChartTypeRadar(baseAxis.seriesCollection.get_Item(0).getGroup().getType());
	}

}
