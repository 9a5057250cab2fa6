/*
 * Turns a run of table rows into a flat list of layout elements for line breaking. Each loop step
 * emits a row piece (a PlainPiece or a MergedBlock) holding the active cells' layouts and parts,
 * then a BorderLine, and sometimes a trailing Glue. beginRow and then nextRow pick each break
 * height, and nextRow returns -1 once the last row has fully fitted. Progress between steps lives
 * in shared fields: activeCells holds the cells being placed, nextCells holds the following row's
 * cells once the current row fits, and rowIndex, offset, maxEnd, allFit, spanning, wrapped and
 * status record where the walk stands. The first RowLayout is flagged FIRST and the last is
 * flagged LAST.
 */
package com.belvovio.parser.internal.table.layout;

import com.belvovio.parser.internal.c.a.p.internal.common.ArrayIterator;
import com.belvovio.parser.internal.c.a.p.internal.common.CellLayout;
import com.belvovio.parser.internal.c.a.p.internal.common.Enumerator;
import com.belvovio.parser.internal.c.a.p.internal.tablemodel.CellBody;
import com.belvovio.parser.internal.c.a.p.internal.tablemodel.TableCell;
import com.belvovio.parser.internal.c.a.p.internal.tablemodel.TableRow;
import com.belvovio.parser.internal.c.a.p.internal.util.LengthHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.MathHelper;
import com.belvovio.parser.internal.linebreak.BorderLine;
import com.belvovio.parser.internal.linebreak.BorderSet;
import com.belvovio.parser.internal.linebreak.BreakNode;
import com.belvovio.parser.internal.linebreak.Glue;
import com.belvovio.parser.internal.linebreak.LayoutContext;
import com.belvovio.parser.internal.linebreak.LayoutElement;
import com.belvovio.parser.internal.linebreak.LayoutFlags;
import com.belvovio.parser.internal.linebreak.MergedBlock;
import com.belvovio.parser.internal.linebreak.PlainPiece;

public class TableLayoutBuilder {

    /**
     * Supplies the table context, plus the leading and trailing spacing elements and counts that
     * are added to border lines when the width is 0.
     */
    private LayoutEngine context;

    /**
     * Rows of the current run; the row index of rows[0] is the base for turning a cell's absolute
     * row index into a local one.
     */
    private TableRow[] rows;
    private int columnCount;
    /**
     * Sum of all row heights in the run; buildLayout compares it with the break height plus
     * remainingHeight.
     */
    private int totalHeight;

    // Complete position of the current row top border.
    private int offset;

    /**
     * Local index into rows of the row being laid out; only startNextRow increments it.
     */
    private int rowIndex;

    /**
     * Cells currently being placed: removeFinishedCells drops the ones ending in the current row,
     * and startNextRow appends nextCells.
     */
    GenericList<CellState> activeCells = new GenericList<CellState>();
    /**
     * Cells of the row after rowIndex, gathered by advanceRow once the current row fits.
     */
    private GenericList<CellState> nextCells = new GenericList<CellState>();

    /**
     * Set by fitRow when every cell ending in the current row fits the requested height.
     */
    private boolean allFit;
    /**
     * True after a row has fully fitted while cells may still continue below it; nextRow then
     * steps by pending tops instead of fitting.
     */
    private boolean spanning;
    /**
     * Set when the fitted height is below the requested one; the next border line uses
     * LayoutFlags.MAX as its outer margin and then clears the flag.
     */
    private boolean wrapped;
    /**
     * Largest cell end seen so far in the run; it only grows between resets.
     */
    private int maxEnd;
    /**
     * Combined status of the active cells at the current height, which updateStatus restarts at 9;
     * buildLayout also folds row boundary statuses into it.
     */
    private int status;

    public TableLayoutBuilder(LayoutEngine context) {
        this.context = context;
        columnCount = context.getContext().getContext().getColumnCount();
    }

    /**
     * Clears the per-run state so one builder can lay out several row arrays; totalHeight and
     * status are recomputed later by computeTotalHeight and updateStatus.
     */
    private void reset(TableRow[] row) {
        rows = row;

        offset = 0;
        rowIndex = 0;
        activeCells.clear();
        nextCells.clear();

        allFit = false;
        spanning = false;
        maxEnd = 0;
        wrapped = false;
    }

