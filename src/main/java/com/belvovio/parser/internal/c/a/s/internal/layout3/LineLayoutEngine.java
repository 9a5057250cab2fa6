/*
 * Sizes the columns of a table-like line and turns up to three page sequences into render item
 * lists: a main sequence and optional first and second ones. layoutPages builds each sequence's
 * items through buildPageItems, then processList passes every cell to layoutSingleSpan and queues
 * cells covering several runs for distributeSpan. Whenever processList reports a change, the
 * affected sequences are recreated from the cursor and layout starts again. The first and second
 * lists end up as single LineItem entries inside the main list. layoutElements later walks the
 * laid-out positions and renders the first list, the grouped text runs and the second list through
 * one LayoutCallback, between opening and closing marker calls.
 */
package com.belvovio.parser.internal.c.a.s.internal.layout3;

import com.belvovio.parser.internal.common.api.shared.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.common.api.shared.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.common.api.shared.internal.grid.Alignment;
import com.belvovio.parser.internal.common.api.shared.internal.grid.ColumnLayout;
import com.belvovio.parser.internal.common.api.shared.internal.grid.ContainerLayout;
import com.belvovio.parser.internal.common.api.shared.internal.grid.ElementSeq;
import com.belvovio.parser.internal.common.api.shared.internal.grid.PageSequence;
import com.belvovio.parser.internal.common.api.shared.internal.grid.TableCell;
import com.belvovio.parser.internal.common.api.shared.internal.grid.TableModel;
import com.belvovio.parser.internal.c.a.s.internal.layout5.ElementWrapper;
import com.belvovio.parser.internal.c.a.s.internal.layout5.LayoutAnchor;
import com.belvovio.parser.internal.c.a.s.internal.layout5.LayoutContext;
import com.belvovio.parser.internal.common.api.shared.internal.layout5.LayoutEnumerator;
import com.belvovio.parser.internal.c.a.s.internal.layout5.LayoutNode;
import com.belvovio.parser.internal.c.a.s.internal.layout5.LayoutVisitor;
import com.belvovio.parser.internal.c.a.s.internal.layout5.LineItem;
import com.belvovio.parser.internal.c.a.s.internal.layout5.LineUtils;
import com.belvovio.parser.internal.common.api.shared.internal.layout5.Position;
import com.belvovio.parser.internal.c.a.s.internal.layout5.Space;
import com.belvovio.parser.internal.c.a.s.internal.linebreak2.BreakPriority;
import com.belvovio.parser.internal.c.a.s.internal.position.LayoutKey;
import com.belvovio.parser.internal.c.a.s.internal.properties.PercentValue;
import com.belvovio.parser.internal.c.a.s.internal.properties.TextElement;
import com.belvovio.parser.internal.rendering.ListCursor;
import com.belvovio.parser.internal.common.api.shared.internal.rendering.ListIterator;
import com.belvovio.parser.internal.rendering.ListNavigator;
import com.belvovio.parser.internal.common.api.shared.internal.rendering.RenderItem;
import com.belvovio.parser.internal.c.a.s.internal.table.LineBounds;
import com.belvovio.parser.internal.common.api.shared.internal.units.CssLength;
import com.belvovio.parser.internal.common.api.shared.ms.System.Comparison2;
import com.belvovio.parser.internal.common.api.shared.ms.System.IDisposable;
import com.belvovio.parser.internal.common.api.shared.ms.System.MathHelper;

import java.util.Iterator;

/**
 * Implements CssLength by handing resolveLength to the block layout. Most column state lives in
 * the cursor's ColumnLayout objects; this engine keeps the per-column slot map, the cached side
 * lists and a few counters.
 */
public class LineLayoutEngine implements CssLength
{
    private BlockLayout context;
    /**
     * Span recorded per column. A missing key means no span has been stored yet, and the slot
     * rules in layoutSingleSpan and distributeSpan test for that through getValueForKey.
     */
    private Dictionary<LayoutKey, Integer> columnSlots = new Dictionary<LayoutKey, Integer>();
    private PageSequence mainSequence;
    /**
     * Sequence 0 is always built; sequences 1 and 2 exist only when the cursor has a first or
     * second alignment, so they may stay null.
     */
    private PageSequence firstSequence;
    private PageSequence secondSequence;
    /**
     * Cached side lists; null means the matching sequence must be built on the next layoutPages
     * call.
     */
    private List<RenderItem> firstItems;
    private List<RenderItem> secondItems;
    /**
     * Summed widths of the cached first and second lists, from LineUtils.sumWidthAll.
     */
    private int firstCount = 0;
    private int secondCount = 0;
    /**
     * Cells covering more than one run, collected during a processList pass and sized afterwards
     * by distributeSpan; cleared at the start of each pass.
     */
    private List<ContainerLayout> pendingLayouts = new List<ContainerLayout>();
    /**
     * Added to every offset returned by getOffsetAt; set through setBaseOffset.
     */
    private int baseOffset;
    /**
     * Reset at the start of layoutElements and increased by the callback's flush count.
     */
    private int itemCount;
    /**
     * One handler shared by every LayoutItem that buildPageItems creates.
     */
    private RunHandler runHandler;
    private int reserved = 0;

