/*
 * Lays out one table row and then renders it into a tree of output boxes. layoutCells runs first:
 * it settles the row width from the width spec or the width calculator, distributes widths to the
 * cells when the context is fixed-width, runs an inner LayoutEngine and returns the cell layout
 * list with border lines around it. render runs later: it creates the output box through
 * getRenderBox, may centre the row through template margins, lays out the inner blocks, flushes
 * cells queued by addPendingCell and writes spacing, margin, alignment and offset attributes.
 * Flags set through setSpacing, flagMarginNull and flagBorderNull are read during render and
 * cleared by resetFlags at the end of both passes. A static ReentryGuard lets only one row at a
 * time run the full branch of width distribution.
 */
package com.belvovio.parser.internal.table.layout;

import com.belvovio.parser.internal.c.a.p.internal.properties.PropertyTable;
import com.belvovio.parser.internal.c.a.p.internal.units.ExpressionContext;
import com.belvovio.parser.internal.c.a.p.internal.units.Position;
import com.belvovio.parser.internal.c.a.p.internal.units.UnitContext;
import com.belvovio.parser.internal.c.a.p.internal.boxes.AttributeWriter;
import com.belvovio.parser.internal.c.a.p.internal.boxes.Box;
import com.belvovio.parser.internal.c.a.p.internal.boxes.BoxChild;
import com.belvovio.parser.internal.c.a.p.internal.boxes.BoxContainer;
import com.belvovio.parser.internal.c.a.p.internal.boxes.BoxFactory;
import com.belvovio.parser.internal.c.a.p.internal.items.ArrayIterator;
import com.belvovio.parser.internal.c.a.p.internal.items.CellLayout;
import com.belvovio.parser.internal.c.a.p.internal.items.Enumerator;
import com.belvovio.parser.internal.c.a.p.internal.table.Cell;
import com.belvovio.parser.internal.c.a.p.internal.table.CellFormat;
import com.belvovio.parser.internal.c.a.p.internal.table.TableContext;
import com.belvovio.parser.internal.c.a.p.internal.style.CellStyle;
import com.belvovio.parser.internal.c.a.p.internal.style.CellTemplate;
import com.belvovio.parser.internal.c.a.p.internal.style.Dimension;
import com.belvovio.parser.internal.c.a.p.internal.style.EdgeSpacing;
import com.belvovio.parser.internal.c.a.p.internal.style.PercentWidth;
import com.belvovio.parser.internal.c.a.p.internal.style.Spacing;
import com.belvovio.parser.internal.c.a.p.internal.extents.Extent;
import com.belvovio.parser.internal.c.a.p.internal.lengths.LengthHelper;
import com.belvovio.parser.internal.c.a.p.internal.helpers.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.layout2.PropertyOwner;
import com.belvovio.parser.internal.c.a.p.internal.geometry.Point;
import com.belvovio.parser.internal.c.a.p.internal.geometry.RectangleF;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Disposable;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ObjectHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ThreadStatic;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.parser.internal.layout.floats.FloatPlacer;
import com.belvovio.parser.internal.linebreak.BorderLine;
import com.belvovio.parser.internal.linebreak.BorderStyles;
import com.belvovio.parser.internal.linebreak.BreakNode;
import com.belvovio.parser.internal.linebreak.CellBox;
import com.belvovio.parser.internal.c.a.p.internal.layout.ContainerBlock;
import com.belvovio.parser.internal.linebreak.DefaultRule;
import com.belvovio.parser.internal.linebreak.Glue;
import com.belvovio.parser.internal.linebreak.LayoutBox;
import com.belvovio.parser.internal.linebreak.LayoutContext;
import com.belvovio.parser.internal.c.a.p.internal.layout.LayoutElement;
import com.belvovio.parser.internal.linebreak.LayoutItem;
import com.belvovio.parser.internal.c.a.p.internal.layout.LayoutLog;
import com.belvovio.parser.internal.linebreak.Measurable;
import com.belvovio.parser.internal.linebreak.ParagraphPropertiesWriter;
import com.belvovio.parser.internal.linebreak.PlainPiece;
import com.belvovio.parser.internal.linebreak.ShapeBox;
import com.belvovio.parser.internal.linebreak.Side;
import com.belvovio.parser.internal.linebreak.TextBox;

import java.util.Iterator;

/**
 * Row box that takes part in layout through the LayoutBox contract; its table settings come from
 * the TableContext passed to the constructor.
 */
public class TableRow extends LayoutBox implements Measurable {
    /**
     * The calculator is bound to the same context; distributeWidths later swaps in a fresh one, so
     * a reference held across that call goes stale and callers should go through
     * getWidthCalculator.
     */
    public TableRow(TableContext context) {
        super(context);
        this.widthCalculator = new WidthCalculator(context);
    }

    /**
     * Returns the context that the super constructor stored in macroBlockEncoder, cast back to
     * TableContext.
     */
    public TableContext getContext() {
        return (TableContext)this.macroBlockEncoder;
    }

    /**
     * Replaced by a new instance after fitTo and at the end of distributeWidths, which discards
     * whatever prepare, fitTo or expandTo set up.
     */
    private WidthCalculator widthCalculator = null;

    public WidthCalculator getWidthCalculator() {
        return widthCalculator;
    }

