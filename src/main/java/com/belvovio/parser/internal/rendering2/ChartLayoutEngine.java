/*
 * Lays out a chart shape and renders it onto the context's canvas, together with its child shapes.
 * The front-end layout option of the host document is switched off for the duration of the pass
 * and then restored. The pass runs in a fixed order: it resets the chart contexts, draws the
 * background, builds the title, legend and axis items, builds the axes, rebuilds the legend, and
 * gives every item its container bounds. It then rescales and repositions each child shape and
 * renders it. The chart area is the context's unit size less the left, right, top and bottom
 * margins.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.AngleChecks;
import com.belvovio.parser.internal.chart.render.internal.Arc2;
import com.belvovio.parser.internal.chart.render.internal.Canvas;
import com.belvovio.parser.internal.chart.render.internal.ClipPath;
import com.belvovio.parser.internal.chart.render.internal.CurveData;
import com.belvovio.parser.internal.chart.render.internal.Drawable;
import com.belvovio.parser.internal.chart.render.internal.DrawingGroup;
import com.belvovio.parser.internal.chart.render.internal.FixedPoint;
import com.belvovio.parser.internal.chart.render.internal.FloatUtil;
import com.belvovio.parser.internal.chart.render.internal.ListHelper;
import com.belvovio.parser.internal.chart.render.internal.NodeUtils;
import com.belvovio.parser.internal.chart.render.internal.RectF;
import com.belvovio.parser.internal.chart.render.internal.StringHelper;
import com.belvovio.parser.internal.rendering2.internal.TextFrame;

import java.util.ArrayList;

final class ChartLayoutEngine
{
	float padding = NodeUtils.scaleOf(1.5);
	private ShapeBase shape;
	private ChartNode chart;
	private RenderContext context;
	/**
	 * Every title-bearing layout item is kept here so that applyAlignment can pass it the final
	 * container bounds.
	 */
	private ArrayList<TitledLayoutBase> items = new ArrayList<>();
	private ChartBuilder builder;
	private FontSettings textStyle;
	private PointInfo legend;
	private AxesLayout axes;
	/**
	 * These margins are zero unless a setter changes them, and getBounds subtracts them from the
	 * unit size.
	 */
	private float left;
	private float right;
	private float top;
	private float bottom;

	private ChartLayoutEngine(ShapeBase shape, RenderContext context)
	{
		this.shape = shape;
		this.chart = NodeUtils.getAs(shape.getNode(), ChartNode.class);
		this.context = context;
		this.builder = new ChartBuilder(this);
	}

	static Drawable layoutShape(ShapeBase shape, RenderContext context) throws Exception
	{
		final ChartLayoutEngine engine = new ChartLayoutEngine(shape, context);

		Document layoutDocument = context.getHost().getDocument().getLayoutDocument(true);
		boolean feMode = isFELayoutActive(layoutDocument);
		try
		{
			// The option is cleared only if it was fully active, and the finally block restores it
			// even when layout throws, so the document ends in the state it started in.
			if (feMode)
				disableFELayout(layoutDocument);

			engine.doLayout();
		}
		finally
		{
			if (feMode)
				enableFELayout(layoutDocument);
		}

		// Finish runs only after the document state has been restored, and the finished canvas is
		// returned as the drawable.
		context.getCanvas().finish(true);
		return context.getCanvas();
	}

	private void doLayout() throws Exception
	{
		resetElements();
		// The background is added to the canvas before any chart element, so it comes first in the
		// drawing order.
		addBackground();
		initElements();
		DrawingGroup da = axes.build();
		// This must follow initElements, because the rebuild reads the plot area of the legend
		// created there.
		refreshLegend();
		this.legend.applyLayout();
		// The axes group is passed here so that its rendered extent can serve as the content
		// bounds.
		applyAlignment(da);
		adjustChildShapes();
		context.commit();
	}

	private void refreshLegend() throws Exception
	{
		if (this.chart.getModel().getOptions().isLegendEnabled())
		{
			// The new legend is given the previous legend's plot area instead of the full chart
			// bounds.
			this.legend = new PointInfo(this.chart, this.context, this.legend.getPlotArea());
		}
	}

	private void resetElements()
	{
		for (ChartContext2 ctx : getChartOptions().getContexts())
		{
			ctx.initialize();
		}
	}

	private void initElements() throws Exception
	{
		DrawingGroup da = new DrawingGroup();
		// A group with a clip for the chart bounds is added to the context before the chart items.
		da.add(ClipPath.createClip(getBounds()));
		this.context.addDrawable(da);

		// The builder is cleared so that items from an earlier layout do not carry over; the chart
		// model is added before the legend and the axis items.
		this.builder.clear();
		addItem(this.chart.getModel());

		this.legend = buildLegend();
		buildAxes();

		// AxesLayout is created last, once every item has been registered with the builder.
		this.axes = new AxesLayout(this.chart.getModel(), this.context, getBounds());
	}

	private void adjustChildShapes() throws Exception
	{
		RenderRequest p = new RenderRequest(context.getHost());
		for (Object object : this.shape.getChildNodes(0, false))
		{
			ShapeBase child = ((ShapeBase) object);
			// Each packed value holds X as float bits in its low 32 bits, and both X and Y are
			// multiplied by the matching component of the context's unit size.
			long pos = FixedPoint.pack(Float.intBitsToFloat((int) child.getOffsetX()) * Float.intBitsToFloat((int) context.getUnitScale()),
					FixedPoint.getY(child.getOffsetX()) * AngleChecks.scaleValue(context.getUnitScale())
			);

			long offset = computeOffset(child);

			ShapeBounds2 currentBounds = child.getNode().getShapeBounds();
			boolean vertical = ChartHelper.isVerticalAngle(currentBounds.getOrientation().getAngle());
			// For a shape rotated to a vertical angle, width and height are swapped so that they
			// line up with the screen axes.
			float width = vertical
					? (float) currentBounds.getHeight()
					: (float) currentBounds.getWidth();

			float height = vertical
					? (float) currentBounds.getWidth()
					: (float) currentBounds.getHeight();

			// The target size is the absolute distance between the two corner points; for example,
			// pos x 10 and offset x 110 give an xscale of 100.
			float xscale = Math.abs(Float.intBitsToFloat((int)offset) - Float.intBitsToFloat((int)pos));
			float yscale = Math.abs(FixedPoint.getY(offset) - FixedPoint.getY(pos));


			if (FloatUtil.isZero(xscale) &&
					FloatUtil.isZero(yscale))
			{

				// A child whose two points coincide is left as it is and is not rendered here.
				continue;
			}

			// A zero dimension uses a factor of 1 to avoid dividing by zero; for example, width 50
			// with xscale 100 gives wscale 2, so the width becomes 100.
			double wscale = FloatUtil.isZero(width) ? 1 : xscale/width;
			double hscale = FloatUtil.isZero(height) ? 1 : yscale/height;

			// The unscaled bounds are copied before being changed, and they are put back on the
			// node after rendering.
			ShapeBounds2 nb = currentBounds.copyBounds();
			currentBounds.setWidth(currentBounds.getWidth()*wscale);
			currentBounds.setHeight(currentBounds.getHeight()*hscale);

			positionShape(currentBounds, pos, vertical);
			layoutChildren(child);

			Renderer renderer = GeometryUtils.createRenderer(child);
			// Each child is rendered with a fresh request built from the host, not one that
			// carries the chart's own state.
			Drawable da = renderer.render(p);

			context.getCanvas().add(da);
			child.getNode().setBounds(nb);
		}
	}

	private static void positionShape(ShapeBounds2 currentBounds, long pos, boolean vertical)
	{
		// For vertical shapes, the rect is built with the rotation angle, and its X and Y offsets
		// replace the stored left and top offsets when the shape is placed at pos.
		RectF r = NodeUtils.createRect(currentBounds.getRect(), (float) currentBounds.getOrientation().getAngle());
		float left = vertical
				? Float.intBitsToFloat((int)pos) - r.getX()
				: Float.intBitsToFloat((int)pos) - (float) currentBounds.getLeftOffset();
		currentBounds.setPosition(left,
				vertical
						? FixedPoint.getY(pos) - r.getY()
						: FixedPoint.getY(pos) - (float) currentBounds.getTopOffset()
		);
	}

	private long computeOffset(ShapeBase child)
	{

		// Top-level children use their raw second point; nested children have it scaled by the
		// unit size, as pos is.
		if (child.getDepth() == 0)
		{
			return child.getOffsetY();
		}

		return FixedPoint.pack(Float.intBitsToFloat((int) child.getOffsetY()) * Float.intBitsToFloat((int) context.getUnitScale()),
				FixedPoint.getY(child.getOffsetY()) * AngleChecks.scaleValue(context.getUnitScale()));
	}

	private void layoutChildren(ShapeBase child) throws Exception
	{
		if (child == null)
			return;

		// Text shapes get the default text style directly, and picture frames are walked as
		// groups; any other node is left untouched.
		TextShape nl = NodeUtils.getAs(child.getNode(), TextShape.class);
		if (nl != null)
		{
			applyTextStyles(nl.getTextBox());
			return;
		}

		PicFrameShape c = NodeUtils.getAs(child.getNode(), PicFrameShape.class);
		if (c != null)
		{
			layoutNestedGroup(child);
		}
	}

	private void layoutNestedGroup(ShapeBase group) throws Exception
	{
		PicFrameShape frame = ((PicFrameShape) group.getNode());
		applyTextStyles(frame.getTextBox());
		// Nested frames are handled recursively, and text shapes inside are styled; other children
		// are skipped.
		for (Object obj : group.getChildNodes(0, false))
		{
			ShapeBase child = ((ShapeBase) obj);
			if (child.getNode() instanceof PicFrameShape)
			{
				layoutNestedGroup(child);
			}

			if (child.getNode() instanceof TextShape)
			{
				TextShape textShape = (TextShape) child.getNode();
				applyTextStyles(textShape.getTextBox());
			}
		}
	}

	private void applyTextStyles(EmptyTextBox textBox) throws Exception
	{
		if (textBox == null)
			return;

		for (TextParagraph2 paragraph : textBox.getBody().getParagraphs())
		{
			// Every run is given the same cached FontSettings instance from getDefaultTextStyle.
			paragraph.getStyle().getRunStyle().setFontName(getDefaultTextStyle());
		}
	}

	/**
	 * Add one item
	 */
	private void addItem(ChartElement item) throws Exception
	{
		if (!item.isVisible()) return;

		// The builder is reset for each added item, and the item's bounds are taken from the
		// current margins.
		this.builder.reset();

		ElementLayout g = new ElementLayout(item, this.context, this.getBounds());

		this.builder.add(g, false);
		this.builder.add(g);
		ListHelper.add(this.items, g);
	}

	private void buildAxes() throws Exception
	{
		ArrayList<ChartAxis> axes = new ArrayList<>();

		// Secondary axes are added first and primary axes second; for each axis, its title item
		// comes before its display-unit item.
		ListHelper.add(axes, this.collectAxes(true));
		ListHelper.add(axes, this.collectAxes(false));

		for (ChartAxis axis : axes)
		{
			this.addAxisItem(axis, false);
			this.addAxisItem(axis, true);
		}
	}

	private void addAxisItem(ChartAxis model, boolean unit) throws Exception
	{
		// When unit is true, the display unit is laid out instead of the axis, and the title flag
		// is true only if that unit's label is visible.
		ChartElement item = unit ? model.getDisplayUnit() : model;

		boolean title = unit && model.getDisplayUnit().isLabelVisible();

		if (!item.isVisible())
			return;

		// Space for the title is reserved only on charts that are not flipped.
		if (!this.getChartOptions().isFlipped())
		{
			this.builder.reserveTitle(item.getTitlePosition(), title);
		}

		TitledLayoutBase g = unit
				? new DisplayUnitLayout(model.getDisplayUnit(), this.context, this.getBounds())
				: new ChartTitleLayout(model, this.context, this.getBounds());

		this.builder.add(g, title);
		ListHelper.add(this.items, g);
	}

	private ArrayList<ChartAxis> collectAxes(boolean secondary)
	{
		ArrayList<ChartAxis> result = new ArrayList<>();
		for (ChartAxis axis : this.getChartOptions().getAxisList())
		{
			if (axis.isSecondary() == secondary)
			{
				if (axis.getHidden())
				{
					// Hidden axes are put at the front in reverse order, while visible ones keep
					// their order; for example, hidden A, visible B and hidden C give C, A, B.
					result.add(0, axis);
				}
				else
				{
					ListHelper.add(result, axis);
				}
			}
		}

		return result;
	}

	private void applyAlignment(DrawingGroup da) throws Exception
	{
		// A flipped chart aligns against the primary axis bounds, and any other chart against the
		// secondary ones.
		RectF primaryBounds = getChartOptions().isFlipped()
				? axes.getPrimaryBounds()
				: axes.getSecondaryBounds();

		RectF contentBounds = new TextFrame().computeBounds((Drawable) da);

		// Flipped charts with auto layout get bounds computed from the content; flipped charts
		// without it use the content bounds as they are; other charts use the chart bounds.
		RectF innerBounds = this.getChartOptions().isFlipped()
				? this.getChartOptions().isAutoLayout()
					? this.computeInnerBounds(contentBounds)
					: contentBounds
				: this.getBounds();

		for (TitledLayoutBase item : this.items)
		{
			item.setContainer(innerBounds, primaryBounds);
		}
	}

	private RectF computeInnerBounds(RectF canvas) throws Exception
	{
		float leftNotPrimary = 0;
		float bottomNotPrimary = 0;
		for (ChartAxis axis : getChartOptions().getAxisList())
		{
			// Only primary axes that are not hidden add space: type 3 without auto-scaling adds
			// ascent plus padding to both sums, and type 0 with auto-scaling adds label height
			// plus padding to the bottom sum.
			if (axis.isSecondary() || axis.getHidden()) continue;

			if (axis.getAxisType() == 3 && !axis.isAutoScaled())
			{
				float offset = axis.getFont().getAscentPoints() + axis.getPadding();
				leftNotPrimary += offset;
				bottomNotPrimary += offset;
			}
			else if (axis.getAxisType() == 0 && axis.isAutoScaled())
			{
				bottomNotPrimary += axis.getLabelHeight() + axis.getPadding();
			}
		}

		// Horizontally, the content is widened by padding on each side; for example, x 10 and
		// width 100 become x 10 - padding and width 100 + 2 * padding.
		float left = canvas.getX() - padding;
		float width = canvas.getWidth() + 2 * padding;
		float top = axes.getPrimaryBounds().getY() - leftNotPrimary;

		float height = axes.getPrimaryBounds().getHeight() + bottomNotPrimary + padding;
		// If the height built from the axes falls short of the content, the content's top and its
		// height plus padding are used instead.
		if (height < canvas.getHeight())
		{
			top = canvas.getY();
			height = canvas.getHeight() + padding;
		}

		return new RectF(left, top, width, height);
	}

	private PointInfo buildLegend() throws Exception
	{
		LegendOptions options = null;
		// The legend options are detached so that the builder registers a legend laid out without
		// them; they are then reattached and a second legend is built and returned.
		if (this.chart.getModel().getLegend() != null &&
				this.chart.getModel().getLegend().getOptions() != null)
		{
			options = this.chart.getModel().getLegend().getOptions();
			this.chart.getModel().getLegend().setOptions(null);
		}

		// With no legend or no options, this single instance is both registered and returned.
		PointInfo result = new PointInfo(this.chart, this.context, this.getBounds());
		this.builder.add(result);

		if (options != null)
		{
			this.chart.getModel().getLegend().setOptions(options);
			result = new PointInfo(this.chart, this.context, this.getBounds());
		}

		return result;
	}

	private void addBackground() throws Exception
	{
		Canvas canvas = createFrame(this.getBounds());

		ChartHelper.createCanvas(
				canvas,
				this.chart.getBackground(),
				null,
				this.context.getRenderOptions().getResolution(),
				0);

		this.context.getCanvas().add(canvas);
	}

	private Canvas createFrame(RectF rect)
	{
		Canvas result;
		if (!this.chart.hasRoundedCorners())
		{
			result = Canvas.createRect(rect);
		}
		else
		{
			// The corner size is capped at this value and at the rect's height and width; for
			// example, a 100 by 40 rect gives 40.
			float maxRadius = 254000f;
			float radius = Math.min(maxRadius, rect.getHeight());
			radius = Math.min(radius, rect.getWidth());

			result = new Canvas();
			CurveData ln = new CurveData();
			ListHelper.add(result.getPaths().getSegments(), ln);

			// The four arcs run clockwise from the top-left corner, each in a square of the corner
			// size, and closing the curve joins them into one outline.
			Arc2 arc1 = new Arc2(new RectF(rect.getLeft(), rect.getTop(), radius, radius), 180, 90);
			Arc2 arc2 = new Arc2(new RectF(rect.getRight() - radius, rect.getTop(), radius, radius), 270, 90);
			Arc2 arc3 = new Arc2(new RectF(rect.getRight() - radius, rect.getBottom() - radius, radius, radius), 0, 90);
			Arc2 arc4 = new Arc2(new RectF(rect.getLeft(), rect.getBottom() - radius, radius, radius), 90, 90);

			ln.add(arc1);
			ln.add(arc2);
			ln.add(arc3);
			ln.add(arc4);
			ln.setClosed(true);
		}

		return result;
	}

	private static boolean isFELayoutActive(Document layoutDocument)
	{
		// All three conditions must hold for the mode to count as active, and enableFELayout
		// restores exactly these values.
		return layoutDocument.getCompatibilityOptions().getUseFELayout() &&
				layoutDocument.getStyles().getFontSettings().getProperties().isEnabled() &&
				layoutDocument.getStyles().getFontSettings().getMode() == 131075;
	}

	private static void disableFELayout(Document layoutDocument)
	{
		layoutDocument.getStyles().getFontSettings().setMode(131076);
		layoutDocument.getCompatibilityOptions().setUseFELayout(false);
	}

	private static void enableFELayout(Document layoutDocument)
	{
		layoutDocument.getStyles().getFontSettings().setMode(131075);
		layoutDocument.getCompatibilityOptions().setUseFELayout(true);
	}

	private RectF getBounds()
	{
		// A new rect is built on each call, so later margin changes are reflected.
		return new RectF(this.left, this.top, computeWidth(), computeHeight());
	}

	final RenderContext getContext()
	{
		return this.context;
	}

	final float getTop()
	{
		return top;
	}

	final void setTop(float top)
	{
		this.top = top;
	}

	final float getLeft()
	{
		return left;
	}

	final void setLeft(float value)
	{
		this.left = value;
	}

	final float getRight()
	{
		return right;
	}

	final void setRight(float value)
	{
		this.right = value;
	}

	final float getBottom()
	{
		return bottom;
	}

	final void setBottom(float value)
	{
		this.bottom = value;
	}

	private float computeWidth()
	{
		// The width is the unit width less the left and right margins, clamped at zero; for
		// example, 500 - (20 + 30) gives 450, and margins summing to 600 give 0.
		return Math.max(Float.intBitsToFloat((int) context.getUnitScale()) - (this.left + this.right), 0);
	}

	private float computeHeight()
	{
		return Math.max(AngleChecks.scaleValue(context.getUnitScale()) - (this.top + this.bottom), 0);
	}

	private FontSettings getDefaultTextStyle() throws Exception
	{
		// The style is built once and cached, so later theme changes do not reach it during this
		// layout.
		if (this.textStyle == null)
		{
			this.textStyle = new FontSettings();
			this.textStyle.setFormat(new DefaultFormat());
			this.textStyle.getFont().setName(
					this.context.getHost().getThemeProvider().getFontName(131073));

			// A blank theme font name is replaced with a fixed fallback name.
			if (StringHelper.isBlank(this.textStyle.getFont().getName()))
			{
				this.textStyle.getFont().setName("Calibri");
			}

			this.textStyle.setFill(new SolidFill(
					this.context.getHost().getThemeProvider().getThemeColor(12)));
		}

		return this.textStyle;
	}

	final ChartOptions getChartOptions()
	{
		return this.chart.getModel().getOptions();
	}
}