    /**
     * Reads the cursor once to create the sequences. The indexes 0, 1 and 2 are the same ones
     * buildPageItems passes on to LayoutItem.layout and layoutPages uses when it rebuilds.
     */
    public LineLayoutEngine(BlockLayout context)
    {
        this.context = context;
        TableModel cursor = getContext().getCursor();
        mainSequence = new PageSequence(cursor, 0);
        if (cursor.getFirstAlignment() != null)
            firstSequence = new PageSequence(cursor, 1);

        if (cursor.getSecondAlignment() != null)
            secondSequence = new PageSequence(cursor, 2);

        runHandler = new RunHandler(this);
    }

    public final BlockLayout getContext()
    {
        return context;
    }

    public final boolean hasFlag()
    {
        return getContext().getCursor().isFlagged();
    }

    public final PageState getPageState()
    {
        return getContext().getPageState();
    }

    public final int getFirstCount()
    {
        return firstCount;
    }

    public final int getSecondCount()
    {
        return secondCount;
    }

    public final List<RenderItem> getFirstItems()
    {
        return firstItems;
    }

    public final List<RenderItem> getSecondItems()
    {
        return secondItems;
    }

    public final Object getValueForKey(LayoutKey layoutKey)
    {
        // Returns the boxed slot or null. Callers treat null as never recorded, so a stored zero
        // still counts as present. Columns are passed in directly as keys.
        return columnSlots.containsKey(layoutKey) ? (Object)columnSlots.get_Item(layoutKey) : null;
    }

    /**
     * Sizes a cell that covers one run and returns whether the column's stored span changed; cells
     * covering several runs are queued and return false. Running these before distributeSpan
     * matters because this method clears canSplit and sets the column bounds that distributeSpan
     * later sums.
     */
    private boolean layoutSingleSpan(ContainerLayout containerLayout)
    {
        // Cells spanning several columns are handled after the others.
        if (containerLayout.getElement().getRunCount() != 1)
        {
            pendingLayouts.addItem(containerLayout);
            return false;
        }

        TableModel cursor = context.getCursor();
        int columnIndex = containerLayout.getColumnIndex();
        ColumnLayout column = cursor.getColumn(columnIndex);
        column.lineStart = false;
        // A cell that is not merged makes its column unsplittable, which removes the column from
        // the split count in distributeSpan.
        if (!containerLayout.getCell().isMerged())
            column.canSplit = false;

        int borderWidth = column.getBorderInfo().measure(context);
        // Past the check above the run count is one, so endIndex is columnIndex + 1 and only this
        // column's border is counted.
        int endIndex = columnIndex + containerLayout.getElement().getRunCount();
        for (int index = columnIndex + 1; index < endIndex; index++)
            borderWidth += cursor.getColumn(index).getBorderInfo().measure(context);

        Object value = getValueForKey(column);
        // The span is read before resetSpan, so the value stored below is the cell's span from
        // before the reset.
        int span = containerLayout.getCell().getSpan();
        containerLayout.getCell().resetSpan();
        // Only the last column takes the container's second bound into its extent.
        if (columnIndex == cursor.getColumns().size() - 1)
            column.extent = MathHelper.clamp(column.extent, containerLayout.getCell().container.getBounds()[1]);

        // The cell's property is applied to the column only when the column's border info is a
        // TextElement and the property is a PercentValue that passes the type check.
        if (ObjectCasts.isInstanceOf(column.getBorderInfo(), TextElement.class) && containerLayout.getElement().getProperty().getType() != 9 && ObjectCasts.castTo(containerLayout.getElement().getProperty(), PercentValue.class) != null)
            column.applyValue(containerLayout.getElement().getProperty());

        if (containerLayout.getElement().getRunCount() == 1)
        {
            LineBounds lineBounds = containerLayout.getCell().getLineBounds();
            // A percentage property replaces the second part of the cell's bounds with its
            // resolved length.
            if (containerLayout.getElement().getProperty().isPercentage())
                lineBounds = lineBounds.withSecond(containerLayout.getElement().getProperty().resolve(context));
            // Merge rule: a column that already has bounds keeps its own second part but takes the
            // first and third parts from the cell. A column without bounds takes the cell's bounds
            // whole. For example, column (10, 50, 80) and cell (20, 40, 60) give (20, 50, 60).
            LineBounds lineBounds2 = column.getBounds();
            if (lineBounds2 != null)
            {
                if (lineBounds != null)
                    lineBounds2 = lineBounds2.withFirst(lineBounds.getFirst()).withThird(lineBounds.getThird());
            }
            else
                lineBounds2 = lineBounds;

            column.setBounds(lineBounds2);
        }

        // Slot rule shared with distributeSpan: with no border width the span is recorded only the
        // first time a column is seen. With a border it is recorded again only on the last column
        // of the run, when it is wider than the borders. The method returns true only when that
        // new span differs from the one already stored.
        if (borderWidth == 0)
        {
            if (value == null)
            {
                columnSlots.set_Item(column, span);
                column.slot = span;
                column.positions.set_Item(containerLayout.getKey(), span);
            }
        }
        else if (borderWidth < span && columnIndex == endIndex - 1 && value != null)
        {
            columnSlots.set_Item(column, span);
            column.slot = span;
            column.positions.set_Item(containerLayout.getKey(), span);
            return ObjectCasts.unboxTo(value, int.class).intValue() != span;
        }
        else if (value == null)
        {
            column.slot = borderWidth;
            column.positions.set_Item(containerLayout.getKey(), borderWidth);
        }

        return false;
    }