    /**
     * Caches the left and right margin values and half the cell spacing on each side; integer
     * division rounds down, so a spacing of 7 gives 3. autoWidth is only turned off here, when the
     * table is not fixed-width and the width spec has a unit other than 9; from then on
     * layoutCells raises the width to the calculator's minimum.
     */
    @Override
    public void resolveMetrics() {
        this.leftValue = this.getContext().getFormat().leftTable.getValue(this);
        this.rightValue = this.getContext().getFormat().rightTable.getValue(this);
        if (this.getContext().hasCellSpacing()) {
            this.halfPaddingLeft =
                    this.getContext().getCellSpacing().getLeft().getAmount().resolve(this) / 2;
            this.halfPaddingRight =
                    this.getContext().getCellSpacing().getRight().getAmount().resolve(this) / 2;
        } else {
            this.halfPaddingLeft = 0;
            this.halfPaddingRight = 0;
        }

        if (!this.getContext().isFixedWidth() &&
                this.getContext().getWidthSpec().resolve(this).getUnit() != 9) {
            this.autoWidth = false;
        }
    }

    /**
     * Clears the per-pass side flags and spacing extents; it runs at the end of both layoutCells
     * and render, so values from flagMarginNull, flagBorderNull and setSpacing apply to one pass
     * only.
     */
    private void resetFlags() {
        this.leftMarginNull = false;
        this.rightMarginNull = false;
        this.leftBorderNull = false;
        this.rightBorderNull = false;
        this.leftSpacing = null;
        this.rightSpacing = null;
    }

    /**
     * Maps START and END to the base class edges; any other side yields null, which callers must
     * handle.
     */
    public EdgeSpacing getSideBorder(Side side) {
        if (side == Side.START) {
            return this.getStartEdge();
        } else if (side == Side.END) {
            return this.getEndEdge();
        } else {
            return null;
        }
    }

    /**
     * Set in layoutCells from the float placer's bottom at (0, 3), before the row pushes its own
     * placeholder; render copies it onto the output box and adds it to the left margin offset.
     */
    private int fontHeight = 0;
    /**
     * Half of the resolved cell spacing per side, or 0 when the context has no cell spacing; only
     * resolveMetrics sets these.
     */
    private int halfPaddingLeft;
    private int halfPaddingRight;
    public int getHalfPaddingLeft() {
        return this.halfPaddingLeft;
    }
    public int getHalfPaddingRight() {
        return this.halfPaddingRight;
    }
    public int getFontHeight() {
        return this.fontHeight;
    }

    private int contentStart;
    int getContentStart() {
        return this.contentStart;
    }
    void setContentStart(int value) {
        this.contentStart = value;
    }

    private int contentEnd;
    int getContentEnd() {
        return this.contentEnd;
    }
    void setContentEnd(int value) {
        this.contentEnd = value;
    }

    private int contentSize;
    int getContentSize() {
        return this.contentSize;
    }
    void setContentSize(int value) {
        this.contentSize = value;
    }