    private void computeTotalHeight() {
        totalHeight = 0;
        for (int i = 0; i < rows.length; i++) {
            totalHeight += rows[i].getSize().getHeight();
        }
    }

    /**
     * Height still needed after the current row: the largest leftover active-cell height, after
     * subtracting the rows below rowIndex that the cell still spans, plus every later row. For
     * example, a cell of height 50 spanning local rows 0–1, with rowIndex 0 and later rows of 20
     * and 30, gives 50-20 = 30, then 30+20+30 = 80.
     */
    private int remainingHeight() {
        int height = 0;
        for (Enumerator it = new ArrayIterator<>(activeCells); it.hasNext();) {
            CellState ci = (CellState) it.next();
            int cellHeight = ci.getHeight();
            CellBody cell = ci.getCell();
            // Subtract the rows after the current one that the cell still spans.
            for (int index2 = rowIndex + 1; index2 < cell.getRowIndex() - rows[0].getRowIndex() + cell.getProperties().getRowSpan(); index2++) {
                cellHeight -= rows[index2].getSize().getHeight();
            }
            height = MathHelper.max(height, cellHeight);
        }
        for (int index = rowIndex + 1; index < rows.length; index++) {
            height += rows[index].getSize().getHeight();
        }
        return height;
    }

    /**
     * Creates a CellState, topped at the current offset, for each cell of the row that is neither
     * merged nor empty.
     */
    private void collectCells(GenericList<CellState> cells, int rowIdx) {
        int y0 = offset;
        TableRow row = rows[rowIdx];
        for (int x = 0; x < columnCount; x++) {
            TableCell layoutCell = row.getCell(x);
            if (layoutCell.isMerged() || !layoutCell.hasContent()) {
                continue;
            }
            cells.addItem(new CellState((CellBody) layoutCell, row, rowIdx, y0, getContext()));
        }
    }

