/*
 * Measures a chart legend and builds its drawing group. The constructor takes the largest entry
 * width, font descent and line spacing over the legend style and each non-null legend entry, then
 * runs computeLayout. computeLayout has chart groups call addEntry, lays the entries out, reorders
 * reversed runs through the order array, packs entries into groups of columnCount, stacks those
 * groups vertically and adds a background box. applyLayout later translates the result inside
 * plotArea by legend position. Sizes travel as packed longs: the low 32 bits hold a float width
 * and ZERO_Vector2.getHeight reads the height.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.Canvas;
import com.belvovio.parser.internal.chart.render.internal.DrawingGroup;
import com.belvovio.parser.internal.chart.render.internal.FixedPoint;
import com.belvovio.parser.internal.chart.render.internal.FloatUtil;
import com.belvovio.parser.internal.chart.render.internal.ListHelper;
import com.belvovio.parser.internal.chart.render.internal.Matrix2;
import com.belvovio.parser.internal.chart.render.internal.MessageFormatter;
import com.belvovio.parser.internal.chart.render.internal.NodeUtils;
import com.belvovio.parser.internal.chart.render.internal.RectF;
import com.belvovio.parser.internal.chart.render.model.internal.ZERO_Vector2;
import java.util.ArrayList;

final class PointInfo
{
	/**
	 * Set by computeTotalSize from an estimated column count.
	 */
	final float getContentWidth()
	{
		return this.contentWidth;
	}

	private float contentWidth;

	/**
	 * Largest entry width measured in the constructor over the legend style and every non-null
	 * entry.
	 */
	final float getEntryWidth()
	{
		return this.entryWidth;
	}

	private float entryWidth;

	/**
	 * Set in arrangeRows to the widest group width, or to the plot width in fixed layout;
	 * positionEntries and createBounds use it as the legend box width.
	 */
	final float getEntryHeight()
	{
		return this.entryHeight;
	}

	private float entryHeight;

	/**
	 * Returns 0 when there is no legend, which applyLayout treats as nothing to draw.
	 */
	final int getPosition()
	{
		if (this.legend == null)
		{
			return 0;
		}

		return this.legend.getPosition();
	}

	final boolean getOverlay()
	{
		if (this.legend != null && this.legend.getOverlay())
		{
			return true;
		}

		return false;
	}

	final boolean isSmartLayout()
	{
		return this.isSmartLayout;
	}

	private boolean isSmartLayout;

	/**
	 * The constructor's rectangle after ChartHelper.applyInsetRect with the legend layout options.
	 */
	final RectF getPlotArea()
	{
		return this.plotArea;
	}

	private RectF plotArea;

	final double getCurrentFontSize()
	{
		return this.getCurrentFontSize(this.entryIndex);
	}

	/**
	 * Uses the legend entry's own formatting when one exists at that index, else the legend style;
	 * legend must be non-null here.
	 */
	private double getCurrentFontSize(int entryIndex)
	{
		ChartLegendEntry legendEntry = this.legend.getEntryAt(entryIndex);
		TextFormatting fmt = legendEntry != null ? legendEntry.getTextFormatting() : this.getLegendStyle();
		return fmt.getNumbering().getSize().getValue();
	}

	private TextFormatting getLegendStyle()
	{
		if (this.legend != null)
		{
			return this.legend.getTextFormatting();
		}

		// A default TextFormatting keeps measurement working when the chart has no legend.
		return new TextFormatting();
	}

	private LayoutOptions getLayoutOptions()
	{
		if (this.legend != null)
		{
			return this.legend.getLayout();
		}

		return null;
	}

	private boolean hasLayoutOptions()
	{
		return this.getLayoutOptions() != null;
	}

	/**
	 * Fixed only when layout options exist and set a manual width or height.
	 */
	private boolean isFixedLayout()
	{
		return this.hasLayoutOptions() && (this.getLayoutOptions().hasManualWidth() || this.getLayoutOptions().hasManualHeight());
	}

	private boolean isFlowLayout()
	{
		// Flow means neither fixed nor at position 1 or 4; legend must be non-null because
		// isLeftOrRightPosition reads it.
		return this.isFixedLayout() == false && this.isLeftOrRightPosition() == false;
	}

	private boolean isLeftOrRightPosition()
	{
		// Only positions 1 and 4 give true; every other value, including 0, gives false.
		switch (this.legend.getPosition())
		{
			case 1:
			case 4:
				return true;
			default:
				return false;
		}
	}

	/**
	 * addLabel subtracts the shape width from this to get the text limit. With plot width 200 and
	 * spacing 10, fixed layout gives 200 + 17 = 217. Flow layout takes a third of the low 32 bits
	 * of the chart size read as a float, plus two spacings.
	 */
	private float getAvailableWidth()
	{
		if (this.isFixedLayout())
		{
			return this.plotArea.getWidth() + this.getDefaultSpacing() * 1.7f;
		}

		if (this.isFlowLayout())
		{
			return Float.intBitsToFloat((int) this.context.getChartSize()) / 3.0f + 2f * this.getDefaultSpacing();
		}

		return this.plotArea.getWidth();
	}

	/**
	 * For plot height 300 and spacing 6: fixed gives 302.4, flow gives 0.95 * 312 = 296.4, and any
	 * other case gives 100 + 16 = 116.
	 */
	private float getAvailableHeight()
	{
		if (this.isFixedLayout())
		{
			return this.plotArea.getHeight() + 0.4f * this.getDefaultSpacing();
		}

		if (this.isFlowLayout())
		{
			return 0.95f * (this.plotArea.getHeight() + 2f * this.getDefaultSpacing());
		}

		return this.plotArea.getHeight() / 3.0f + this.getDefaultSpacing() * 8.0f / 3.0f;
	}

	private float getDefaultSpacing()
	{
		return this.context.getSettings().defaultSpacing;
	}

	PointInfo(ChartModel chart, RenderContext context, RectF rect) throws Exception
	{
		// Order matters: legend must be read before getLayoutOptions and plotArea are used, and
		// the three measurements must exist before computeLayout reads itemSize and lineHeight.
		this.context = context;
		layoutItems = new DrawingGroup();
		tempItems = new DrawingGroup();

		legend = chart.getChart().getLegend();
		plotArea = ChartHelper.applyInsetRect(rect, this.getLayoutOptions(), this.context);
		isSmartLayout = chart.getChart().getPlotModel().isSmartLayout();

		entryWidth = GeometryUtils.measureEntryWidth(this.getLegendStyle(), this.context);
		lineHeight = ChartHelper.getFontDescent(this.getLegendStyle(), this.context);
		itemSize = ChartHelper.getLineSpacingValue(this.getLegendStyle(), this.context);

		if (legend != null)
		{
			for (final ChartLegendEntry entry : legend.getLegendEntries().getItems())
			{
				if (entry != null)
				{
					entryWidth = Math.max(entryWidth, GeometryUtils.measureEntryWidth(entry.getTextFormatting(), this.context));
					lineHeight = Math.max(lineHeight, ChartHelper.getFontDescent(entry.getTextFormatting(), this.context));
					itemSize = Math.max(itemSize, ChartHelper.getLineSpacingValue(entry.getTextFormatting(), this.context));
				}
			}
		}

		this.computeLayout(chart);
	}

	private ChartLegend legend;
	private RenderContext context;
	private float lineHeight;
	private float itemSize;
	/**
	 * Entries in addEntry order; order maps a display index to an index here.
	 */
	private ArrayList<LayoutEntry> entries = new ArrayList<LayoutEntry>();
	private ArrayList<LayoutColumn> columns = new ArrayList<LayoutColumn>();
	private float offsetX = 0.0f;
	private float offsetY = 0.0f;
	/**
	 * Counts every addEntry call, hidden entries included, so it stays aligned with legend entry
	 * indices.
	 */
	private int entryIndex;
	private boolean positioned = false;
	private DrawingGroup layoutItems;
	/**
	 * Holds the stacked groups until layoutBox adds them to layoutItems after the background.
	 */
	private DrawingGroup tempItems;
	private float layoutExtent;
	private int columnCount = 1;
	private int[] order;

	final void applyLayout()
	{
		// Nothing is drawn without a legend or at position 0; the group reaches the canvas only
		// when it holds at least one item.
		if (this.legend == null || this.legend.getPosition() == 0)
		{
			return;
		}

		this.positionEntries();
		if (this.layoutItems.getCount() > 0)
		{
			this.context.getCanvasGroup().add(this.layoutItems);
		}
	}

	final void addEntry(PointShape shape, String label) throws Exception
	{
		this.addEntry(shape, label, null);
	}

	final void addEntry(PointShape shape, String label, ChartContext gradient) throws Exception
	{
		// The index advances before the hidden check so a hidden entry still uses up its legend
		// slot; legend must be non-null.
		ChartLegendEntry legendEntry = this.legend.getEntryAt(this.entryIndex);
		this.entryIndex += 1;
		if (legendEntry != null && legendEntry.isHidden())
		{
			return;
		}

		this.addLabel(legendEntry != null ? legendEntry.getTextFormatting() : this.getLegendStyle(), label, shape, gradient);
		// The largest shape width and height seen so far become the offsets each entry is laid out
		// with in layoutEntries.
		this.offsetX = Math.max(this.offsetX, shape.getWidth());
		this.offsetY = Math.max(this.offsetY, shape.getHeight());
	}

	private void positionEntries()
	{
		// The translation is applied only once per instance.
		if (this.positioned)
		{
			return;
		}

		this.layoutItems.setTransform(new Matrix2());

		if (this.hasLayoutOptions())
		{
			this.layoutItems.getTransform().translate(this.plotArea.getX(), this.plotArea.getY(), 0);
		}
		else
		{
			// Positions 3 and 5 hug the right edge with a 0.3-spacing margin, 1 and 4 centre
			// horizontally and 2 hugs the left. Vertically, 2 and 3 centre on layoutExtent, 1 sits
			// at the bottom, and 4 and 5 at the top. With plot y 0, height 300 and extent 100,
			// case 3 gives y 100. Other values keep the identity transform.
			switch (this.getPosition())
			{
				case 3:
					this.layoutItems.getTransform().translate(
							this.plotArea.getX() + this.plotArea.getWidth() - this.getDefaultSpacing() * 0.3f - this.entryHeight,
							this.plotArea.getY() + (this.plotArea.getHeight() - this.layoutExtent) / 2.0f,
							0);
					break;
				case 1:
					this.layoutItems.getTransform().translate(
							this.plotArea.getX() + (this.plotArea.getWidth() - this.entryHeight) / 2.0f,
							this.plotArea.getY() + this.plotArea.getHeight() - this.layoutExtent,
							0);
					break;
				case 4:
					this.layoutItems.getTransform().translate(
							this.plotArea.getX() + (this.plotArea.getWidth() - this.entryHeight) / 2.0f,
							this.plotArea.getY(),
							0);
					break;
				case 2:
					this.layoutItems.getTransform().translate(
							this.plotArea.getX() + this.getDefaultSpacing() * 0.3f,
							this.plotArea.getY() + (this.plotArea.getHeight() - this.layoutExtent) / 2.0f,
							0);
					break;
				case 5:
					this.layoutItems.getTransform().translate(
							this.plotArea.getX() + this.plotArea.getWidth() - this.getDefaultSpacing() * 0.3f - this.entryHeight,
							this.plotArea.getY(),
							0);
					break;
				default:
					break;
			}
		}

		this.positioned = true;
	}

	private void computeLayout(ChartModel chart) throws Exception
	{
		if (this.legend == null)
		{
			return;
		}

		// computeTotalSize already runs layoutColumns(false), so the next call rebuilds columns
		// only in fixed layout. arrangeRows needs columns, and layoutBox needs the entryHeight and
		// layoutExtent it sets.
		this.layoutEntries(chart);
		this.computeTotalSize();
		this.layoutColumns(true);
		this.arrangeRows();
		this.layoutBox();
	}

	private void layoutEntries(ChartModel chart) throws Exception
	{
		// With itemSize 10, entries are skipped only when layout options exist and the plot area
		// is under 18 in both width and height.
		float minDim = 1.8f * this.itemSize;
		if (this.hasLayoutOptions() && this.plotArea.getHeight() < minDim && this.plotArea.getWidth() < minDim)
		{
			return;
		}

		// Every group adds its entries before any group finishes, so finishLegendEntries sees the
		// full list.
		for (final ChartContext gradient : chart.getChart().getPlotModel().getChartGroups())
		{
			gradient.addLegendEntries(this, this.context);
		}

		for (final ChartContext gradient : chart.getChart().getPlotModel().getChartGroups())
		{
			gradient.finishLegendEntries(this, this.context);
		}

		float maxWidth = 0.0f;
		// order starts as the identity; reverseSegments may permute it.
		this.order = new int[this.entries.size()];

		for (int i = 0; i < this.entries.size(); i++)
		{
			this.entries.get(i).layout(this.offsetX, this.offsetY, 0.0f, this.lineHeight, this.context);
			// Sizes are packed into a long; the low 32 bits hold the width as float bits.
			maxWidth = Math.max(maxWidth, Float.intBitsToFloat((int) this.entries.get(i).getSize()));
			this.order[i] = i;
		}

		if (this.entries.size() > 0)
		{
			this.reverseSegments(maxWidth);
		}
	}

	// Reverses the display order of consecutive entries whose chart group asks for it.
	private void reverseSegments(float maxWidth)
	{
		// Runs only at positions 1 or 4 and when the widest entry reaches 0.45 of the chart size.
		// A run is a stretch of consecutive entries whose group reports isLegendReversed, closed
		// when the group changes or the list ends. With groups A, A, B, B and A reversed, order
		// [0,1,2,3] becomes [1,0,2,3].
		if (this.isLeftOrRightPosition() == false)
		{
			return;
		}

		if (maxWidth < Float.intBitsToFloat((int) this.context.getChartSize()) * 0.45f)
		{
			return;
		}

		ChartContext groupRef = this.getEntry(0).getChartGroup();

		int start = -1;
		int end = -1;

		for (int i = 0; i < this.entries.size(); i++)
		{
			ChartContext current = this.getEntry(i).getChartGroup();

			if (current != groupRef && start != -1)
			{
				this.reverseRange(start, end);
				start = -1;
				end = -1;
			}

			if (current != null && current.isLegendReversed())
			{
				start = start == -1 ? i : start;
				end = i;
			}

			if (i == this.entries.size() - 1 && start != -1)
			{
				this.reverseRange(start, end);
			}

			groupRef = current;
		}
	}

	/**
	 * Swaps an inclusive range of order from both ends; start equal to end leaves it unchanged.
	 */
	private void reverseRange(int start, int end)
	{
		int from = start;
		int to = end;

		while (from < to)
		{
			int temp = this.order[from];
			this.order[from] = this.order[to];
			this.order[to] = temp;
			from++;
			to--;
		}
	}

	private void layoutColumns(boolean measureOnly)
	{
		// Outside fixed layout, columns built by an earlier call are kept.
		if (this.isFixedLayout() == false && this.columns.size() > 0)
		{
			return;
		}

		boolean fixed = this.isFixedLayout() && measureOnly;

		columns.clear();

		// Non-flow starts with every entry in one group and drops one slot at a time until the
		// summed width fits the limit.
		columnCount = this.isFlowLayout() ? 1 : entries.size();

		float colSpacing = fixed ? 0.55f * this.getDefaultSpacing() : itemSize / 4.4f;
		if (this.columnCount == 1 && fixed == false)
		{
			colSpacing = Math.max(1.1f * this.getDefaultSpacing(), 0.3f * itemSize);
		}

		float[] widths = this.computeColumnWidths();
		float total = 0;
		float limit = fixed
				? plotArea.getWidth()
				: 0.9f * Float.intBitsToFloat((int) this.context.getChartSize()) - 0.4f * this.getDefaultSpacing();

		if (this.isFlowLayout() == false)
		{
			total = sumWidths(widths, colSpacing, fixed);

			while (total > limit && columnCount > 1)
			{
				columnCount--;
				widths = this.computeColumnWidths();
				total = sumWidths(widths, colSpacing, fixed);
			}

			// Rebalances rows: 5 entries at 4 slots gives 2 rows, then ceil(5/2) = 3 slots.
			int rows = (int) Math.ceil(this.entries.size() / (double) columnCount);
			columnCount = (int) Math.ceil(this.entries.size() / (double) rows);
			widths = this.computeColumnWidths();
			total = sumWidths(widths, colSpacing, fixed);
		}

		float rowSpacing = this.computeSpacing(fixed, total, limit);
		placeColumns(widths, rowSpacing, colSpacing, fixed);
	}

	private void placeColumns(float[] widths, float columnSpacing, float colSpacing, boolean fixed)
	{
		// Each LayoutColumn takes widths.length consecutive entries in display order. In fixed
		// layout the first group is always added, but later ones stop once the plot height falls
		// below 0.85223 * itemSize * (groups + 1). With itemSize 20 and height 50, the third group
		// needs 51.1 and is dropped.
		for (int i = 0; i < this.entries.size();)
		{
			if (fixed
					&& this.plotArea.getHeight() < itemSize * (columns.size() + 1) * 0.85223f
					&& i > 0)
			{
				break;
			}

			LayoutColumn column = new LayoutColumn();
			ListHelper.add(columns, column);

			if (this.isFlowLayout() == false)
			{
				column.addSpacing(columnSpacing);
			}

			for (int j = 0; j < widths.length; j++)
			{
				if (i + j >= this.entries.size())
				{
					break;
				}

				column.addSpacing(colSpacing);
				LayoutEntry entryAt = this.getEntry(i + j);
				// Each item gets its slot width plus the passed spacing, and keeps the entry's own
				// height.
				long vector = ZERO_Vector2.pack(
						widths[j] + columnSpacing,
						ZERO_Vector2.getHeight(entryAt.getSize()));

				column.addItem(entryAt.getDrawing(), 0.0f, vector);
			}

			i += widths.length;
		}
	}

	private float computeSpacing(boolean fixed, float total, float limit)
	{
		// Fixed layout spreads leftover plot width over columnCount + 1 gaps: width 300, total 240
		// and 2 slots give 20.
		if (this.hasLayoutOptions())
		{
			return fixed ? (this.plotArea.getWidth() - total) / (this.columnCount + 1) : 0.0f;
		}
		else if (this.columnCount == 1)
		{
			return 0.75f * this.getDefaultSpacing();
		}
		else if (this.columnCount == this.entries.size())
		{
			// When one group holds every entry, the gap is capped at 0.75 itemSize.
			return Math.min(0.75f * this.itemSize, (limit - total) / (this.columnCount + 1));
		}

		return 0.0f;
	}

	private LayoutEntry getEntry(int index)
	{
		// Reads through order so reversed runs appear in display order.
		return this.entries.get(this.order[index]);
	}

	private float[] computeColumnWidths()
	{
		float[] widths = new float[columnCount];

		// One slot per entry keeps each entry's own width; otherwise every slot takes the widest
		// entry's width.
		if (this.columnCount == this.entries.size())
		{
			for (int i = 0; i < this.entries.size(); i++)
			{
				widths[i] = Float.intBitsToFloat((int) this.getEntry(i).getSize());
			}
		}
		else
		{
			float maxWidth = 0;

			for (int i = 0; i < this.entries.size(); i++)
			{
				maxWidth = Math.max(maxWidth, Float.intBitsToFloat((int) this.getEntry(i).getSize()));
			}

			for (int i = 0; i < this.columnCount; i++)
			{
				widths[i] = maxWidth;
			}
		}

		return widths;
	}

	private float sumWidths(float[] widths, float spacing, boolean fixed)
	{
		float sum = 0;
		for (final float width : widths)
		{
			// Widths [40, 60] with spacing 5 sum to 110. Fixed layout away from positions 1 and 4
			// adds half a spacing.
			sum += spacing + width;
		}

		if (this.isLeftOrRightPosition() == false && fixed)
		{
			sum += 0.5f * this.context.getSettings().defaultSpacing;
		}

		return sum;
	}

	private void arrangeRows()
	{
		if (this.columns.size() == 0)
		{
			return;
		}

		float maxWidth = 0.0f;
		float margin = lineHeight / 2.0f;
		float minSpacing = 1.2f * this.context.getSettings().defaultSpacing;
		for (final LayoutColumn column : columns)
		{
			// entryHeight ends as the widest group width from the low bits, and maxWidth as the
			// tallest group height.
			entryHeight = Math.max(entryHeight, Float.intBitsToFloat((int) column.getSize()));
			maxWidth = Math.max(maxWidth, ZERO_Vector2.getHeight(column.getSize()));
		}

		// Step per group: flow adds minSpacing, while non-flow subtracts the margin, or twice the
		// margin when groups are taller than itemSize.
		float sw = this.isFlowLayout() ? maxWidth + minSpacing : maxWidth;
		if (this.isFlowLayout() == false)
		{
			sw -= maxWidth > itemSize ? margin * 2.0f : margin;
		}

		int columnCount = this.computeColumnCount(sw, minSpacing);

		float spacing;

		if (this.isFixedLayout())
		{
			spacing = this.plotArea.getHeight() < maxWidth + lineHeight / 2.0f
					? 0.0f
					: (this.plotArea.getHeight() - maxWidth * columnCount) / columnCount;

			entryHeight = this.plotArea.getWidth();
			layoutExtent = this.plotArea.getHeight();
		}
		else
		{
			spacing = minSpacing;
			float extent = (maxWidth + minSpacing) * columnCount;

			// Outside fixed layout, layoutExtent is replaced only when the stacked extent fits
			// inside the plot height.
			if (extent < plotArea.getHeight())
			{
				layoutExtent = extent;
			}
		}

		float y = 0f;

		// Only the first columnCount groups reach tempItems. With spacing 10 and maxWidth 20,
		// groups start at y 5, 35 and 65.
		for (int col = 0; col < columnCount; col++)
		{
			LayoutColumn column = columns.get(col);
			y += spacing / 2.0f;

			column.getGroup().setTransform(new Matrix2());
			column.getGroup().getTransform().translate(0.0f, y, 0);

			tempItems.add(column.getGroup());
			y += maxWidth + spacing / 2.0f;
		}
	}

	private int computeColumnCount(float sw, float s)
	{
		// The local count hides the columns field, so the list is read through this.columns.
		// Available 100, step 30 and 5 groups give 3 with extent 90. If group 4's height plus s is
		// 10, extent 100 still fits, so 4 is returned.
		int columns = Math.min((int) Math.max(1, (int) (this.getAvailableHeight() / sw)), this.columns.size());

		layoutExtent = columns * sw;
		if (columns >= this.columns.size())
		{
			return columns;
		}

		float extent = layoutExtent + s + ZERO_Vector2.getHeight(this.columns.get(columns).getSize());

		if (FloatUtil.isGreaterOrEqual(this.getAvailableHeight(), extent))
		{
			columns++;
			layoutExtent = extent;
		}

		return columns;
	}

	private void computeTotalSize() throws Exception
	{
		this.layoutColumns(false);

		float maxColWidth = 0.0f;
		for (final LayoutColumn col : columns)
		{
			maxColWidth = Math.max(maxColWidth, ZERO_Vector2.getHeight(col.getSize()));
		}

		// Estimates how many columns fit from the chart size height with a floor of 1, then clamps
		// to the groups built.
		int assumedNumColumns = Math.max(
				(int) (
						(2.0f * this.getDefaultSpacing() + ZERO_Vector2.getHeight(this.context.getChartSize()) / 3.0f)
								/ maxColWidth),
				1);

		int totalColumns = Math.min(columns.size(), assumedNumColumns);
		float scaleFactor = 0.99f;
		float fontHeight = ChartHelper.getEmSize(this.getLegendStyle(), this.context);
		float columnHeight = (float) Math.ceil(maxColWidth / Math.max(fontHeight, itemSize));

		float pos = 0.0f;
		float itemLength1 = NodeUtils.toPoints(240);
		float itemLength2 = NodeUtils.toPoints(90);
		float itemLength3 = NodeUtils.toPoints(120);

		// The first column adds toPoints(240), the second toPoints(90), and each later one
		// toPoints(120).
		for (int i = 0; i < totalColumns; i++)
		{
			switch (i)
			{
				case 0:
					pos += itemLength1;
					break;
				case 1:
					pos += itemLength2;
					break;
				default:
					pos += itemLength3;
					break;
			}
		}

		// Each counted column also gets its line count times 0.99 em of text width.
		contentWidth = pos + totalColumns * columnHeight * scaleFactor * fontHeight;
	}

	private void layoutBox() throws Exception
	{
		RectF rect = this.createBounds();
		// An empty box returns before tempItems is added, so no entries reach layoutItems.
		if (rect.isEmpty())
		{
			return;
		}

		Canvas target = Canvas.fromRect(rect);

		ChartStyle style = this.context.getSettings().getStyle();
		RectF plotRect = style.getArea().getBounds();
		// The style area bounds are swapped to the legend box while fill and stroke are built,
		// then restored for later plot drawing.
		style.getArea().setBounds(rect);
		target.setFill(ChartHelper.createFill(this.legend.getFormat(), style, 0, target));
		target.setStroke(ChartHelper.createStroke(this.legend.getFormat(), style, 0));
		style.getArea().setBounds(plotRect);

		if (ChartHelper.hasVisibleFill(target))
		{
			ChartHelper.drawBackground(target, this.layoutItems, this.legend.getFormat(), style);
		}

		// The entry groups are added after any background.
		this.layoutItems.add(tempItems);
	}

	private RectF createBounds()
	{
		RectF rect = RectF.EMPTY;

		if (this.hasLayoutOptions())
		{
			// Layout options give a box at the origin with the plot area's size.
			rect = new RectF(FixedPoint.pack(0.0f, 0.0f), plotArea.getSize());
		}
		else if (columns.size() != 0)
		{
			// Shifts left by half the box's excess over the first group's width, never right:
			// entryHeight 100 and group width 80 give x -10.
			float x = -Math.max((this.entryHeight - Float.intBitsToFloat((int) columns.get(0).getSize())) / 2.0f, 0.0f);
			rect = new RectF(x, 0f, this.entryHeight, layoutExtent);
		}

		return rect;
	}

	private void addLabel(
			TextFormatting formatting,
			String text,
			PointShape item,
			ChartContext gradient) throws Exception
	{
		// The same limit, available width minus shape width, drives trimming and LayoutParams.
		LayoutEntry entry = LayoutEntry.create(
				this.trimText(formatting, text, this.getAvailableWidth() - item.getWidth()),
				new LayoutParams(
						formatting,
						new ChartLines(),
						this.context.getSettings().getTextContext().getFontCache(),
						this.context.getSettings().getTextContext().getGraphics(),
						this.context.getSettings().getStyle(),
						this.getAvailableWidth() - item.getWidth()),
				item,
				this.itemSize,
				this.context,
				gradient);
		ListHelper.add(this.entries, entry);
	}

	private String trimText(TextFormatting formatting, String text, float approxMaxWidth) throws Exception
	{
		float width = ChartHelper.measureTextWidth(text, formatting, context);

		// "#REF!" is never shortened. Other text drops one trailing character at a time until
		// prefix plus ellipsis width fits, or one character remains. The ellipsis is appended even
		// then.
		if (ERROR_REF_CONST.equals(text) == false && approxMaxWidth < width)
		{
			float ellipsisWidth = ChartHelper.measureTextWidth(ELLIPSIS, formatting, this.context);

			int length = text.length() - 1;
			int start = 0;

			String textPart = text.substring(0, start + length);

			while (ChartHelper.measureTextWidth(textPart, formatting, this.context) + ellipsisWidth > approxMaxWidth
					&& length > 1)
			{
				length--;
				textPart = text.substring(0, start + length);
			}

			return MessageFormatter.format("{0}...", textPart);
		}

		return text;
	}

	private static final String ELLIPSIS = "...";

	private static final String ERROR_REF_CONST = "#REF!";
}