    /**
     * Runs the layout pass and returns the cell layout list. The order is fixed: width first, then
     * cell measuring and spacing, then fixed-width distribution, then the inner engine, whose
     * result feeds collectCells, placement, the border lines and the float placeholder height.
     */
    @Override
    public GenericList<CellLayout> layoutCells(LayoutContext context, int estimatedHeight) {
        FloatPlacer floats = getLayoutState(this).getFloats();
        // Read before this method pushes the row's own placeholder at its end.
        this.fontHeight = floats.getFloatBottomAt(0, 3);

        GenericList<CellLayout> output = new GenericList<CellLayout>();
        // Recorded for the width check below.
        this.availableWidth = context.getMaxWidth();

        // A unit other than 9 means the width spec carries an amount, which is resolved against
        // this row; otherwise the width comes from resolveAutoWidth, and a warning is logged first
        // for a table that is not fixed-width.
        if (this.getContext().getWidthSpec().resolve(this).getUnit() != 9) {
            this.setWidth(this.getContext().getWidthSpec().resolve(this).getAmount().
                          resolve(this));
        } else {
            if (!this.getContext().isFixedWidth()) {
                LayoutLog.forSettings(
                                this.getContext().getDocument().getSettings())
                         .tableFixedAutoWidthNotSupported(this,
                                                         this.getContext().getLocation());
            }
            this.resolveAutoWidth();
        }

        // When resolveMetrics turned autoWidth off, the width is raised to the calculator's
        // minimum, so an explicit 300 with minimum 350 becomes 350; a larger explicit width is
        // kept.
        int minimumWidth = this.widthCalculator.computeWidth(this);
        if (!this.autoWidth) {
            if (minimumWidth > this.getWidth()) {
                this.setWidth(minimumWidth);
            }
        }

        // Only logs when the width exceeds the space left after the offset width; the width itself
        // is not reduced here.
        int maxContentWidth = this.availableWidth - this.getOffsetWidth();
        if (this.getWidth() > maxContentWidth) {
            LayoutLog.forSettings(
                            this.getContext().getDocument().getSettings())
                     .objectTooWide(this, this.getContext().getElementName(),
                                    this.getWidth(), context.getMaxWidth(),
                                    this.getContext().getLocation());
        }

        // computedWidth is computed once per layout and reused by getIntProperty for property 11;
        // resetLayout sets it back to 0 so the next pass recomputes it.
        if (!this.getContext().isFixedWidth() && this.computedWidth == 0.0) {
            this.computedWidth = this.widthCalculator.computeWidth(this);
        }

        // measured becomes true only in a pass with cell spacing, so without cell spacing
        // measureCells runs on every call.
        if (!this.measured) {
            measureCells(output, estimatedHeight);
        }

        // The flag passed to addSpacing is true only on the first spaced pass, right after
        // measureCells has filled output.
        if (this.getContext().hasCellSpacing()) {
            this.addSpacing(output, !this.measured);
            this.measured = true;
            this.applyMargins(context);
        }

        // Fixed-width tables get their cell widths from distributeWidths before the inner engine
        // below runs.
        if (this.getContext().isFixedWidth()) {
            this.distributeWidths(context, estimatedHeight);
        }

        // A fresh engine is built each pass and kept in innerLayout, which render and
        // getIntProperty read later.
        this.innerLayout = new LayoutEngine(this);
        LayoutContext cellContext = new LayoutContext(0, context);
        cellContext.setMaxWidth(context.getMaxWidth());
        cellContext.copyFrom(context);
        GenericList<LayoutElement> layout =
                this.innerLayout.layout(cellContext, estimatedHeight);

        // Each element's event goes to onLayoutEvent, which is empty in this class, so the loop
        // has an effect only where it is overridden.
        Enumerator enumerator = new ArrayIterator<LayoutElement>(layout);
        while (enumerator.moveNext()) {
            this.onLayoutEvent(((LayoutElement) enumerator.getCurrent()).getEvent());
        }

        this.collectCells(layout, output);

        // The row height is set from the calculator's width when the spec has unit 9 or the row is
        // narrower than that width.
        if (this.getContext().getWidthSpec().resolve(this).getUnit() == 9 ||
                this.getWidth() <
                this.getWidthCalculator().computeWidth(this)) {
            this.setRowHeight(this.getWidthCalculator().computeWidth(this));
        }

        // Reports the row extent and span, plus the cell context's leftover and remainder, back to
        // the caller's context.
        context.setMeasure(this.getRowExtent());
        context.setMeasure(cellContext.getLeftover());
        context.setSpan(this.getRowSpan());
        context.setSpan(cellContext.getRemainder());

        if (this.getContext().hasCellSpacing()) {
            // applySpacing runs after collectCells, so it sees the collected cells.
            this.applySpacing(output, true);
        }

        this.placeCells(output, estimatedHeight);

        // The leading border line is skipped for the first item of the context and added at index
        // 0 otherwise; the trailing one is appended whenever its resolved value differs from 9.
        // Both use the shared default rule and a negative default border width.
        if (!context.isFirst()) {
            int indent =
                    LengthHelper.resolve(this.getContext().getHorizontalAlign(),
                            cellContext.getStartWidth());
            if (indent != 9) {
                output.insertItem(0, new BorderLine(this.getDefaultRule(), 0,
                                                       -BorderStyles.DEFAULT_WIDTH,
                                                       indent, context));
            }
        }

        int indent =
                LengthHelper.resolve(this.getContext().getVerticalAlign(),
                        cellContext.getEndWidth());

        if (indent != 9) {
            output.addItem(new BorderLine(this.getDefaultRule(), 0,
                                             -BorderStyles.DEFAULT_WIDTH, indent,
                                             context));
        }

        // Flags set during this pass are cleared here, so render reads only flags set after
        // layoutCells returns.
        this.finishLayout(true);

        this.resetFlags();

        // The summed height of the returned items is pushed as one placeholder; two cell boxes 40
        // and 60 tall push 100.
        int estimatedRowHeight = this.sumHeights(output);
        floats.pushPlaceholders(1, estimatedRowHeight);

        return output;
    }

    // Adds up the heights of all boxes and pieces in the given layout.
    private int sumHeights(GenericList<CellLayout> layout) {

        int total = 0;
        Iterator iterator = layout.iterator();
        try {
            while (iterator.hasNext()) {
                CellLayout element = (CellLayout) iterator.next();
                CellBox cellBox = TypeHelper.tryCast(element, CellBox.class);
                if (cellBox != null) {
                    total += cellBox.getBox().getHeight();
                } else {
                    ShapeBox shapeBox = TypeHelper.tryCast(element, ShapeBox.class);
                    if (shapeBox != null) {
                        total += shapeBox.getBox().getHeight();
                    } else {
                        TextBox textBox = TypeHelper.tryCast(element, TextBox.class);
                        if (textBox != null) {
                            total += textBox.getBox().getHeight();
                        } else {
                            PlainPiece piece = TypeHelper.tryCast(element, PlainPiece.class);
                            if (piece != null) {
                                total += piece.getAdvance();
                            }
                        }
                    }
                }
            }
        } finally {
            // Disposes the iterator when it supports it, even if a cast or lookup throws; items of
            // other types add nothing to the total.
            if (iterator instanceof Disposable) {
                ((Disposable) iterator).dispose();
            }
        }
        return total;
    }