    /**
     * Sizes a cell covering several runs by spreading its bounds over the covered columns, then
     * applies the slot rule. Each of the three parts of the bounds has its own mode. Mode 0 keeps
     * the column's value, mode 1 splits evenly, mode 2 splits by each column's gap between first
     * and second part, and mode 3 splits by each column's share of the summed second part.
     */
    private boolean distributeSpan(ContainerLayout containerLayout)
    {
        TableModel cursor = context.getCursor();
        int columnIndex = containerLayout.getColumnIndex();
        ColumnLayout column = cursor.getColumn(columnIndex);
        int borderWidth = column.getBorderInfo().measure(context);
        // endIndex is exclusive: a cell at column 2 covering 3 runs spans columns 2, 3 and 4, and
        // their borders are added together.
        int endIndex = columnIndex + containerLayout.getElement().getRunCount();
        for (int index = columnIndex + 1; index < endIndex; index++)
            borderWidth += cursor.getColumn(index).getBorderInfo().measure(context);

        Object value = getValueForKey(column);
        int span = containerLayout.getCell().getSpan();
        if (columnIndex == cursor.getColumns().size() - 1)
            column.extent = MathHelper.clamp(column.extent, containerLayout.getCell().container.getBounds()[1]);

        if (ObjectCasts.isInstanceOf(column.getBorderInfo(), TextElement.class) && containerLayout.getElement().getProperty().getType() != 9 && ObjectCasts.castTo(containerLayout.getElement().getProperty(), PercentValue.class) != null)
            column.applyValue(containerLayout.getElement().getProperty());

        LineBounds lineBounds = containerLayout.getCell().getLineBounds();
        // A cell with empty bounds changes no column and records no slot.
        if (lineBounds.equals(LineBounds.EMPTY))
            return false;

        // For a percentage property the cell's second and third parts both become the resolved
        // length, while its first part is kept.
        if (containerLayout.getElement().getProperty().isPercentage())
        {
            int resolved = containerLayout.getElement().getProperty().resolve(context);
            lineBounds = LineBounds.of(0, resolved, resolved).withFirst(lineBounds.getFirst());
        }

        // totals sums each part over the covered columns that have bounds, and splitTotals does
        // the same for splittable columns only. flexibleCount counts columns whose first and
        // second parts differ; boundedCount counts columns with any bounds.
        double[] totals = new double[3];
        double[] splitTotals = new double[3];
        int firstIndex = 0;
        int secondIndex = 1;
        int thirdIndex = 2;
        int[] modes = {2, 2, 2};
        int boundedCount = 0;
        int flexibleCount = 0;
        int splitCount = 0;
        for (int index = columnIndex; index < endIndex; index++)
        {
            LineBounds bounds = cursor.getColumn(index).getBounds();
            if (bounds != null)
            {
                totals[ObjectCasts.toInt32(Byte.valueOf((byte) 0), 6)] += bounds.getFirst();
                totals[ObjectCasts.toInt32(Byte.valueOf((byte) 1), 6)] += bounds.getSecond();
                totals[ObjectCasts.toInt32(Byte.valueOf((byte) 2), 6)] += bounds.getThird();
                if (bounds.getFirst() != bounds.getSecond())
                    flexibleCount++;

                boundedCount++;
            }

            if (cursor.getColumn(index).canSplit)
            {
                splitCount++;
                if (bounds != null)
                {
                    splitTotals[ObjectCasts.toInt32(Byte.valueOf((byte) 0), 6)] += bounds.getFirst();
                    splitTotals[ObjectCasts.toInt32(Byte.valueOf((byte) 1), 6)] += bounds.getSecond();
                    splitTotals[ObjectCasts.toInt32(Byte.valueOf((byte) 2), 6)] += bounds.getThird();
                }
            }
        }

        // spread is the room between the summed first and second parts; mode 2 divides each
        // column's own gap by it.
        double spread = totals[ObjectCasts.toInt32(Byte.valueOf((byte) 1), 6)] - totals[ObjectCasts.toInt32(Byte.valueOf((byte) 0), 6)];
        // required holds the cell's whole value, not the difference, for each part larger than the
        // column sum; a part that already fits stays zero. Example: a cell first part of 120 over
        // columns summing to 100 gives required[0] = 120.
        double[] required = {0.0, 0.0, 0.0};
        if (lineBounds.getFirst() > totals[ObjectCasts.toInt32(Byte.valueOf((byte) 0), 6)])
            required[ObjectCasts.toInt32(Byte.valueOf((byte) 0), 6)] = lineBounds.getFirst();

        if (lineBounds.getSecond() > totals[ObjectCasts.toInt32(Byte.valueOf((byte) 1), 6)])
            required[ObjectCasts.toInt32(Byte.valueOf((byte) 1), 6)] = lineBounds.getSecond();

        if (lineBounds.getThird() > totals[ObjectCasts.toInt32(Byte.valueOf((byte) 2), 6)])
            required[ObjectCasts.toInt32(Byte.valueOf((byte) 2), 6)] = lineBounds.getThird();

        // Spread the extra size of the spanning cell over the columns it covers.
        if (required[ObjectCasts.toInt32(Byte.valueOf((byte) 1), 6)] != 0.0 || required[ObjectCasts.toInt32(Byte.valueOf((byte) 2), 6)] != 0.0 || required[ObjectCasts.toInt32(Byte.valueOf((byte) 0), 6)] != 0.0)
        {
            double runCount = containerLayout.getElement().getRunCount();
            int excludeSplit = 0;
            // When only some of the covered columns can split, those columns are left out: their
            // sums leave the totals and spread, and further down they keep their current values.
            if (runCount != splitCount && splitCount != 0)
            {
                excludeSplit = 1;
                for (int part = 0; part < 3; part++)
                    totals[part] -= splitTotals[part];

                spread = totals[ObjectCasts.toInt32(Byte.valueOf((byte) 1), 6)] - totals[ObjectCasts.toInt32(Byte.valueOf((byte) 0), 6)];
            }

            double[] ratios = new double[3];
            for (int part = 0; part < 3; part++)
                ratios[part] = required[part] / totals[part];

            // If any covered column has equal first and second parts, or no bounds at all, every
            // part switches to proportional mode 3.
            if (flexibleCount < runCount)
            {
                for (int part = 0; part < 3; part++)
                    modes[part] = 3;

            }

            // With no spread, which mode 2 divides by, or fewer than two bounded columns, each
            // part instead gets an even rounded share. For example, required 300 over 3 runs gives
            // 100 per column.
            if (spread == 0.0 || boundedCount < 2)
            {
                for (int part = 0; part < 3; part++)
                {
                    ratios[part] = ObjectCasts.toInt32(Double.valueOf(MathHelper.roundValue(required[part] / runCount)), 14);
                    modes[part] = 1;
                }
            }

            // A part whose ratio is zero needs nothing, so it keeps the column values unless it is
            // already in even mode.
            for (int part = 0; part < 3; part++)
            {
                if (modes[part] != 1 && ratios[part] == 0.0)
                    modes[part] = 0;
            }

            for (int index = columnIndex; index < endIndex; index++)
            {
                ColumnLayout spannedColumn = cursor.getColumn(index);
                LineBounds bounds = spannedColumn.getBounds();
                // Columns without bounds count as empty, so they give zero share and zero
                // proportion.
                if (bounds == null)
                    bounds = LineBounds.EMPTY;

                // Example: gaps of 20 and 10 with a spread of 30 give shares of 2/3 and 1/3.
                double share = (bounds.getSecond() - bounds.getFirst()) / spread;
                double mirroredShare = share;
                double proportion = bounds.getSecond() / totals[ObjectCasts.toInt32(Byte.valueOf((byte) 1), 6)];
                // With exactly two runs, the second and third parts use the complement of the
                // share (1/3 instead of 2/3), while the first part uses the share itself.
                if (runCount == 2.0)
                    mirroredShare = 1.0 - share;

                double[] result = new double[3];
                int[] current = {bounds.getFirst(), bounds.getSecond(), bounds.getThird()};
                boolean spreadAdjusted = false;
                for (int part = 0; part < 3; part++)
                {
                    int mode = modes[part];
                    if (excludeSplit != 0 && spannedColumn.canSplit)
                        mode = 0;

                    switch (mode)
                    {
                        case 0: 
                            result[part] = current[part];
                            break;
                        case 1: 
                            // If the even share is below the column's current value, the share is
                            // recomputed from what is left after this column. For example,
                            // required 300, current 120 and share 100 give round((300 - 20) / 3) =
                            // 93. The new share carries on to later columns because ratios is
                            // shared.
                            if (ratios[part] < current[part])
                                ratios[part] = ObjectCasts.toInt32(Double.valueOf(MathHelper.roundValue((required[part] - (current[part] - ratios[part])) / runCount)), 14);

                            result[part] = MathHelper.clamp(ObjectCasts.toInt32(Double.valueOf(ratios[part]), 14), current[part]);
                            break;
                        case 2: 
                            double factor = share;
                            if (part != ObjectCasts.toInt32(Byte.valueOf((byte) 0), 6))
                                factor = mirroredShare;

                            double scaled = required[part] * factor;
                            // When the scaled value is below the current one, the column keeps its
                            // value. That value leaves required for this part, and the column's
                            // gap leaves spread once per column across all parts, so later columns
                            // share what remains.
                            if (scaled < current[part])
                            {
                                if (!spreadAdjusted)
                                {
                                    spread -= bounds.getSecond() - bounds.getFirst();
                                    spreadAdjusted = true;
                                }

                                required[part] -= current[part];
                                result[part] = current[part];
                            }
                            else
                                result[part] = MathHelper.clamp(ObjectCasts.toInt32(Double.valueOf(scaled), 14), current[part]);

                            break;
                        case 3: 
                            // Proportional share: a column whose second part is 30 out of a summed
                            // 60 takes half of required.
                            result[part] = MathHelper.clamp(ObjectCasts.toInt32(Double.valueOf(required[part] * proportion), 14), current[part]);
                            break;
                        default:
                            break;
                    }
                }
                // The three results are converted to int and written back as the column's new
                // bounds.
                spannedColumn.setBounds(LineBounds.EMPTY.withFirst(ObjectCasts.toInt32(Double.valueOf(result[ObjectCasts.toInt32(Byte.valueOf((byte) 0), 6)]), 14)).withSecond(ObjectCasts.toInt32(Double.valueOf(result[ObjectCasts.toInt32(Byte.valueOf((byte) 1), 6)]), 14)).withThird(ObjectCasts.toInt32(Double.valueOf(result[ObjectCasts.toInt32(Byte.valueOf((byte) 2), 6)]), 14)));

            }
        }

        // Same slot rule as in layoutSingleSpan, but here the border sum covers every spanned
        // column, and the last-column test compares columnIndex against the end of the whole span.
        if (borderWidth == 0)
        {
            if (value == null)
            {
                columnSlots.set_Item(column, span);
                column.slot = span;
                column.positions.set_Item(containerLayout.getKey(), span);
            }
        }
        else if (borderWidth < span && columnIndex == endIndex - 1 && value != null)
        {
            columnSlots.set_Item(column, span);
            column.slot = span;
            column.positions.set_Item(containerLayout.getKey(), span);
            return ObjectCasts.unboxTo(value, int.class).intValue() == span;
        }
        else if (value == null)
        {
            column.slot = borderWidth;
            column.positions.set_Item(containerLayout.getKey(), borderWidth);
        }

        return false;
    }

