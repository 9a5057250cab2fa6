/*
 * Decides whether a table's column widths should be recomputed and, if so, runs an autofit layout
 * and stores the result as the table's int attributes. applyAutofit is the entry point: it checks
 * document, revision, merge and layout conditions through shouldAutofit and sets mode 1 when they
 * fail. Otherwise it builds an instance that gathers row layouts and starting width values.
 * runLayout then steps a LayoutWalker, running CellLayout2 passes until one overflows or the
 * walker has no further step, and replaces the table's attributes with those the walker builds.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.FloatUtil;
import com.belvovio.parser.internal.chart.render.internal.IntList;
import com.belvovio.parser.internal.chart.render.internal.ListHelper;
import com.belvovio.parser.internal.chart.render.internal.NodeUtils;
import java.util.ArrayList;
import java.util.Iterator;

final class TableAutofit {
    /**
     * Layouts for rows that have at least one cell; empty rows are left out.
     */
    private ArrayList<RowLayout> rows;
    /**
     * Starting width values read from the table format and handed to the LayoutWalker.
     */
    private IntList spacing;
    private boolean autofitFixedWidth;
    /**
     * Set by canAutofit: false when a table with grid spans has a fixed grid, or when any row has
     * grid before or after.
     */
    private boolean hasAutofitCells;

    private TableAutofit(Table table, boolean legacyFormat) {
        this.autofitFixedWidth = table.getDocumentInfo().getSettings().compat.getAutofitToFirstFixedWidthCell();
        this.rows = new ArrayList<RowLayout>();
        boolean hasGrid = false;
        for (Row row : table.getRows()) {
            RowLayout rowLayout = new RowLayout(row, legacyFormat);
            // A grid span counts even when its row is later dropped for having no cells.
            hasGrid |= rowLayout.hasGridSpan();
            if (rowLayout.getCellLayouts().size() <= 0) continue;
            ListHelper.add(this.rows, rowLayout);
        }
        this.rows.size();
        IntList intList = new IntList();
        // Legacy tables read their values from attribute 5107; other tables copy the existing int
        // attribute list. Either source may be absent, which leaves the list empty.
        if (legacyFormat) {
            IntListAttribute intListAttribute = (IntListAttribute) table.getTableFormat().getAttribute(5107);
            if (intListAttribute != null) {
                intList.addAll(intListAttribute.values);
            }
        } else {
            IntAttributeList intAttributeList = table.getTableFormat().getIntAttributes();
            if (intAttributeList != null) {
                if (intAttributeList.getMode() != 2) {
                    table.getAllowAutoFit();
                }
                intList.addAll(intAttributeList.getValues());
            }
        }
        this.spacing = intList;
        this.hasAutofitCells = TableAutofit.canAutofit(table, hasGrid);
    }

    /**
     * Tables with no rows are skipped. When shouldAutofit fails, the table is marked mode 1, with
     * the attribute list created if needed. Otherwise layout runs only when the first row does not
     * allow autofit and the attribute mode is 2, or there is no attribute list.
     */
    static void applyAutofit(Table table, boolean legacyFormat) {
        if (table.getFirstRow() == null) {
            return;
        }
        IntAttributeList intAttributeList = table.getTableFormat().getIntAttributes();
        if (!TableAutofit.shouldAutofit(table)) {
            if (intAttributeList == null) {
                intAttributeList = new IntAttributeList();
                table.getTableFormat().setIntAttributes(intAttributeList);
            }
            intAttributeList.setMode(1);
            return;
        }
        if (table.getFirstRow().getRowFormat().getAllowAutoFit()) {
            return;
        }
        boolean bl = true;
        if (intAttributeList != null) {
            bl = intAttributeList.getMode() == 2;
        }
        if (!bl) {
            return;
        }
        TableAutofit tableAutofit = new TableAutofit(table, legacyFormat);
        tableAutofit.runLayout(table);
    }

    static void applyAutofitDefault(Table table) {
        TableAutofit.markAutofit(table, 1);
    }

    /**
     * Creates an empty attribute list when there is none, then sets its mode to 1.
     */
    private static void markAutofit(Table table, int n) {
        if (table.getTableFormat().getIntAttributes() == null) {
            table.getTableFormat().setIntAttributes(new IntAttributeList());
        }
        table.getTableFormat().getIntAttributes().setMode(1);
    }

    /**
     * Returns true only if every check passes. The table must belong to a Document not loaded with
     * format 60, and isAutofitBlocked must return true. A body table without autofit needs a type
     * 5 ancestor whose attribute mode is 2. The keepAutofit setting must not apply. Some row must
     * have a cell, there must be no revisions, and hasMergedFitText must be false.
     */
    private static boolean shouldAutofit(Table table) {
        Document document = NodeUtils.cast(table.getDocument(), Document.class);
        if (document == null) {
            return false;
        }
        int n = document.getOriginalLoadFormat();
        if (n == 60) {
            return false;
        }
        if (!TableAutofit.isAutofitBlocked(table)) {
            return false;
        }
        if (!table.getAllowAutoFit() && table.isInBody()) {
            Table ancestor = (Table) table.getAncestor(5);
            IntAttributeList intAttributeList = ancestor.getTableFormat().getIntAttributes();
            if (intAttributeList == null || intAttributeList.getMode() != 2) {
                return false;
            }
        }
        if (document.getSettings().keepAutofit && table.getAllowAutoFit()) {
            return false;
        }
        if (!TableAutofit.hasCells(table)) {
            return false;
        }
        if (TableAutofit.hasAnyRevisions(table)) {
            return false;
        }
        if (TableAutofit.hasMergedFitText(table)) {
            return false;
        }
        return true;
    }

    private static boolean canAutofit(Table table, boolean hasGrid) {
        if (hasGrid && GeometryUtils.isFixedGrid(table)) {
            return false;
        }
        if (TableAutofit.hasRowFlags(table)) {
            return false;
        }
        return true;
    }

    /**
     * True when any row has grid columns before or after its cells.
     */
    static boolean hasRowFlags(Table table) {
        for (Row row : table.getRows()) {
            if (row.getRowFormat().getGridBefore() == 0 && row.getRowFormat().getGridAfter() == 0)
                continue;
            return true;
        }
        return false;
    }

    /**
     * Checks the table format and node revisions first, then each cell's format.
     */
    private static boolean hasAnyRevisions(Table table) {
        if (table.getTableFormat().hasRevisions() || table.hasNodeRevisions()) {
            return true;
        }
        for (Row row : table.getRows()) {
            for (Cell cell : row.getCells()) {
                if (!cell.getCellFormat().hasRevisions()) continue;
                return true;
            }
        }
        return false;
    }

    /**
     * True as soon as one row has a first cell.
     */
    private static boolean hasCells(Table table) {
        for (Row row : table.getRows()) {
            Iterator<Cell> iterator = row.getCells().iterator();
            if (!iterator.hasNext()) continue;
            iterator.next();
            return true;
        }
        return false;
    }

    /**
     * Returns true on the first row whose header flag or cell spacing differs from the first
     * row's, or on the first cell that fails the merge test. Once every row passes, the result is
     * true only when the first row is a header and fit text is set, either on the table style or
     * on any cell.
     */
    private static boolean hasMergedFitText(Table table) {
        Row row = table.getFirstRow();
        if (row == null) {
            return false;
        }
        TableStyle style = NodeUtils.cast(table.getStyle(), TableStyle.class);
        boolean fitText = style != null && style.getCellFormat().getFitText();
        boolean isHeader = row.isHeader();
        int cellSpacing = row.getCellSpacing();
        for (Row currentRow : table.getRows()) {
            // Rows must share the first row's header flag and cell spacing.
            if (isHeader != currentRow.isHeader() || cellSpacing != currentRow.getCellSpacing()) {
                return true;
            }
            Cell mergeStart = null;
            for (Cell cell : currentRow.getCells()) {
                CellMergeInfo cellMergeInfo = cell.getCellFormat();
                // A cell passes with a positive grid span, or with merge value 2 after a cell in
                // the same row set value 1 that no later value 0 has cleared. Example: a span 0
                // cell with merge 2 and no earlier merge 1 makes the method return true.
                if (cellMergeInfo.getGridSpan() > 0 || cellMergeInfo.getHorizontalMerge() == 2 && mergeStart != null) {
                    switch (cellMergeInfo.getHorizontalMerge()) {
                        case 0: {
                            mergeStart = null;
                            break;
                        }
                        case 1: {
                            mergeStart = cell;
                            break;
                        }
                        default:
                            break;
                    }
                    if (!cellMergeInfo.getFitText()) continue;
                    fitText = true;
                    continue;
                }
                return true;
            }
        }
        return isHeader && fitText;
    }

    private void runLayout(Table table) {
        table.getFirstRow().getRowFormat().getAllowAutoFit();
        // -1 when cell spacing is not allowed; otherwise the first row's cell spacing.
        int n = table.getAllowCellSpacing() ? table.getFirstRow().getCellSpacing() : -1;
        LayoutWalker layoutWalker = new LayoutWalker(this.spacing, this.rows, n, false, this.autofitFixedWidth);
        boolean overflow = false;
        while (layoutWalker.hasNext()) {
            layoutWalker.advance();
            // overflow is sticky: once a pass overflows, each later advance still runs one pass
            // and then stops stepping. Without overflow, passes repeat until step returns false.
            while (!(overflow |= this.layoutPass(table, layoutWalker.getCursor())) && layoutWalker.step()) {
            }
        }
        // The walker's attributes are built with this flag on only when the table can autofit, the
        // walker is not done and no pass overflowed.
        boolean bl = this.hasAutofitCells && !layoutWalker.isDone() && !overflow;
        IntAttributeList intAttributeList = layoutWalker.buildAttributes(table, bl);
        // Replaces any earlier attribute list, including the one read in the constructor.
        table.getTableFormat().setIntAttributes(intAttributeList);
    }

    private boolean layoutPass(Table table, LayoutCursor layoutCursor) {
        int n = GeometryUtils.computeGridWidth(table, GeometryUtils.getLeadingWidth(table));
        int n2 = NodeUtils.toLeftIndentValue(table.getLeftIndent());
        int n3 = table.getFirstRow().getCellSpacing();
        int n4 = 0;
        // A first-cell offset applies only when the compat flag is off and the table is not in the
        // body. It is the larger of the cell's leading width and its width scaled by
        // FloatUtil.scaleTo.
        if (!table.getDocument().getSettings().compat.isFirstCellOffset() && !table.isInBody()) {
            Cell cell = table.getFirstRow().getFirstCell();
            int n6 = GeometryUtils.getCellWidth(cell);
            int n7 = FloatUtil.scaleTo(n6, 2);
            int n8 = GeometryUtils.getCellLeadingWidth(cell);
            n4 = Math.max(n8, n7);
        }
        CellLayout2 cellLayout2 = new CellLayout2(layoutCursor, this.autofitFixedWidth, n, n4, table.getPreferredWidth(), n2, n3);
        cellLayout2.layout();
        return cellLayout2.isOverflow();
    }

    /**
     * Owner node type 19 always gives false. A table without autofit and with a non-auto preferred
     * width gives true. Otherwise the result is true unless the first paragraph, reached through
     * leading tables, is inline.
     */
    static boolean isAutofitBlocked(Table table) {
        if (table.getOwnerNode().getNodeType() == 19) {
            return false;
        }
        if (!table.getAllowAutoFit() && !table.getPreferredWidth().isAuto()) {
            return true;
        }
        Paragraph paragraph = TableAutofit.findParagraph(table);
        boolean bl = paragraph != null && TableAutofit.hasInlineText(paragraph);
        return !bl;
    }

    private static Paragraph findParagraph(Table table) {
        // Descends through nested leading tables to the first paragraph.
        Node node = table;
        while (node != null && node.getNodeType() == 5 && ((Table) node).hasAnyCell()) {
            node = ((Table) node).getFirstRow().getFirstCell().getNextNode();
        }
        // The loop ends on a node that is not a table with cells; only node type 8 is returned as
        // a paragraph.
        if (node != null && node.getNodeType() == 8) {
            return (Paragraph) node;
        }
        return null;
    }

    private static boolean hasInlineText(Paragraph paragraph) {
        ParagraphProperties paragraphProperties = paragraph.getProperties(1);
        return paragraphProperties.isInline();
    }
}