    /**
     * Assigns a width to each cell of a fixed-width table. It first lays out the inner engine at
     * the target advance, which is the spec amount or the caller's max width. With the guard
     * acquired it collects cells that have extents, sums their preferred widths and scales them
     * into the advance; without it, it only sums cell minimums and maximums and reports them as
     * the row measure. The calculator is replaced before returning on every path except the early
     * return for zero cells.
     */
    private void distributeWidths(LayoutContext context, int height) {
        // The guard is disposed in finally on every exit, the early returns included.
        ReentryGuard guard = this.createReentryGuard();
        try {
            int cellCount = this.getWidthCalculator().getCount();
            if (cellCount == 0) {
                return;
            }

            // fixed means the width spec carries an explicit amount (unit other than 9); it allows
            // scaling cells up and skips clamping to the max width.
            boolean fixed = this.getContext().getWidthSpec().resolve(this).getUnit() != 9;
            int advance = 0;
            if (fixed) {
                advance = this.getContext().getWidthSpec().resolve(this).getAmount().
                        resolve(this);
            } else {
                advance = context.getMaxWidth();
            }

            // The engine's result is not kept; afterwards only tempContext's max width is read,
            // for default cell extents.
            this.innerLayout = new LayoutEngine(this);
            LayoutContext tempContext = new LayoutContext(0, context);
            tempContext.setMaxWidth(advance);
            tempContext.copyFrom(context);
            this.innerLayout.layout(tempContext, height);

            GenericList<Cell> remaining = new GenericList<Cell>();
            int total = 0;
            if (guard.isAcquired()) {
                this.getWidthCalculator().prepare(this);

                int idealWidth = this.getWidthCalculator().getMinimum(this);
                // An explicit width that the calculator does not treat as fixed and that differs
                // from the ideal width goes to fitTo, and the method returns without setting any
                // cell width.
                if (fixed && !this.getWidthCalculator().isFixed(this)) {
                    if (advance != idealWidth) {
                        this.getWidthCalculator().fitTo(this, advance);
                        this.widthCalculator = new WidthCalculator(this.getContext());
                        return;
                    }
                }

                // Cells are expanded only when the advance exceeds the ideal plus the minimum for
                // that advance and the calculator can grow; ideal 300, minimum 50 and advance 400
                // expand, advance 340 does not.
                int minimumWidth = this.getWidthCalculator().getMinimumFor(this,
                        advance);
                boolean stretchable = this.widthCalculator.canGrow(this);
                if (advance > idealWidth + minimumWidth && stretchable) {
                    this.widthCalculator.expandTo(this, advance);
                }

                // From here advance holds the space beyond the calculator's minimum, and the ratio
                // below scales preferred widths into it.
                advance -= this.getWidthCalculator().getMinimum(this);

                // Cells are fetched from the calculator by 1-based index.
                for (int index = 1; index <= cellCount; index++) {
                    Cell cell = this.getWidthCalculator().getCell(index);
                    {
                        // Hidden cells with a non-zero measured height are left out of
                        // distribution and keep their widths.
                        if (cell.getElement().isHidden() &&
                                cell.getElement().measureHeight(this) != 0) {
                            continue;
                        }
                    }

                    // Percentage cells get an extent from their share of the remaining advance: 25
                    // percent of 400 gives preferred and max 100. If an existing extent has a
                    // larger minimum, preferred becomes that extent's own preferred, max becomes
                    // the larger of its max and preferred, and its min is kept; with no extent the
                    // min is 0.
                    PercentWidth percentage = TypeHelper.tryCast(cell.getElement(),
                            PercentWidth.class);
                    if (percentage != null) {
                        int maxWidth;
                        int preferredWidth = maxWidth =
                                TypeHelper.toInt(percentage.getPercent() / 100.0 *
                                        advance, 14);

                        Extent related = cell.getExtent();
                        int minWidth = 0;
                        if (related != null) {
                            if (related.getMin() > preferredWidth) {
                                preferredWidth = related.getPreferred();
                            }

                            maxWidth = related.getMax() > preferredWidth ? related.getMax() : preferredWidth;

                            minWidth = related.getMin();
                        }

                        cell.setExtent(Extent.of(minWidth, preferredWidth, maxWidth));
                    }

                    Extent extent = cell.getExtent();
                    if (extent != null) {
                        // A non-fixed extent with no preferred value (-1) is replaced by an equal
                        // share of tempContext's max width: 4 cells and 800 give 200.
                        if (!extent.isFixed() && extent.getPreferred() == -1) {
                            cell.setExtent(Extent.single(TypeHelper.unboxToInt(Float.valueOf(1.0F /
                                            cellCount *
                                            tempContext.getMaxWidth()),
                                    13)));
                        }

                        // Cells with an extent join remaining and add their preferred width to
                        // total; a cell with no extent and minWidth 0 gets width 0 and takes no
                        // further part.
                        remaining.addItem(cell);
                        total += cell.getExtent().getPreferred();
                    } else if (cell.minWidth == 0) {
                        cell.setWidth(Dimension.fromValue(0.0));
                    }
                }
            } else {
                // Without the guard only the row measure is computed: each cell's min and
                // preferred plus its margin are summed, a cell lacking an extent gets a single
                // extent of its minWidth, and relative cells count their preferred size as minimum
                // too. Min 50, preferred 80 and margin 10 add 60 and 90.
                int totalMin = 0;
                int totalMax = 0;
                for (int cellIndex = 1; cellIndex <= cellCount; cellIndex++) {
                    Cell c = this.getWidthCalculator().getCell(cellIndex);
                    if (c.getExtent() == null) {
                        c.setExtent(Extent.single(c.minWidth));
                    }

                    int cellMinWidth = c.getExtent().getMin() + c.margin;
                    int cellMaxWidth = c.getExtent().getPreferred() + c.margin;
                    if (c.isRelative()) {
                        cellMinWidth = cellMaxWidth;
                    }

                    totalMin += cellMinWidth;
                    totalMax += cellMaxWidth;
                }

                // For an explicit width that is not a percentage, the row height and the measure
                // use the larger of the amount and totalMin, with totalMax raised to at least that
                // value.
                if (this.getContext().getWidthSpec().resolve(this).getUnit() != 9 &&
                        !TypeHelper.isInstance(
                                this.getContext().getWidthSpec().resolve(this),
                                PercentWidth.class)) {
                    int idealWidth =
                            MathHelper.max(this.getContext().getWidthSpec().resolve(this).
                                           getAmount().resolve(this), totalMin);

                    if (totalMax < idealWidth) {
                        totalMax = idealWidth;
                    }

                    this.setRowHeight(idealWidth);
                    context.setMeasure(Extent.of(idealWidth, totalMax,
                            totalMax));
                } else {
                    // Otherwise the advance falls back to the calculator width when it is 0 or
                    // below that width, then to totalMin if larger, and the cell spacing on both
                    // sides is added before it becomes the row height and the preferred and max
                    // measure.
                    if (advance == 0 ||
                            this.getWidthCalculator().computeWidth(this) >
                                    advance) {
                        advance = this.getWidthCalculator().computeWidth(this);
                    }

                    if (totalMin > advance) {
                        advance = totalMin;
                    }

                    if (this.getContext().hasCellSpacing()) {
                        advance += this.getContext().getSpacing().getStartSpace(false) +
                                this.getContext().getSpacing().getEndSpace(false);
                    }

                    this.setRowHeight(advance);
                    context.setMeasure(Extent.of(totalMin, advance, advance));
                }
            }

            // Only the guarded branch filled remaining and total, so distribution runs only there.
            if (guard.isAcquired()) {
                // ratio is advance divided by total, with total 0 giving 0; an advance of 0 or
                // less leaves ratioCalculated false, and every cell keeps its preferred width.
                boolean ratioCalculated = advance > 0;
                double ratio = 0.0;
                if (ratioCalculated) {
                    ratio = (total == 0) ? 0.0 :
                            TypeHelper.toDouble(Integer.valueOf(advance), 9) /
                                    total;
                }

                // When shrinking (ratio below 1), cells with min equal to max get exactly that
                // size first and leave the pool, and the ratio is recomputed. Advance 300 and
                // total 400 with one such 100 cell leave 200 over 300, a ratio of about 0.67.
                if (ratioCalculated && ratio < 1.0) {
                    for (int index = 0; index < remaining.size(); index++) {
                        Cell c = (Cell)remaining.get_Item(index);
                        Extent extent = c.getExtent();
                        if (extent.getMin() == extent.getMax()) {
                            int size = extent.getMin();
                            c.setWidth(Dimension.of(size, "mpt"));
                            advance -= size;
                            total -= size;

                            remaining.removeAt(index);
                            // Stepping index back keeps the loop from skipping the element that
                            // moved into the removed slot.
                            index--;
                        }
                    }

                    ratio = (total == 0) ? 0.0 :
                            TypeHelper.toDouble(Integer.valueOf(advance), 9) /
                                    total;
                }

                // Each remaining cell is scaled up by ratio when ratio is above 1 and the width is
                // explicit, scaled down with a floor at its minimum when advance is below total,
                // and otherwise gets its preferred width. Advance and total shrink after each
                // cell, so later cells share what is left.
                for (Cell c : remaining) {
                    boolean minimized = false;
                    int width = 0;

                    Extent extent = c.getExtent();
                    if (ratioCalculated) {
                        if (ratio > 1.0 && fixed) {
                            width = TypeHelper.toInt(extent.getPreferred() *
                                    ratio, 14);
                        } else if (advance < total) {
                            width = TypeHelper.toInt(extent.getPreferred() *
                                    ratio, 14);
                            if (width < extent.getMin()) {
                                width = extent.getMin();
                                minimized = true;
                            }
                        } else {
                            width = extent.getPreferred();
                        }
                    } else {
                        width = extent.getPreferred();
                    }

                    advance -= width;
                    total -= extent.getPreferred();

                    // After a cell is held at its minimum, the ratio is recomputed so the extra it
                    // took comes out of later cells: advance 150, total 300, ratio 0.5, and a cell
                    // with preferred 100 and min 80 takes 80, leaving 70 over 200, a ratio of
                    // 0.35.
                    if (minimized) {
                        ratio = (total == 0) ? 0.0 :
                                TypeHelper.toDouble(Integer.valueOf(advance), 9) /
                                        total;
                    }

                    // With a negative offset width, a table without an explicit width clamps each
                    // cell to the caller's max width; otherwise the width is used as computed.
                    // Widths are written in mpt.
                    if (this.getOffsetWidth() < 0) {
                        int maxWidth = context.getMaxWidth();
                        if (width > maxWidth && !fixed) {
                            width = maxWidth;
                        }

                        c.setWidth(Dimension.of(width, "mpt"));
                    } else {
                        c.setWidth(Dimension.of(width, "mpt"));
                    }
                }
            }

            // Discards the calculator's per-pass state; later calls get a fresh calculator.
            this.widthCalculator = new WidthCalculator(this.getContext());
        } finally {
            if (guard != null) {
                guard.dispose();
            }
        }
    }