    /**
     * Passes every ContainerLayout cell of one run to layoutSingleSpan and skips other cells. The
     * call comes before the || so that every cell is processed even after a change has been found.
     */
    private boolean processRun(TextRun textRun)
    {
        boolean changed = false;
        ElementSeq items = textRun.getItems();
        ListNavigator listNavigator = new ListCursor<>(items.getList());
        while (listNavigator.hasNext())
        {
            TableCell tableCell = (TableCell)listNavigator.next();
            if (ObjectCasts.isInstanceOf(tableCell, ContainerLayout.class))
                changed = layoutSingleSpan((ContainerLayout)tableCell) || changed;
        }

        return changed;
    }

    /**
     * Processes the parent of each render item when that parent is a TextRun. A run that is the
     * parent of several items is processed once per item.
     */
    private boolean processItems(ListNavigator<RenderItem> listNavigator)
    {
        boolean changed = false;
        while (listNavigator.hasNext())
        {
            Position parent = ((LayoutNode)listNavigator.next()).getParent();
            if (ObjectCasts.isInstanceOf(parent, TextRun.class))
                changed = processRun((TextRun)parent) || changed;
        }

        return changed;
    }

    /**
     * One sizing pass over a built item list: single-run cells first, then the queued cells in
     * ascending order of their first bound. Returns true only when some slot changed and the
     * cursor reports complete.
     */
    private boolean processList(List<RenderItem> list)
    {
        pendingLayouts.clear();
        TableModel cursor = context.getCursor();
        // processItems is evaluated before isComplete, so single-run cells are sized and the queue
        // is filled even when the cursor is not complete.
        boolean changed = processItems(new ListCursor(list)) && cursor.isComplete();
        pendingLayouts.sort(new Comparison2<ContainerLayout>()
        {
            @Override
            public int compare(ContainerLayout first, ContainerLayout second)
            {
                // Ascending first parts: queued cells with firsts 50, 20 and 80 are spread in the
                // order 20, 50, 80.
                return first.getCell().getLineBounds().getFirst() - second.getCell().getLineBounds().getFirst();
            }
        });

        Iterator iterator = pendingLayouts.iterator();
        try
        {
            while (iterator.hasNext())
                distributeSpan((ContainerLayout)iterator.next());
        }
        finally
        {
            // The iterator is disposed when it supports IDisposable, even if distributeSpan
            // throws.
            if (ObjectCasts.isCastable(iterator, IDisposable.class))
                ((IDisposable)iterator).dispose();
        }

        return changed;
    }