    /**
     * The loop body runs at least once and stops when nextRow returns -1, so lastRowLayout is set
     * before the LAST flag is applied.
     */
    public GenericList<CellLayout> buildLayout(LayoutContext lctx, TableRow[] rows, int width) {
        reset(rows);
        collectCells(activeCells, 0);
        computeTotalHeight();
        int cy1 = 0;
        RowLayout lastRowLayout = null;
        GenericList rowLayouts = new GenericList<>();
        int rowHeight = beginRow();
        do {
            // hdelta is how far the break height plus the remaining height overshoots the total;
            // for example rowHeight 40, remaining 70 and total 100 give 10.
            int hdelta = rowHeight + remainingHeight() - totalHeight;
            // The top glue covers the step from the previous break cy1 minus any overshoot: with
            // cy1 0 and the numbers above it is 40-0-10 = 30, and cy1 becomes 30.
            int topGlueSize = rowHeight - cy1 - MathHelper.max(0, hdelta);
            cy1 += topGlueSize + MathHelper.max(0, -hdelta);
            GenericList parts = new GenericList<>();
            GenericList cellLayouts = new GenericList<>(activeCells.size());
            for (Enumerator it = new ArrayIterator<>(activeCells); it.hasNext();) {
                CellState ci = (CellState) it.next();
                cellLayouts.addItem(ci.getLayout());
                ci.addParts(parts);
            }

            RowLayout layout = new RowLayout(getContext(), cellLayouts, this.rows[rowIndex]);
            // While spanning, the row layout also references the following row.
            if (spanning) {
                layout.setNextRow(this.rows[rowIndex + 1]);
            }
            if (rowLayouts.size() == 0) {
                layout.setFlag(RowLayout.FIRST, true);
            }
            lastRowLayout = layout;

            // Without parts a PlainPiece is used; otherwise the parts go into a MergedBlock with
            // an empty element list.
            if (parts.size() == 0) {
                rowLayouts.addItem(new PlainPiece(topGlueSize, layout, false));
            } else {
                rowLayouts.addItem(new MergedBlock(topGlueSize, parts,
                        new GenericList<LayoutElement>(), layout, false));
            }

            // A positive overshoot goes into the border line's inner glue, together with the
            // leading and trailing counts when the width is 0.
            int topGlueInnerSize = MathHelper.max(0, hdelta);
            BorderLine rowBorder;
            RowBounds bounds = new RowBounds(getContext());
            if (width == 0) {
                if (!getContext().getContext().omitsTopSpacing()) {
                    topGlueInnerSize += context.getLeadingCount();
                    bounds.top = context.getLeadingElements();
                }
                if (!getContext().getContext().omitsBottomSpacing()) {
                    topGlueInnerSize += context.getTrailingCount();
                    bounds.bottom = context.getTrailingElements();
                }
            }
            BorderSet borders = getContext().getBorders();
            int cm = 0;
            for (Enumerator it = new ArrayIterator<>(activeCells); it.hasNext();) {
                CellState ci = (CellState) it.next();
                borders = borders.merge(ci.getBorders());
                cm = MathHelper.max(cm, ci.getMargin());
            }
            // A row that did not fully fit takes its split borders. A fitted row that has a
            // successor merges its own bottom borders with the next row's top borders and folds
            // both statuses into status; the last fitted row adds neither.
            if (!allFit) {
                borders = borders.merge(this.rows[rowIndex].getSplitBorders());
            } else if (rowIndex < this.rows.length - 1) {
                borders = borders.merge(this.rows[rowIndex].getBottomBorders()).merge(this.rows[rowIndex + 1].getTopBorders());
                status = LengthHelper.combine(status, this.rows[rowIndex].getBottomStatus());
                status = LengthHelper.combine(status, this.rows[rowIndex + 1].getTopStatus());
            }

            int outerCM = borders.getMargin();
            if (wrapped) {
                outerCM = LayoutFlags.MAX;
                wrapped = false;
            }
            // The margin is the larger of the outer border margin and the largest cell margin.
            cm = MathHelper.max(outerCM, cm);

            int glueDelta = borders.getDelta();
            // 9 means that no cell set a status for this row.
            if (status != 9) {
                // Any status replaces the border delta and forces the margin down to
                // -LayoutFlags.MAX.
                glueDelta = status;
                cm = -LayoutFlags.MAX;
            }
            rowBorder = new BorderLine(bounds, topGlueInnerSize, cm, glueDelta, lctx);

            rowLayouts.addItem(rowBorder);
            // A negative hdelta means the breaks fall short of the total; the gap is emitted as
            // Glue after the border, so hdelta -15 adds a glue of 15.
            if (hdelta < 0) {
                rowLayouts.addItem(new Glue(-hdelta, 0, 0, new BreakNode(null), true));
            }
            rowHeight = nextRow();
        } while (rowHeight >= 0);
        lastRowLayout.setFlag(RowLayout.LAST, true);
        return rowLayouts;
    }

    /**
     * Starts the first row: takes maxEnd from the first row's cells, commits them against it, fits
     * at maxEnd and computes the status for the resulting height.
     */
    private int beginRow() {
        updateMaxEnd(activeCells);
        commitCells();
        int height = fitRow(maxEnd);
        updateStatus(height);
        return height;
    }

    /**
     * After a full fit, the cells ending in the row are dropped and spanning begins. Spanning uses
     * the smallest pending top unless there is none, it reaches maxEnd, or it exceeds the row's
     * maximum height; in those cases the builder moves to the next row and fits at maxEnd. Outside
     * spanning it fits at the smallest pending top.
     */
    private int nextRow() {
        if (allFit) {
            if (rowIndex == rows.length - 1) {
                return -1;
            }
            allFit = false;
            removeFinishedCells();
            spanning = true;
        }
        int height;
        if (spanning) {
            int minTop = minPendingTop();
            if (minTop < 0 || minTop >= maxEnd || minTop > rows[rowIndex].getLimits().getMaxHeight()) {
                spanning = false;
                int prevMaxEnd = maxEnd;
                startNextRow();
                commitCells();
                height = fitRow(prevMaxEnd);
            } else {
                height = minTop;
            }
        } else {
            int minTop = minPendingTop();
            height = fitRow(minTop);
        }
        updateStatus(height);
        return height;
    }