    /**
     * Created on first use and shared by both border lines in every layout pass.
     */
    private BreakNode defaultRule;

    @Override
    protected BreakNode getDefaultRule() {
        if (this.defaultRule == null) {
            this.defaultRule = new DefaultRule(this, 0);
        }

        return this.defaultRule;
    }

    /**
     * Adds the cell box to outputBox at once, so getRenderBox must have created outputBox first;
     * the cell itself is written later by render and then cleared from the queue.
     */
    void addPendingCell(Cell cell, Box cellBox, int alignment) {
        this.addChildBox(cellBox);
        if (this.pendingCells == null) {
            this.pendingCells = new GenericList<PendingCell>();
        }

        this.pendingCells.addItem(new PendingCell(cell, cellBox, alignment));
    }
    private GenericList<PendingCell> pendingCells;

    /**
     * Renders the row into outputBox. getRenderBox runs first so outputBox exists, and innerLayout
     * must come from an earlier layoutCells call. The method ends with commitRender, cleared flags
     * and a null outputBox, so each render builds a new box.
     */
    @Override
    public <T> void render(LayoutItem<T> target, LayoutContext context) {
        this.getRenderBox(null);
        this.prepareRender();

        // A non-zero context height replaces the row's vertical extent with that single value.
        if (context.getHeight() != 0) {
            this.setExtent(0.0, Extent.single(context.getHeight()));
        }

        // When both margin keys are templates the row is centred: the spare width is halved and
        // written as both margins, so available 600 and width 400 give 100 each, and a row wider
        // than the available width gets 0. The width is the calculator width plus both spacings
        // for unit 9, else the row width.
        if (TypeHelper.isInstance(this.getContext().getFormat().leftKey,
                CellTemplate.class) &&
                TypeHelper.isInstance(this.getContext().getFormat().rightKey,
                        CellTemplate.class)) {
            int width = 0;

            if (this.getContext().getWidthSpec().resolve(this).getUnit() == 9) {
                width = this.getWidthCalculator().computeWidth(this) +
                        this.getContext().getSpacing().getStartSpace(false) +
                        this.getContext().getSpacing().getEndSpace(false);
            } else {
                width = this.getWidth();
            }

            int margin = (this.getAvailableWidth() - width) / 2;
            if (margin < 0) {
                margin = 0;
            }

            Dimension marginSize = Dimension.fromValue((double)margin);
            ((PropertyTable)this.getContext().getFormat().leftTable).setValue(
                    this.getContext().getFormat().leftKey, marginSize);
            ((PropertyTable)this.getContext().getFormat().rightTable).
                    setValue(this.getContext().getFormat().rightKey,
                            marginSize);

            this.leftValue = this.getContext().getFormat().leftTable.getValue(this);
            this.rightValue = this.getContext().getFormat().rightTable.getValue(
                    this);
        }

        // Offsets are computed before the inner layout and before setMeasuredHeight, so
        // end-anchored placement reads the box's measured size as it stands at this point.
        Point pair = this.computeOffsets();
        Point offsets = pair.copy();

        // Style kinds 1 and 215 skip the left margin value; without cell spacing the start spacing
        // is subtracted; the float value from layoutCells is added last.
        int leftMarginOffset = 0;
        if (this.getContext().getStyle().kind != 1 &&
                this.getContext().getStyle().kind != 215) {
            leftMarginOffset = this.getContext().getFormat().leftTable.getValue(
                    this);
        }

        if (!this.getContext().hasCellSpacing()) {
            leftMarginOffset -= this.getContext().getSpacing().getStartSpace(false);
        }
        leftMarginOffset += this.fontHeight;

        int layoutHeight = 0;
        this.innerLayout.setOffset(leftMarginOffset);
        LayoutContext innerContext = new LayoutContext(0, context);
        innerContext.setMaxWidth(this.getWidth());
        // The inner engine's layout count becomes both the measured height and the height of the
        // child box bounds.
        this.innerLayout.layoutBlocks(target, innerContext);
        layoutHeight += this.innerLayout.getLayoutCount();
        this.outputBox.setMeasuredHeight(layoutHeight);

        this.outputBox.setWidthAmount(this.getContext().getWidthSpec().resolve(this).
                                      getAmount());

        RectangleF innerBounds = new RectangleF(0.0F, 0.0F, this.getWidth(),
                this.innerLayout.getLayoutCount());
        Position location = new Position(0, 0);
        ((BoxContainer)this.outputBox).appendChild(BoxFactory.create(
                0, this.getContext().getFlow(),
                innerBounds.getBounds(), location));

        // Each queued cell is written with its order, the negated x offset of its box, its
        // measured height and the row's layout height, then the queue is emptied so a later render
        // does not write it again.
        if (this.pendingCells != null) {
            Enumerator enumerator = new ArrayIterator<PendingCell>(this.pendingCells);
            while (enumerator.moveNext()) {
                PendingCell c = (PendingCell) enumerator.getCurrent();
                ParagraphPropertiesWriter.writeCell(c.box, c.cell.getCellBox(),
                        this, c.order,
                        -c.box.getOffsetX(),
                        c.cell.getElement().measureHeight(this),
                        layoutHeight);
            }

            this.pendingCells.clear();
        }

        // Borders and flags are written only with cell spacing, using the null flags gathered
        // since the last resetFlags.
        if (this.getContext().hasCellSpacing()) {
            ParagraphPropertiesWriter.writeBordersExcept(this.outputBox,
                    this.getContext().getSpacing(),
                    this.leftMarginNull, this.rightMarginNull,
                    false, false, this);
            ParagraphPropertiesWriter.writeFlagged(this.outputBox,
                    this.getContext().getSpacing(),
                    this.leftBorderNull, this.rightBorderNull,
                    false, false, this);
        }

        ParagraphPropertiesWriter.writeCellLayout(this.outputBox,
                this.getContext().getSpacing(), this);
        ParagraphPropertiesWriter.writeMargins(this.outputBox,
                this.getContext().getSpacing(),
                this.leftValue, this.rightValue, this);
        ParagraphPropertiesWriter.writeReserved(this.outputBox,
                this.getContext().getHorizontalAlign(),
                this.getContext().getVerticalAlign());
        ParagraphPropertiesWriter.writeWidths(this.outputBox,
                context.getLayoutWidth(), this.leftSpacing,
                this.rightSpacing);

        // Style kinds map to alignment codes 1 to 5; any other kind leaves the box alignment
        // untouched.
        CellStyle style = this.getContext().getStyle();

        if (style.kind == 1) {
            this.outputBox.setAlignment(2);
        } else if (style.kind == 206) {
            this.outputBox.setAlignment(4);
        } else if (style.kind == 215) {
            this.outputBox.setAlignment(5);
        } else if (style.kind == 51) {
            this.outputBox.setAlignment(3);
        } else if (style.kind == 110) {
            this.outputBox.setAlignment(1);
        }

        // Each offset is passed along with whether its start and end anchors have unit 9.
        this.outputBox.setHorizontalOffsets(offsets.getX(),
                style.startEdge.getUnit() == 9,
                style.endEdge.getUnit() == 9);
        this.outputBox.setVerticalOffsets(offsets.getY(),
                style.startSide.getUnit() == 9,
                style.endSide.getUnit() == 9);

        this.commitRender();

        this.resetFlags();

        // Dropping outputBox makes the next getRenderBox build a new container.
        this.outputBox = null;

        this.onRenderEnd();
    }

