/*
 * Lays out the cells of a group of table rows, sizes the rows, and hands both to the builder to
 * produce the output boxes. layoutTable runs layoutCells first. That lays out each cell needing
 * layout at the width of its spanned columns, then calls calculateRowHeights, then asks the
 * builder for boxes. Only afterwards does it copy start, end and resolved sides from the first and
 * last rows into the context. The rows array is shared by all methods and must hold at least one
 * row, since rows[0] and rows[length - 1] are read unconditionally.
 */
package com.belvovio.parser.internal.table.layout;

import com.belvovio.parser.internal.core.engine.render.internal.base.Enumerator;
import com.belvovio.parser.internal.linebreak.LayoutBox;
import com.belvovio.parser.internal.core.engine.render.internal.base.ListEnumerator;
import com.belvovio.parser.internal.core.engine.render.internal.flow.BoxTagger;
import com.belvovio.parser.internal.linebreak.LayoutContext;
import com.belvovio.parser.internal.core.engine.render.internal.geometry.Extent;
import com.belvovio.parser.internal.core.engine.render.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.parser.internal.core.engine.render.internal.ms.System.MathHelper;
import com.belvovio.parser.internal.core.engine.render.internal.sides.SideResolver;
import com.belvovio.parser.internal.core.engine.render.internal.styles.BoxMetrics;
import com.belvovio.parser.internal.core.engine.render.internal.styles.Padding;
import com.belvovio.parser.internal.core.engine.render.internal.tables.CellBox;
import com.belvovio.parser.internal.core.engine.render.internal.tables.CellContent;
import com.belvovio.parser.internal.core.engine.render.internal.tables.ColumnBox;
import com.belvovio.parser.internal.core.engine.render.internal.tables.RowBox;
import com.belvovio.parser.internal.core.engine.render.internal.tables.RowStyle;

public class TableLayouter
{
    /**
     * Extent given to every row that has no style; the one static instance is shared by all such
     * rows.
     */
    private static Extent unboundedRange = Extent.of(0, 0, Integer.MAX_VALUE);
    private RowBox[] rows;
    private TableRow context;
    private TableLayoutBuilder merger;

    /**
     * Keeps references only; no layout happens until layoutTable is called.
     */
    TableLayouter(TableRow context, RowBox[] rows,
                         TableLayoutBuilder merger)
    {
        this.context = context;
        this.rows = rows;
        this.merger = merger;
    }

    public GenericList<LayoutBox> layoutTable(LayoutContext layoutContext, int index, int limit)
    {
        GenericList<LayoutBox> cells = new GenericList<LayoutBox>();
        layoutCells(layoutContext, index, limit, cells);

        // Set after the cells are built, so the builder saw the context's earlier start and end.
        layoutContext.setStart(this.rows[0].getStart());
        layoutContext.setEnd(this.rows[this.rows.length - 1].getEnd());
        
        // Falls back to 9 when the first row has no style; SideResolver then combines this with
        // the row's own start side. The end side below mirrors this using the last row.
        int leftSide = 9;
        RowStyle firstFormat = this.rows[0].getStyle();
        if (firstFormat != null)
            leftSide = firstFormat.getStartSide();

        layoutContext.setStartSide(SideResolver.resolve(leftSide, this.rows[0].getStartSide()));

        int rightSide = 9;
        RowStyle lastFormat = this.rows[this.rows.length - 1].getStyle();
        if (lastFormat != null)
            rightSide = lastFormat.getEndSide();

        layoutContext.setEndSide(SideResolver.resolve(rightSide, this.rows[this.rows.length - 1].getEndSide()));

        return cells;
    }