    /**
     * Returns the main item list with the first and second lists inserted as single LineItem
     * entries. The side lists are built once and cached, while the main list is built on every
     * call. Whenever processList reports a change, the affected sequences are recreated from the
     * cursor, their caches are cleared and the method calls itself again, repeating until no pass
     * reports a change.
     */
    public final List<RenderItem> layoutPages(LayoutContext layoutContext, int lineWidth)
    {
        LineItem leadingItem = null;
        LineItem trailingItem = null;
        LineItem secondItem = null;
        if (firstSequence != null && firstItems == null)
        {
            firstItems = buildPageItems(firstSequence, layoutContext, lineWidth, 1);
            // Column sizes changed, so the layout starts over.
            if (processList(firstItems))
            {
                TableModel cursor = context.getCursor();
                firstSequence = new PageSequence(cursor, 1);
                firstItems = null;
                return layoutPages(layoutContext, lineWidth);
            }

            // The whole first list becomes one LineItem whose width is the list's summed width.
            firstCount = LineUtils.sumWidthAll(firstItems);
            ItemSequence itemSequence = new ItemSequence(getContext(), true, firstItems);
            LineItem lineItem = new LineItem(firstCount, itemSequence, false);
            // In right-to-left lines the first list goes at the start of the main list; otherwise
            // it goes at the end.
            if (getContext().getCursor().isRightToLeft())
                leadingItem = lineItem;
            else
                trailingItem = lineItem;
        }

        if (secondSequence != null && secondItems == null)
        {
            secondItems = buildPageItems(secondSequence, layoutContext, lineWidth, 2);
            // A change here also resets the first list, since all sequences share the same column
            // slots.
            if (processList(secondItems))
            {
                TableModel cursor2 = context.getCursor();
                if (firstSequence != null)
                {
                    firstSequence = new PageSequence(cursor2, 1);
                    firstItems = null;
                }

                secondSequence = new PageSequence(cursor2, 2);
                secondItems = null;
                return layoutPages(layoutContext, lineWidth);
            }

            secondCount = LineUtils.sumWidthAll(secondItems);
            ItemSequence itemSequence2 = new ItemSequence(getContext(), false, secondItems);
            secondItem = new LineItem(secondCount, itemSequence2, false);
        }

        List list = buildPageItems(mainSequence, layoutContext, lineWidth, 0);
        // A change in the main list resets both side lists as well, so all three are rebuilt on
        // the next call.
        if (processList(list))
        {
            TableModel cursor3 = context.getCursor();
            if (firstSequence != null)
            {
                firstSequence = new PageSequence(cursor3, 1);
                firstItems = null;
            }

            if (secondSequence != null)
            {
                secondSequence = new PageSequence(cursor3, 2);
                secondItems = null;
            }

            mainSequence = new PageSequence(cursor3, 0);
            return layoutPages(layoutContext, lineWidth);
        }

        if (leadingItem != null)
        {
            int insertIndex = 0;
            // A leading penalty stays first: with [penalty, a, b] the item goes to index 1.
            if (list.size() > 0 && ((LayoutNode)list.get_Item(0)).isPenalty())
                insertIndex++;

            list.insertItem(insertIndex, leadingItem);
        }
        else if (trailingItem != null)
        {
            // A trailing penalty stays last: with [a, b, penalty] the item goes to index 2.
            int insertIndex = list.size();
            if (list.size() > 0 && ((LayoutNode)list.get_Item(list.size() - 1)).isPenalty())
                insertIndex--;

            list.insertItem(insertIndex, trailingItem);
        }

        // The second list always goes at the end, after any trailing item but still ahead of a
        // final penalty.
        if (secondItem != null)
        {
            int insertIndex = list.size();
            if (list.size() > 0 && ((LayoutNode)list.get_Item(list.size() - 1)).isPenalty())
                insertIndex--;

            list.insertItem(insertIndex, secondItem);
        }

        return list;
    }