    /**
     * Anchors come from the style: a start anchor is resolved directly; an end anchor subtracts
     * the anchor value and the box's measured size from the container edge, or, for x without a
     * container, from the parent width. The container's bounds supply the resolution context when
     * present, else the row itself does.
     */
    private Point computeOffsets() {
        ContainerBlock container = this.getContainer(false);

        UnitContext startContext;
        UnitContext endContext;
        if (container == null || container.getBounds() == null) {
            startContext = this;
            endContext = this;
        } else {
            startContext = new ExpressionContext(null, 5, container.getBounds().
                                     start);
            endContext = new ExpressionContext(null, 6, container.getBounds().end);
        }

        int x = 0, y = 0;

        if (this.getContext().getStyle().startEdge.getUnit() != 9) {
            x = this.getContext().getStyle().startEdge.resolve(startContext);
        } else if (this.getContext().getStyle().endEdge.getUnit() != 9) {
            // End-edge placement inside a container applies only to style kinds 1 and 215 and a
            // container with bounds. Otherwise x stays at 0.
            int width = this.outputBox.getMeasuredWidth();
            // With container start 500, end anchor 20 and width 100, x is 380; with no container
            // and parent width 600 it is 480.
            if (container != null) {
                if ((this.getContext().getStyle().kind == 1 ||
                        this.getContext().getStyle().kind == 215) && container.getBounds() != null) {
                    x = container.getBounds().start -
                            this.getContext().getStyle().endEdge.resolve(startContext) -
                            width;
                }
            } else {
                x = (this.getParent().getWidth() -
                        this.getContext().getStyle().endEdge.resolve(startContext)) - width;
            }
        }

        if (this.getContext().getStyle().startSide.getUnit() != 9) {
            y = this.getContext().getStyle().startSide.resolve(endContext);
        } else if (this.getContext().getStyle().endSide.getUnit() != 9) {
            // This branch reads the container's bounds. Without a container or bounds, y stays
            // at 0.
            if (container != null && container.getBounds() != null) {
                // Container end 1000, end anchor 30 and measured height 200 give y 770.
                y = (container.getBounds().end -
                        this.getContext().getStyle().endSide.resolve(endContext)) -
                        this.outputBox.getMeasuredHeight();
            }
        }

        return new Point(x, y);
    }