    /**
     * Lays out cells first, then row heights, then merging; heights depend on each cell's content
     * height, so this order cannot change.
     */
    private void layoutCells(LayoutContext layoutContext, int index, int limit, GenericList<LayoutBox> cells)
    {
        for (int i = 0; i < this.rows.length; i++)
        {
            RowBox row = rows[i];
            Enumerator<CellBox> enumerator = new ListEnumerator<CellBox>(row.getCells());
            
            while (enumerator.moveNext())
            {
            	CellBox cell = enumerator.current();
                if (cell.needsLayout())
                {
                	CellContent body = cell.getContent();
                    
                    // Reset and re-prepare before layout so the cell content starts fresh each
                    // time it is laid out.
                    body.reset();
                    
                    body.getLayouter().prepare(this.context);
                    int width = 0;
                    // current() is read before moveNext(), so the enumerator begins positioned on
                    // the cell's first column. With a span of 2 and column widths 100 and 50,
                    // width becomes 150.
                    Enumerator<ColumnBox> spanCells = new ListEnumerator<ColumnBox>(this.context.getGrid().getColumns(), body.getColumnIndex());
                    int count = body.getStyle().getColumnSpan();
                    
                    for (int k = 0; k < count; k++)
                    {
                        width += spanCells.current().getWidth().resolve(this.context);
                        spanCells.moveNext();
                    }
                    // The child context ends at the parent's limit and is exactly as wide as the
                    // spanned columns.
                    LayoutContext childContext = new LayoutContext(0, layoutContext);
                    childContext.setEnd(layoutContext.getLimit());
                    childContext.setWidth(width);

                    GenericList<LayoutBox> childCells = body.getLayouter().layout(childContext, index);
                    // Tagged boxes are stored on the content so the builder can place them.
                    BoxTagger.tag(childCells, "table-cell", body.getStyle().getStyleName());
                    body.setBoxes(childCells);
                }
            }
        }

        calculateRowHeights();
        cells.addRange(merger.build(layoutContext, rows, limit));
    }

    private void calculateRowHeights()
    {
        // Holds each row's extent, possibly raised by its cells. Spanning cells later subtract the
        // sizes of earlier entries.
        Extent[] extents = new Extent[this.rows.length];
        for (int i = 0; i < this.rows.length; i++)
        {
            RowBox row = this.rows[i];

            int maxBottom = 0;
            
            Extent extent;
            RowStyle format = this.rows[i].getStyle();
            if (format == null)
                extents[i] = extent = TableLayouter.unboundedRange;
            else
            {
            	BoxMetrics borderProvider = format.getMetrics();
                extents[i] = borderProvider.resolveExtent(context);
                // Resolved a second time so this base value stays as it is while extents[i] may be
                // replaced by withMinimum; it becomes the row's base height.
                extent = borderProvider.resolveExtent(context);
            }

            Enumerator<CellBox> enumerator = new ListEnumerator<CellBox>(row.getCells());
            while (enumerator.moveNext())
            {
            	CellBox cell = enumerator.current();
                // Only visible, uncovered cells whose row span ends in this row (remaining is
                // zero) are measured here.
                if (cell.isCovered() || cell.getRowSpanRemaining() != 0 || !cell.isVisible())
                    continue;

                CellContent body = cell.getContent();
                int extra = 0;

                BoxMetrics borderProvider = body.getStyle().getBoxMetrics();
                if (!borderProvider.getTop(context).isEmpty())
                    extra = borderProvider.getTop(context).getWidth().resolve(context);

                if (!borderProvider.getBottom(context).isEmpty())
                    extra += borderProvider.getBottom(context).getWidth().resolve(context);

                // A cell starting in this row needs at least the row's base size.
                if (cell.getRowSpanOffset() == 0)
                    extra = MathHelper.max(extra, extent.getSize());

                int top = MathHelper.max(extra, body.getContentHeight());
                int bottom = body.getExtraHeight();
                bottom += 0;

                Padding padding = body.getStyle().getPadding();
                bottom += padding.getTop(false, body.getLayouter()) + padding.getBottom(false, body.getLayouter());

                // Example: borders 1 + 1 give 2, base size 20 raises that to 20, and content 30
                // wins, giving 30. Extra height 0 plus padding 4 + 4 makes top 38.
                top += bottom;

                // subtract the heights of the rows above that this cell spans
                for (int k = i - 1; k >= i - cell.getRowSpanOffset(); k--)
                    top -= extents[k].getSize();

                // If that cell had offset 1 over a row of size 20, top is 18 and raises this row's
                // minimum only when 18 exceeds it.
                if (top > extents[i].getMinimum())
                    extents[i] = extents[i].withMinimum(top);

                // Tracks the largest layouter offset plus top padding and top margin among the
                // measured cells.
                bottom = body.getLayouter().getOffset() + (padding.getTop(false, body.getLayouter()) + padding.getTopMargin(false));
                if (bottom > maxBottom)
                    maxBottom = bottom;
            }

            row.setMaxCellOffset(maxBottom);

            // The row gets the possibly raised extent as its height and the unraised one as its
            // base height.
            row.setHeight(extents[i]);
            row.setBaseHeight(extent);
        }
    }
}