    /**
     * Lays out each section of one page sequence with a fresh LayoutItem and joins the results.
     * Between two sections, the separator space already at the end of the list receives the merged
     * anchor's x and y. When the combined break class differs from 9, it receives -1000 and that
     * break class instead. The anchor and break class from the first section are restored on the
     * context at the end.
     */
    private List<RenderItem> buildPageItems(PageSequence pageSequence, LayoutContext layoutContext, int lineWidth, int sequenceIndex)
    {
        List list = new List<RenderItem>();
        ElementSeq[] sections = pageSequence.nextSection();
        // The context starts from a reset with break class and minimum break both set to 9; the
        // combined break class of later sections is compared against 9 below.
        layoutContext.reset();
        layoutContext.setBreakClass(9);
        layoutContext.setMinBreak(9);
        LayoutAnchor anchor = LayoutAnchor.ORIGIN;
        int breakClass = 9;
        if (sections != null)
        {
            List layout = new LayoutItem(getContext(), sections, runHandler).layout(layoutContext, lineWidth, sequenceIndex);
            anchor = anchor.merge(layoutContext.getAnchor());
            breakClass = layoutContext.getBreakClass();
            int lastBreakClass = layoutContext.getLastBreakClass();
            list.addRange(layout);
            ElementSeq[] nextSection;
            while ((nextSection = pageSequence.nextSection()) != null)
            {
                LayoutItem layoutItem = new LayoutItem(getContext(), nextSection, runHandler);
                // Later sections are laid out between pushAnchor and popAnchor. The snapshot taken
                // first is merged with the section's anchor and then with the block's offset
                // anchor.
                LayoutAnchor snapshot = layoutContext.snapshot();
                layoutContext.pushAnchor();
                List layout2 = layoutItem.layout(layoutContext, lineWidth, sequenceIndex);
                LayoutAnchor merged = snapshot.merge(layoutContext.getAnchor());
                layoutContext.popAnchor();
                LayoutAnchor offsetAnchor = merged.merge(getContext().getOffsetAnchor());
                int x = offsetAnchor.getX();
                int y = offsetAnchor.getY();
                // Combines the previous section's last break class with this section's break class
                // through BreakPriority.maxBreakClass.
                int maxBreakClass = BreakPriority.maxBreakClass(lastBreakClass, layoutContext.getBreakClass());
                if (maxBreakClass != 9)
                {
                    x = -1000;
                    y = maxBreakClass;
                }

                // The space between two sections sits at the end of the items so far.
                ListIterator listIterator = new ListCursor<>(list, list.size());
                // If the last item is a LayoutVisitor, the space sits just before it; otherwise
                // the last item itself is cast to Space.
                LayoutNode layoutNode = (LayoutNode)listIterator.previous();
                Space space;
                if (ObjectCasts.isInstanceOf(layoutNode, LayoutVisitor.class))
                    space = (Space)listIterator.previous();
                else
                    space = (Space)layoutNode;

                space.setWidth(x);
                space.setHeight(y);
                list.addRange(layout2);
                // The last break class is taken after each section, so the next gap combines it
                // with the section that follows.
                lastBreakClass = layoutContext.getLastBreakClass();
            }
        }

        // Tail cleanup: a final LayoutVisitor keeps the space before it, with width 1000, and any
        // other final item is removed. An empty list is left as it is.
        ListIterator tailIterator = new ListCursor<>(list, list.size());
        LayoutNode tailNode = tailIterator.hasPrevious() ? (LayoutNode)tailIterator.previous() : null;
        if (tailNode != null)
        {
            if (ObjectCasts.isInstanceOf(tailNode, LayoutVisitor.class))
                ((Space)tailIterator.previous()).setWidth(1000);
            else
                tailIterator.remove();
        }

        // Restores the first section's anchor and break class, so the values left by later
        // sections are not what the caller sees.
        layoutContext.setAnchor(anchor);
        layoutContext.setBreakClass(breakClass);
        int leftSpacing = getContext().getCursor().getLeftSpacing().getValue();
        // Left and right spacing are fitted only into the main sequence, index 0.
        if (leftSpacing != 0 && sequenceIndex == 0)
            LineUtils.fitsWithin(list, leftSpacing);

        int rightSpacing = getContext().getCursor().getRightSpacing().getValue();
        if (rightSpacing != 0 && sequenceIndex == 0)
            LineUtils.fitsWithinFromEnd(list, rightSpacing);

        return list;
    }