    /**
     * Null outside a render; created by getRenderBox and cleared by render and resetLayout.
     */
    Box outputBox;

    /**
     * The first call creates the container, adds it to the parent box and to this row, and
     * advances the float index; borders against the right box are applied on each call where after
     * is null.
     */
    @Override
    public AttributeWriter getRenderBox(AttributeWriter after) {
        if (this.outputBox == null) {
            this.outputBox = new BoxContainer();
            this.outputBox.setFontHeight(this.fontHeight);
            this.parentBox.addChild(this.outputBox);
            ParagraphPropertiesWriter.writeLink(this.outputBox, this.getContext().getOptions());
            this.outputBox.setWidth(this.getWidth());
            this.addChild((BoxChild)this.outputBox);
            getLayoutState(this).getFloats().advanceIndex();
        }

        if (this.getRightBox() != null && after == null) {
            this.applyBorders(this.outputBox, this.getRightBox(),
                    this.getLayoutNode());
        }

        return this.outputBox;
    }

    /**
     * Attaches the current output box to the previous one; does nothing when no box exists.
     */
    @Override
    public void applyState(AttributeWriter previous) {
        if (this.outputBox != null) {
            this.outputBox.attachTo((Box)previous);
        }
    }

    void addChildBox(Box box) {
        this.outputBox.addChild(box);
    }