    private void updateMaxEnd(GenericList<CellState> cellStates) {
        for (Enumerator it = new ArrayIterator<>(cellStates); it.hasNext();) {
            CellState ci = (CellState) it.next();
            maxEnd = MathHelper.max(maxEnd, ci.getEnd());
        }
    }

    /**
     * Returns the smallest non-negative pending top among the active cells, or -1 when no cell has
     * one.
     */
    private int minPendingTop() {
        int minTop = Integer.MAX_VALUE;
        boolean minTopValid = false;
        for (Enumerator it = new ArrayIterator<>(activeCells); it.hasNext();) {
            CellState ci = (CellState) it.next();
            int pendingTop = ci.getPendingTop();
            if (pendingTop >= 0) {
                minTopValid = true;
                minTop = MathHelper.min(minTop, pendingTop);
            }
        }
        return minTopValid ? minTop : -1;
    }

    private void commitCells() {
        for (Enumerator it = new ArrayIterator<>(activeCells); it.hasNext();) {
            CellState ci = (CellState) it.next();
            ci.commit(maxEnd);
        }
    }

    /**
     * Starts from 9 and combines each active cell's status at the given height through
     * LengthHelper.combine.
     */
    private void updateStatus(int row) {
        status = 9;
        for (Enumerator it = new ArrayIterator<>(activeCells); it.hasNext();) {
            CellState ci = (CellState) it.next();
            status = LengthHelper.combine(status, ci.getStatus(row));
        }
    }

    /**
     * Only cells ending in the current row are tested, so allFit stays true when none end here. On
     * a fit, the height becomes the largest fit height of those cells, cells that continue below
     * get that height, and the next row's cells are collected. Otherwise the requested height is
     * returned unchanged and the row does not advance.
     */
    private int fitRow(int height) {
        allFit = true;
        for (Enumerator it = new ArrayIterator<>(activeCells); it.hasNext();) {
            CellState ci = (CellState) it.next();
            if (ci.endsInRow(rowIndex)) {
                boolean f = ci.fits(height);
                allFit &= f;
            }
        }
        if (allFit) {
            int rowFit = 0;
            for (Enumerator it = new ArrayIterator<>(activeCells); it.hasNext();) {
                CellState ci = (CellState) it.next();
                if (ci.endsInRow(rowIndex)) {
                    rowFit = MathHelper.max(rowFit, ci.getFitHeight());
                }
            }
            for (Enumerator it = new ArrayIterator<>(activeCells); it.hasNext();) {
                CellState ci = (CellState) it.next();
                ci.finishRow(rowIndex);
                if (!ci.endsInRow(rowIndex)) {
                    ci.setFitHeight(rowFit);
                }
            }
            if (rowFit < height) {
                wrapped = true;
            }
            height = rowFit;

            advanceRow();
        }

        return height;
    }

    /**
     * Moves offset to the next row's top and gathers that row's cells, raising maxEnd as needed;
     * on the last row it does nothing. rowIndex is left for startNextRow to change.
     */
    private void advanceRow() {
        if (rowIndex < rows.length - 1) {
            offset += rows[rowIndex].getSize().getHeight();
            collectCells(nextCells, rowIndex + 1);
            updateMaxEnd(nextCells);
        }
    }

    private void removeFinishedCells() {
        for (Enumerator it = new ArrayIterator<>(activeCells); it.hasNext();) {
            CellState ci = (CellState) it.next();
            if (ci.endsInRow(rowIndex)) {
                it.remove();
            }
        }
    }

    /**
     * New cells are appended after the advance loop, so only cells carried over from earlier rows
     * are advanced.
     */
    private void startNextRow() {
        rowIndex++;
        for (Enumerator it = new ArrayIterator<>(activeCells); it.hasNext();) {
            CellState ci = (CellState) it.next();
            ci.advance();
        }
        activeCells.addRange(nextCells);
        nextCells.clear();
    }

    private TableContext getContext() {
        return context.getContext();
    }
}