    public final int getOffsetOf(ContainerLayout containerLayout)
    {
        return getOffsetAt(containerLayout.getColumnIndex());
    }

    /**
     * The page state is asked for entry columnIndex + 1, so column 0 maps to entry 1, and
     * baseOffset is added on top.
     */
    public final int getOffsetAt(int columnIndex)
    {
        return baseOffset + getContext().getPageState().getOffset(columnIndex + 1, getContext());
    }

    /**
     * Sorts the laid-out positions into the first list, the text runs and the second list, then
     * renders them in that order through one LayoutCallback. Wrappers are unwrapped and null
     * positions skipped. The first position and the last position with a non-negative index give
     * the offsets passed to the marks.
     */
    public final void layoutElements(ListNavigator<Position> listNavigator, LayoutContext layoutContext)
    {
        itemCount = 0;
        LayoutCallback layoutCallback = new LayoutCallback(this, layoutContext);
        List runs = new List<TextRun>();
        List firstList = null;
        List secondList = null;
        Position firstPosition = null;
        Position lastPosition = null;
        Position lastIndexedPosition = null;
        while (listNavigator.hasNext())
        {
            Position position = listNavigator.next();
            if (ObjectCasts.isInstanceOf(position, ElementWrapper.Wrapper.class))
                position = ((ElementWrapper.Wrapper)position).getInner();

            if (position == null)
                continue;

            if (firstPosition == null)
                firstPosition = position;

            lastPosition = position;
            if (position.getIndex() >= 0)
                lastIndexedPosition = position;

            // ItemSequence entries are the side lists that layoutPages inserted, and isFirst tells
            // which side each one belongs to. A later entry for the same side replaces an earlier
            // one.
            if (ObjectCasts.isInstanceOf(position, ItemSequence.class))
            {
                ItemSequence itemSequence = (ItemSequence)position;
                if (itemSequence.isFirst)
                {
                    firstList = itemSequence.items;
                    continue;
                }

                secondList = itemSequence.items;
                continue;
            }

            // Only TextRun positions are collected as runs; a GroupMarker matters only as the last
            // position below.
            if (ObjectCasts.isInstanceOf(position, GroupMarker.class) || !ObjectCasts.isInstanceOf(position, TextRun.class))
                continue;

            runs.addItem(ObjectCasts.castTo(position, TextRun.class));
        }

        // When the walk ends on a GroupMarker, its before and after lists override any side lists
        // found during the walk.
        if (ObjectCasts.isInstanceOf(lastPosition, GroupMarker.class))
        {
            GroupMarker groupMarker = (GroupMarker)lastPosition;
            if (groupMarker.beforeItems != null)
                firstList = groupMarker.beforeItems;

            if (groupMarker.afterItems != null)
                secondList = groupMarker.afterItems;

        }

        // Marks, when present, are opened before rendering and closed after it, both times with
        // the same two offsets.
        Dictionary marks = getContext().getCursor().getMarks();
        if (marks != null)
            getContext().getMarkers().apply(marks, true, getContext().getOffsetOf(firstPosition), getContext().getLastOffset(lastIndexedPosition));

        if (firstList != null)
            renderSequence(firstList, context.getCursor().getFirstAlignment(), layoutCallback, false);

        // Runs are rendered as last only if no second list follows them.
        if (runs.size() != 0)
            renderRuns(new ListCursor(runs), layoutCallback, secondList == null);

        if (secondList != null)
            renderSequence(secondList, context.getCursor().getSecondAlignment(), layoutCallback, true);

        // The callback's flushed count is added to the count reset at the start.
        itemCount += layoutCallback.flush();
        if (marks != null)
            getContext().getMarkers().apply(marks, false, getContext().getOffsetOf(firstPosition), getContext().getLastOffset(lastIndexedPosition));

    }