    /**
     * Reports 0 for any dimension.
     */
    @Override
    public int measureIntrinsic(int dimension, BorderStyles styles) {
        return 0;
    }

    @Override
    public void onLayoutEvent(Glue event) {
    }

    @Override
    public Spacing getLeftSpacing() {
        return this.getContext().getLeftSpacing();
    }

    @Override
    public Spacing getTopSpacing() {
        return this.getContext().getTopSpacing();
    }

    @Override
    public Spacing getBottomSpacing() {
        return this.getContext().getBottomSpacing();
    }

    /**
     * Returns the context's fixed-width flag; getIntProperty uses it to decide whether property 11
     * comes from innerLayout.
     */
    public boolean isAutoFit() {
        return this.getContext().isFixedWidth();
    }

    @Override
    public boolean isSplittable() {
        return false;
    }

    /**
     * For a cell owned by this row, property 5 is the row width and 11 is the cell's value from
     * innerLayout on auto-fit rows with a value (0 if null), else the truncated computedWidth; for
     * a cell format whose owner's owner is this row, 6 is the resolved height spec. Other owners
     * get computedWidth for 11 and the base class for anything else; other properties of owned
     * cells and formats return 0.
     */
    @Override
    public int getIntProperty(int property, PropertyOwner owner) {
        if (owner instanceof Cell && owner.getOwner() == this.getIdentity()) {
            switch (property) {
                case 5:
                    return this.getWidth();
                case 11:
                    if (this.innerLayout != null && this.isAutoFit() &&
                            ((Cell)owner).hasValue()) {
                        Object value = this.innerLayout.getValueOf(owner);
                        return value == null ? 0 : TypeHelper.cast(value, int.class).intValue();
                    }
                    return TypeHelper.toInt(this.computedWidth, 14);
                default:
                    return 0;
            }
        }
        if (owner instanceof CellFormat && owner.getOwner().getOwner() == this.getIdentity()) {
            switch (property) {
                case 6:
                    return
                            this.getContext().getHeightSpec().compute(this).getAmount().
                                    resolve(this);
                default:
                    return 0;
            }
        }
        switch (property) {
            case 11:
                return TypeHelper.toInt(this.computedWidth, 14);
            default:
                return super.getIntProperty(property, owner);
        }
    }

    /**
     * autoWidth starts true and only resolveMetrics turns it off; the null flags and spacing
     * extents last one pass.
     */
    private boolean autoWidth = true;
    private boolean leftMarginNull;
    private boolean rightMarginNull;
    private boolean leftBorderNull;
    private boolean rightBorderNull;
    private Extent leftSpacing;
    private Extent rightSpacing;
    /**
     * Cached calculator width; 0.0 means not yet computed for this layout.
     */
    private double computedWidth;
    private LayoutEngine innerLayout;

    /**
     * Any side other than START is stored as the right spacing.
     */
    public void setSpacing(Side side, Extent spacing) {
        if (Side.START == side) {
            this.leftSpacing = spacing;
        } else {
            this.rightSpacing = spacing;
        }
    }

    /**
     * Only a null margin sets a flag; a non-null one leaves an earlier flag set until resetFlags.
     */
    public void flagMarginNull(Side type, Extent margin) {
        if (margin == null) {
            if (Side.START == type) {
                this.leftMarginNull = true;
            } else {
                this.rightMarginNull = true;
            }
        }
    }

    public void flagBorderNull(Side type, Extent border) {
        if (border == null) {
            if (Side.START == type) {
                this.leftBorderNull = true;
            } else {
                this.rightBorderNull = true;
            }
        }
    }

    /**
     * Also drops the output box and the cached width, so the next layout and render start fresh.
     */
    @Override
    public void resetLayout() {
        super.resetLayout();
        this.outputBox = null;
        this.computedWidth = 0.0;
    }

    private ReentryGuard createReentryGuard() {
        return new ReentryGuard(this);
    }

    // Guards width distribution against re-entry for another row on the same thread.
    private static class ReentryGuard implements Disposable {
        /**
         * Static slot naming the row that holds the guard; a second row finds it taken and gets an
         * unacquired guard, while the same row may enter again.
         */
        @ThreadStatic
        private static TableRow current;
        private TableRow owner;
        private boolean acquired;

        public ReentryGuard(TableRow owner) {
            this.owner = owner;
            this.acquired = this.tryEnter(owner);
        }

        /**
         * Returns true when the slot is free or already holds this owner.
         */
        public boolean tryEnter(TableRow owner) {
            if (current == null) {
                current = owner;
                return true;
            } else if (!ObjectHelper.areEqual(current, owner)) {
                return false;
            } else {
                current = owner;
                return true;
            }
        }

        /**
         * Frees the slot only if this guard's owner holds it, so an unacquired guard leaves the
         * holder in place.
         */
        public void exit() {
            if (ObjectHelper.areEqual(this.owner, current)) {
                current = null;
            }
        }

        public boolean isAcquired() {
            return this.acquired;
        }

        /**
         * Releases through exit whenever the slot is occupied.
         */
        @Override
        public void dispose() {
            if (current != null) {
                this.exit();
            }
        }
    }

    /**
     * Cell queued by addPendingCell with its box and the alignment value, which render passes on
     * as the order.
     */
    static class PendingCell {
        Cell cell;
        Box box;
        int order;

        PendingCell(Cell cell, Box box, int order) {
            this.cell = cell;
            this.box = box;
            this.order = order;
        }
    }
}