    /**
     * Renders one side list as a single group with the given alignment. Only its TextRun items are
     * kept, and the group both opens and closes and is final.
     */
    private void renderSequence(List<RenderItem> list, Alignment alignment, LayoutCallback layoutCallback, boolean isLast)
    {
        List runs = new List<TextRun>(list.size());
        ListNavigator listNavigator = new LayoutEnumerator<>(list);
        while (listNavigator.hasNext())
        {
            Position position = (Position)listNavigator.next();
            if (ObjectCasts.isInstanceOf(position, TextRun.class))
                runs.addItem((TextRun)position);

        }

        renderGroup(runs, layoutCallback, alignment, true, true, true, isLast);
    }

    /**
     * Renders runs in groups of equal alignment between begin and end on the callback. next is
     * called before hasNext, so the navigator must hold at least one run; layoutElements calls
     * this only with a non-empty list.
     */
    private void renderRuns(ListNavigator<TextRun> listNavigator, LayoutCallback layoutCallback, boolean isLast)
    {
        layoutCallback.begin();
        List<TextRun> group = new List<TextRun>();
        TextRun textRun = listNavigator.next();
        // Only the first group's opening depends on the first run's flag and items; every group
        // after a change of alignment opens.
        boolean opensGroup = textRun.hasFlag(1) && textRun.getItems().has(0);
        Alignment alignment = textRun.getAlignment();
        group.addItem(textRun);
        // Consecutive runs with the same alignment are rendered together.
        while (listNavigator.hasNext())
        {
            textRun = listNavigator.next();
            // Alignments are compared by identity, so a new group starts whenever the object
            // differs from the current one.
            if (textRun.getAlignment() != alignment)
            {
                // A group closed by a change of alignment always closes, but is neither final nor
                // last.
                renderGroup(group, layoutCallback, alignment, opensGroup, true, false, false);
                opensGroup = true;
                group.clear();
                alignment = textRun.getAlignment();
            }

            group.addItem(textRun);
        }

        // Whether the last group closes depends on the final run's flag and items.
        renderGroup(group, layoutCallback, alignment, opensGroup, textRun.hasFlag(2) && textRun.getItems().has(1), true, isLast);
        layoutCallback.end();
    }

    /**
     * Wraps one group in opening and closing marker calls for its alignment and hands each run to
     * the callback. finish then receives whether this group is final and last.
     */
    private void renderGroup(List<TextRun> group, LayoutCallback layoutCallback, Alignment alignment, boolean opensGroup, boolean closesGroup, boolean isFinal, boolean isLast)
    {
        getContext().getMarkers().apply(alignment.getMark(), true, opensGroup, closesGroup);
        // The alignment is set before the runs are added, so every run in the group is handled
        // with it.
        layoutCallback.setAlignment(alignment);
        ListNavigator listNavigator = new ListCursor<>(group);
        while (listNavigator.hasNext())
            layoutCallback.addRun((TextRun)listNavigator.next());

        getContext().getMarkers().apply(alignment.getMark(), false, opensGroup, closesGroup);
        layoutCallback.finish(isFinal, isLast);
    }

    /**
     * The offset applies to every later getOffsetAt and getOffsetOf call.
     */
    public final void setBaseOffset(int offset)
    {
        baseOffset = offset;
    }

    public final int getItemCount()
    {
        return itemCount;
    }

    @Override
    public final int resolveLength(int value, LayoutKey layoutKey)
    {
        return context.resolveLength(value, layoutKey);
    }
}
