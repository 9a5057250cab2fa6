package com.belvovio.parser.internal.c.a.p;

import com.belvovio.parser.internal.c.a.p.exceptions.PdfException;
import com.belvovio.parser.internal.c.a.p.internal.helpers.AttributeNames;
import com.belvovio.parser.internal.c.a.p.internal.helpers.TypeHelper;
import com.belvovio.parser.internal.scriptdetection.LoggerFactory;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.BooleanConverter;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.CharHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Convert2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.DeepCloneable;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.DoubleParser;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.parser.internal.xml.dom.AttributeReader;
import com.belvovio.parser.internal.xml.dom.HtmlWriter;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Table row.
 */
public final class Row implements DeepCloneable {
    /**
     * Height of the row content without the border.
     */
    private double contentHeight;
    /**
     * Stays null until getDefaultCellTextState is called, which creates it. Code that must not
     * create it reads the field directly.
     */
    private TextState defaultCellTextState;
    /**
     * Fixed height of a row.
     */
    private double fixedRowHeight;
    /**
     * Sum of the widths of the placed cells.
     */
    private double cellWidthSum;
    /**
     * Background color.
     */
    private Color backgroundColor;
    /**
     * Number of cells to place.
     */
    private int maxCellCount;
    /**
     * Determines whether the row will be moved to a new page if it cannot fit
     * in the remaining space.
     */
    private boolean inNewPage;
    /**
     * Row height.
     */
    private double layoutHeight;
    /**
     * Cell collection.
     */
    private Cells cells;
    /**
     * Determines whether the row can be split across pages.
     */
    private boolean rowBroken;
    /**
     * Default cell border.
     */
    private BorderInfo defaultCellBorder;
    /**
     * Border of row
     */
    private BorderInfo border;
    /**
     * Minimal height of a row.
     */
    private double minRowHeight;
    /**
     * Whether the row starts at the top of the page.
     */
    private boolean atPageTop;
    /**
     * Row padding takes precedence over the table's default cell padding. Either one only fills
     * cells whose margin is null.
     */
    private MarginInfo defaultCellPadding;
    private VerticalAlignment verticalAlignment = VerticalAlignment.None;

    static private final Logger LOGGER = LoggerFactory.getLogger(Row.class.getName());
    /**
     * List of operators defining row visual appearance.
     */
    private GenericList<Operator> operators;

    /**
     * Applies the table and row defaults to the cells.
     */
    void applyTableDefaults(Table table) {
        // Text states are merged in this order: table default, column state, row default, then the
        // cell's own default. The cell's own state is applied last.
        for (int j = 0; j < getCells().getCount(); j++) {
            Cell cell = getCells().get_Item(j);
            cell.mergeTextState(table.getDefaultCellTextState());
            // The column text states array is indexed by cell position, so it needs at least as
            // many entries as this row has cells.
            if (table.getColumnTextStates() != null
                    && table.getColumnTextStates()[j] != null) {
                if (!cell.isOverrideByFragment()) {
                    cell.mergeTextState(table.getColumnTextStates()[j]);
                }
            }
            // Tests the field, not the getter, so a row without its own text state does not get an
            // empty one created here.
            if (defaultCellTextState != null) {
                cell.mergeTextState(getDefaultCellTextState());
            }

            cell.mergeTextState(cell.getDefaultCellTextState());
            // A cell's own border wins; otherwise the row default is used before the table
            // default. The default object is assigned, not copied, so several cells can share the
            // same instance.
            if (cell.getBorder() == null) {
                if (getDefaultCellBorder() != null) {
                    cell.setBorder(getDefaultCellBorder());
                } else if (table.getDefaultCellBorder() != null) {
                    cell.setBorder(table.getDefaultCellBorder());
                }
            }

            // The border is cloned before its edges are changed, so a shared default border object
            // is not altered for other cells or rows.
            if (getBorder() != null) {
                if (cell.getBorder() == null) {
                    cell.setBorder(new BorderInfo());
                } else {
                    cell.setBorder(TypeHelper.cast(cell.getBorder().deepClone(),
                        BorderInfo.class));
                }
                // The left edge goes only to the first cell and the right edge only to the last.
                // Top and bottom go to every cell, even when they are null.
                if (j == 0 && getBorder().getLeft() != null) {
                    cell.getBorder().setLeft(getBorder().getLeft());
                }
                cell.getBorder().setTop(getBorder().getTop());
                cell.getBorder().setBottom(getBorder().getBottom());
                if (j == (getCells().getCount() - 1)
                    && getBorder().getRight() != null) {
                    cell.getBorder().setRight(getBorder().getRight());
                }
            }

            if (getDefaultCellPadding() != null && cell.getMargin() == null) {
                cell.setMargin(getDefaultCellPadding());
            }
            // Runs after the row padding, so it applies only when neither the cell nor the row
            // supplies a margin.
            if (table.getDefaultCellPadding() != null
                    && cell.getMargin() == null) {
                cell.setMargin(table.getDefaultCellPadding());
            }
        }
    }

    /**
     * @param cellIdx - index of the cell after the one to update
     * @return the cell before the given index
     */
    private Cell updateColumnSpan(int cellIdx) {
        // Calculate finished cell current column span.
        int columnSpan = 0;
        // Requires cellIdx >= 1.
        Cell overflowCellBefore = getCells().get_Item(cellIdx - 1);
        if (overflowCellBefore.isHorizontalMerge()) {
            // Counts back from the cell before cellIdx, including the first unmerged cell it
            // meets. Example: cells 2 to 4 merged and cell 1 not, with cellIdx 5, give a span of
            // 4. If every cell down to index 0 is merged, the span equals cellIdx.
            for (int i = cellIdx - 1; i >= 0; i--) {
                columnSpan++;
                if (!getCells().get_Item(i).isHorizontalMerge()) {
                    break;
                }
            }
            overflowCellBefore.setColSpan(columnSpan);
        }
        return overflowCellBefore;
    }

    /**
     * @param cellIdx - index of the cell after the last placed one
     */
    private void adjustEdgeCells(int cellIdx) {
        Cell firstRowCell = getCells().get_Item(0);
        Cell overflowCellBefore = updateColumnSpan(cellIdx);
        if (!firstRowCell.isFirstInRow() && firstRowCell.isHidden()) {
            if (!firstRowCell.isHorizontalMerge()) {
                if (firstRowCell.getColSpan() == 1) {
                    firstRowCell.setSpanFlag(true);
                    overflowCellBefore.setSpanFlag(true);
                }
            }
        }
        if (overflowCellBefore.isHidden()) {
            overflowCellBefore.setOverflowHidden(false);
            if (overflowCellBefore.getColSpan() > 1) {
                overflowCellBefore.setSpanEdge(true);
            }
        }
    }

    /**
     * Limits the placed cells to those that fit into the table width.
     *
     * @param tableWidth - available table width
     */
    private void breakAtWidth(Table table, double tableWidth) {
        // Only tables with broken mode 1 or 2 are cut at the page width; otherwise maxCellCount
        // keeps every cell.
        if (table.getBroken() == 1 || table.getBroken() == 2) {
            // Cells after the repeating columns map onto the last columns of the table. Example: 6
            // table columns, 4 row cells and 1 repeating column give delta 2, so cell 1 reads
            // column 3.
            int delta = table.getMaxCellCount() - getMaxCellCount();
            double widthStore = 0;
            // Runs to getCount() inclusive, so the width of the column after the last cell is also
            // read.
            for (int cellIdx = 0; cellIdx <= getCells().getCount(); cellIdx++) {
                double width = table.getColumnWidthAt(cellIdx >= table
                    .getRepeatingColumnsCount() ? cellIdx + delta : cellIdx);

                // The cellIdx > 0 test keeps at least the first cell on the page, whatever its
                // width.
                if ((widthStore + width) > tableWidth && cellIdx > 0) {

                    double sumRepeatingWidth = table.getRepeatingColumnsWidth();
                    // The first column after the repeating ones is shrunk to the width left beside
                    // them instead of being cut. The new width is stored in the table's resolved
                    // widths, so later rows see it too.
                    if (width > tableWidth - sumRepeatingWidth
                        && cellIdx == table.getRepeatingColumnsCount()) {
                        double shrunkWidth = tableWidth - sumRepeatingWidth;
                        table.getResolvedColumnWidths()[cellIdx + delta] = shrunkWidth;
                        getCells().get_Item(cellIdx).setWidth(shrunkWidth);
                        widthStore += shrunkWidth;
                        continue;
                    }

                    // Only the cells before this one are placed.
                    setMaxCellCount(cellIdx);
                    adjustEdgeCells(cellIdx);

                    // Empty the merged cells that lie after the table width.
                    if (cellIdx < getCells().getCount()
                        && getCells().get_Item(cellIdx).isHorizontalMerge()) {
                        // Merged cells past the cut get a single space so they render empty. The
                        // merged cell just before the first unmerged one gets a col span equal to
                        // the merged cells counted from cellIdx. Example: cellIdx 3 with cells 3
                        // and 4 merged and cell 5 unmerged gives cell 4 a span of 2.
                        for (int i = cellIdx; i < getCells().getCount(); i++) {
                            if (getCells().get_Item(i).isHorizontalMerge()) {
                                getCells().get_Item(i).getParagraphs().clear();
                                getCells()
                                    .get_Item(i)
                                    .getParagraphs()
                                    .add(new TextFragment(CharHelper
                                        .charToString(' ')));
                            } else {
                                getCells().get_Item(i - 1).setColSpan(i - cellIdx);
                                break;
                            }
                        }
                        getCells().get_Item(cellIdx).setHidden(false);
                    }
                    break;
                }
                // Check the cell before this one for a hidden merged cell.
                if (cellIdx != getCells().getCount()
                    && !getCells().get_Item(cellIdx).isHorizontalMerge()
                    && cellIdx > 0) {
                    if (getCells().get_Item(cellIdx - 1).isHorizontalMerge()) {
                        adjustEdgeCells(cellIdx);
                    }
                }
                widthStore += width;
            }
        }
    }

    private boolean allCellsLaidOut() {
        // An empty row counts as fully laid out.
        boolean flag = true;
        for (Cell c : getCells()) {
            if (!c.isFinished()) {
                flag = false;
            }
        }
        return flag;
    }

    /**
     * Hides the HTML fragments of the cell, also in nested tables.
     */
    private void clearCellLayout(Cell cell) {
        // Recurses into nested tables at any depth; paragraphs that are neither HTML fragments nor
        // tables are left as they are.
        for (BaseParagraph paragraph : cell.getParagraphs()) {
            if (TypeHelper.isInstance(paragraph, HtmlFragment.class)) {
                TypeHelper.cast(paragraph, HtmlFragment.class).setVisible(false);
            } else if (TypeHelper.isInstance(paragraph, Table.class)) {
                for (Row r : TypeHelper.cast(paragraph, Table.class).getRows()) {
                    for (Cell c : r.getCells()) {
                        clearCellLayout(c);
                    }
                }
            }
        }
    }

    /**
     * Lays out and renders the row.
     *
     * @param pdfPageYPos - current Y position on the page
     * @param pdfPageXPos - current X position on the page
     * @param startIdx - receives the first row to render again
     */
    boolean layout(Table table, double[] pdfPageYPos, double[] pdfPageXPos, boolean textIsAutoDetect,
        double pdfPageWidth, double pageOffset, Page page,
        int[] startIdx) {
        // pdfPageYPos and pdfPageXPos are one-element arrays used as in/out values. Y moves down
        // by the row height and X moves right by each placed cell width.
        setAtPageTop(false);
        page.setLayoutMode(true);
        // Measurement runs in layout mode, limited to the height left above pageOffset.
        page.setAvailableHeight(pdfPageYPos[0] - pageOffset);
        boolean rowExceedPage = measureCells(table, page, pdfPageYPos[0], pageOffset,
            table.getRows().indexOf(this));
        page.setLayoutMode(false);

        // In landscape the page width serves as the height.
        double pageHeight = page.getPageInfo().isLandscape() ? page
            .getPageInfo().getWidth() : page.getPageInfo().getHeight();

        // Uses exact floating-point equality. The row counts as at the page top only when Y equals
        // the top position computed the same way from the margins.
        setAtPageTop(pdfPageYPos[0]
            == (pageHeight - page.getPageInfo().getMargin().getTop() - table.getMargin().getTop()));
        if (rowExceedPage && !isAtPageTop()) {
            // A breakable row stops here only when every cell is finished; otherwise it falls
            // through to rendering on this page.
            if (isRowBroken()) {
                if (allCellsLaidOut()) {
                    return false;
                }
            } else {
                // Measure the row as moved to a new page.
                double paddings = Table.getTopBottomBorderWidth(table
                    .getBorder())
                    + table.getAbsoluteTop()
                    + table.getMargin().getBottom();

                double pureHeight = page.getPageInfo().getPureHeight()
                    - paddings;
                // A negative height means even an empty page cannot hold the table margins and
                // borders.
                if (pureHeight < 0) {
                    throw new PdfException(
                        "There are not enough space on page to place paragraph");
                }

                // Clone current row: so measure method will not change the
                // splitter row objects.
                Row clone = TypeHelper.cast(deepClone(), Row.class);
                page.setLayoutMode(true);
                page.setAvailableHeight(pureHeight);
                // atPageTop is reused here to hold whether the clone still exceeds a fresh page,
                // not the row's position.
                setAtPageTop(clone.measureCells(table, page, pageHeight
                        - page.getPageInfo().getMargin().getTop()
                        - paddings - table.getMargin().getTop(),
                    page.getPageInfo().getMargin().getBottom()
                        + table.getRepeatingRowsHeight(), table.getRows()
                        .indexOf(this)));
                page.setLayoutMode(false);
                if (isAtPageTop()) {
                    // The row does not fit fully even on a new page.
                    for (Cell c : clone.getCells()) {
                        // Returns true, the same value as for a row that fits, and renders nothing
                        // when a finished cell of the clone has content.
                        if (c.isFinished()) {
                            if (c.getParagraphs().getCount() > 0) {
                                return true;
                            }
                        }
                    }
                } else {
                    // Clean for splitting paragraph for rollback layout
                    for (Cell c : getCells()) {
                        if (c.isSplit()) {
                            clearCellLayout(c);
                        }
                    }
                }
                for (Cell c : getCells()) {
                    if (c.isSplit() && c.getRowSpan() > 1
                        && c.isHorizontalMerge()) {
                        // A split cell spanning several rows sends layout back to the first row of
                        // the span. It clears the operators of the earlier rows so they are drawn
                        // again. Example: row index 5 with row span 3 gives startIdx 3.
                        startIdx[0] = table.getRows().indexOf(this)
                            - c.getRowSpan() + 1;
                        for (int i = startIdx[0]; i < table.getRows().indexOf(
                            this); i++) {
                            table.getRows().get_Item(i).getOperators().clear();
                        }
                    }
                }
                // The row fits on a new page, so nothing is rendered here and false is returned.
                if (!isAtPageTop()) {
                    return false;
                }
            }
        }

        if (!textIsAutoDetect) {
            // Reset to all cells before breakAtWidth, which may lower it to fit the current page
            // width.
            setMaxCellCount(getCells().getCount());
            breakAtWidth(table, pdfPageWidth);

            GenericList<Operator> rowOperators = new GenericList<Operator>();
            setCellWidthSum(0);// Sums the row width during layout
            for (int cellIdx = 0; cellIdx < getMaxCellCount(); cellIdx++) {
                Cell cell = getCells().get_Item(cellIdx);
                cell.place(pdfPageXPos[0], pdfPageYPos[0], this, table, cellIdx,
                    contentHeight);
                pdfPageXPos[0] += cell.getWidth();
                setCellWidthSum(getCellWidthSum() + cell.getWidth());
                GenericList<Operator> cellOperators = new GenericList<Operator>();
                double radius = 0;
                if (table.getBorder() != null) {
                    radius = table.getBorder().getRoundedBorderRadius();
                }
                // Border radius operators are added for hidden cells too; only content rendering
                // is skipped for them.
                cell.applyBorderRadius(rowOperators, radius);
                if (!cell.isHidden()) {
                    cellOperators.addRange(cell.renderContent(table, page,
                        contentHeight, isRowBroken()));
                    rowOperators.addRange(cellOperators);
                }
            }

            // Add row background operator
            if (Color.op_Inequality(getBackgroundColor(),
                Color.Empty) && getCells().getCount() > 0) {
                Cell firstCell = getCells().get_Item(0);
                Cell lastCell = getCells().get_Item(getMaxCellCount() - 1);
                Table.drawBackground(
                    new Point(firstCell.getBounds().getLLX(), firstCell
                        .getBounds().getURY()), lastCell.getBounds().getURX()
                        - firstCell.getBounds().getLLX(), firstCell
                        .getBounds().getLLY()
                        - firstCell.getBounds().getURY(), getBackgroundColor(),
                    getOperators(), 0, 0.0);
            }
            getOperators().addRange(rowOperators);
        }
        // PDF Y grows upward, so the next row starts lower. This runs even when textIsAutoDetect
        // skips rendering.
        pdfPageYPos[0] -= getLayoutHeight(); // Y position for the next row
        return !rowExceedPage;
    }

    /**
     * Scales the rows of a single nested table to the fixed row height.
     */
    private void scaleNestedRows(Cell cell) {
        if (cell.getParagraphs().getCount() == 1
            && (cell.getParagraphs().get_Item(0) instanceof Table)) {
            // Example: fixed height 20 and cell height 40 give a scale of 0.5, halving each inner
            // fixed height. Inner rows with no fixed height stay at 0.
            double scale = getFixedRowHeight() / cell.getHeight();
            for (Row innerRow : TypeHelper.cast(
                cell.getParagraphs().get_Item(0), Table.class).getRows()) {
                innerRow.setFixedRowHeight(innerRow.getFixedRowHeight() * scale);
            }
        }
    }

    /**
     * @param page - hypothetical page the row should be placed at
     * @return the row height
     */
    final double measure(Table table, Page page, double pdfPageXPos, double pageOffset) {
        // Its pdfPageXPos is passed as the top of the row; despite the name it is not an X
        // coordinate here.
        measureCells(table, page, pdfPageXPos, pageOffset,
            table.getRows().indexOf(this));
        return getLayoutHeight();
    }

    /**
     * @param pdfPageXPos - top of the row
     * @param pdfPageYPos - bottom limit of the row
     * @param rowIdx - index of the row in the table
     * @return whether the row exceeds the page
     */
    private boolean measureCells(Table table, Page page, double pdfPageXPos, double pdfPageYPos,
        int rowIdx) {
        double rowPadding = 0;
        double cellWidth;
        // contentHeight is recomputed from zero on each call, and layout later passes it to cell
        // placement and rendering.
        contentHeight = 0;
        boolean exceedPage = false;
        for (int cellIdx = 0; cellIdx < getCells().getCount(); cellIdx++) {
            Cell cell = getCells().get_Item(cellIdx);
            // Hidden cells take the height of the tallest cell before them.
            if (cell.isHidden() && (cell.getRowSpan() == 1 || cell.isHorizontalMerge())) {
                for (int i = cellIdx; i >= 0; i--) {
                    if (getCells().get_Item(i).getHeight() > cell.getHeight()) {
                        cell.setHeight(getCells().get_Item(i).getHeight());
                    }
                }
            } else {
                // Skip the merged cell that continues a row span.
                if (!(cell.getRowSpan() > 1
                    && cell.getRowSpan() == (rowIdx + 1)
                    && cell.getColSpan() > 1
                    && cell.getColSpan() - 1 == cellIdx && cell.isHorizontalMerge())) {

                    // rowPadding is overwritten for each measured cell, so the layout height uses
                    // the top and bottom border width of the last measured cell.
                    rowPadding = Table.getTopBottomBorderWidth(cell.getBorder());
                    double leftPadding = 0;
                    double rightPadding = 0;
                    if (cell.getBorder() != null) {
                        leftPadding = Table.getOuterLineWidth(cell.getBorder()
                            .getLeft());
                        rightPadding = Table.getOuterLineWidth(cell.getBorder().getRight());
                    }

                    cellWidth = cell.getWidth();
                    // Example: col span 3 at index 4 adds the widths of cells 3 and 2. Indexes
                    // below 0 are skipped.
                    if (cell.getColSpan() > 1) {
                        // Add the widths of the cells this one spans.
                        for (int k = cellIdx - 1; k > cellIdx
                            - cell.getColSpan(); k--) {
                            if (k >= 0) {
                                cellWidth += getCells().get_Item(k).getWidth();
                            }
                        }
                    }

                    // Bounds are relative in X: from the left border width to the spanned width
                    // less the right border width. In Y they run from the bottom limit to the top.
                    cell.setBounds(new Rectangle(leftPadding, pdfPageYPos,
                        cellWidth - rightPadding, pdfPageXPos));

                    // The last argument, like the tests below, treats any fixed height other than
                    // +0.0 as set. -0.0 counts as set because raw bits are compared.
                    exceedPage |= cell.layoutCell(table, page, pdfPageYPos,
                        pdfPageXPos, Double
                            .doubleToRawLongBits(getFixedRowHeight()) != 0);
                    if (Double.doubleToRawLongBits(getFixedRowHeight()) != 0) {
                        contentHeight = getFixedRowHeight() - rowPadding;
                        // Example: top 100, fixed height 30 and bottom limit 80 give 70, below 80,
                        // so the row exceeds the page.
                        if (pdfPageXPos - getFixedRowHeight() < pdfPageYPos) {
                            exceedPage = true;
                        }
                        if (cell.getHeight() > getFixedRowHeight()) {
                            // Decrease each row: nested rows proportionally
                            scaleNestedRows(cell);
                            cell.setHeight(contentHeight);
                        }
                    } else {
                        if (cell.getRowSpan() > 1 && !cell.isHorizontalMerge()) {
                            // Spreads the cell height evenly over the spanned rows and only ever
                            // raises their minimums. Example: height 60 with row span 3 needs 20
                            // in each of the three rows.
                            for (int k = rowIdx; k < rowIdx + cell.getRowSpan(); k++) {
                                if (k >= 0 && k < table.getRows().getCount()) {
                                    if ((cell.getHeight() / cell.getRowSpan()) > table
                                        .getRows().get_Item(k)
                                        .getMinRowHeight()) {
                                        table.getRows()
                                            .get_Item(k)
                                            .setMinRowHeight(
                                                (cell.getHeight() / cell
                                                    .getRowSpan()));
                                    }
                                }
                            }
                        }
                        if (cell.getHeight() > contentHeight) {
                            if (cell.getRowSpan() == 1) {
                                contentHeight = cell.getHeight();
                            } else {
                                double val = (cell.getHeight() / cell
                                    .getRowSpan());
                                // Sets the row at rowIdx, which is this row when rowIdx comes from
                                // indexOf(this). The minimum only rises.
                                table.getRows()
                                    .get_Item(rowIdx)
                                    .setMinRowHeight(
                                        val > getMinRowHeight() ? val
                                            : getMinRowHeight());
                            }
                        }
                        // The minimum row height applies even when no cell is taller. With a fixed
                        // height this branch is skipped.
                        contentHeight = getMinRowHeight() > contentHeight ? getMinRowHeight()
                            : contentHeight;
                    }
                }
            }
        }
        setLayoutHeight(contentHeight + rowPadding);
        return exceedPage;
    }

    /** {@inheritDoc} */
    @Override
    public Object deepClone() {
        // Cells, borders and padding are deep copied. The text state and background color are
        // shared, and the operator list is new but holds the same operators. Layout state and
        // vertical alignment are not copied, so the clone starts with zero heights and
        // VerticalAlignment.None.
        Row row = new Row();
        for (Cell cell : getCells()) {
            row.getCells().add(TypeHelper.cast(cell.deepClone(), Cell.class));
        }
        if (getDefaultCellBorder() != null) {
            row.setDefaultCellBorder(TypeHelper.cast(getDefaultCellBorder()
                .deepClone(), BorderInfo.class));
        }
        row.setBackgroundColor(getBackgroundColor());
        if (getBorder() != null) {
            row.setBorder(TypeHelper.cast(getBorder().deepClone(),
                BorderInfo.class));
        }
        row.setMaxCellCount(getMaxCellCount());
        row.setMinRowHeight(getMinRowHeight());
        row.setFixedRowHeight(getFixedRowHeight());
        row.setInNewPage(isInNewPage());
        row.setRowBroken(isRowBroken());
        row.setDefaultCellTextState(getDefaultCellTextState());
        row.setOperators(new GenericList<Operator>());
        row.getOperators().addRange(getOperators());
        if (getDefaultCellPadding() != null) {
            row.setDefaultCellPadding(TypeHelper.cast(getDefaultCellPadding().deepClone(), MarginInfo.class));
        }
        return row;
    }

    void writeProperties(HtmlWriter writer) {
        writer.writeStartElement("Row");
        // Attributes are written only when they differ from a new row's defaults. They use the
        // same names that readProperties looks up.
        if (Color.op_Inequality(getBackgroundColor(), Color.Empty)) {
            writer.writeAttribute("BackgroundColor", getBackgroundColor().toString());
        }
        if (Double.doubleToRawLongBits(getMinRowHeight()) != 0) {
            writer.writeAttribute("MinRowHeight",
                DoubleParser.formatDouble(getMinRowHeight()));
        }
        if (isInNewPage()) {
            writer.writeAttribute("IsInNewPage",
                BooleanConverter.formatBoolean(isInNewPage()));
        }
        if (isRowBroken()) {
            writer.writeAttribute("IsRowBroken",
                BooleanConverter.formatBoolean(isRowBroken()));
        }
        if (Double.doubleToRawLongBits(getFixedRowHeight()) != 0) {
            writer.writeAttribute("FixedRowHeight",
                DoubleParser.formatDouble(getFixedRowHeight()));
        }
        if (getDefaultCellPadding() != null && !getDefaultCellPadding().isEmpty()) {
            writer.writeStartElement("DefaultCellPadding");
            getDefaultCellPadding().writeProperties(writer);
            writer.writeEndElement();
        }
        if (getDefaultCellBorder() != null) {
            writer.writeStartElement("DefaultCellBorder");
            getDefaultCellBorder().writeProperties(writer);
            writer.writeEndElement();
        }
        if (getBorder() != null) {
            writer.writeStartElement("Border");
            getBorder().writeProperties(writer);
            writer.writeEndElement();
        }
        // The getter never returns null, so a default text state element is always written.
        if (getDefaultCellTextState() != null) {
            getDefaultCellTextState().writeProperties(writer,
                "DefaultCellTextState");
        }
        for (Cell curCell : getCells()) {
            curCell.writeProperties(writer);
        }
        writer.writeEndElement();
    }

    void readProperties(AttributeReader reader) {
        int attrCount;
        attrCount = reader.getAttributeCount();
        for (int attrIdx = 0; attrIdx < attrCount; attrIdx++) {
            reader.moveToAttribute(attrIdx);
            // Case numbers are positions in ATTRIBUTE_NAMES: 0 to 4 are attributes and 5 to 9
            // child elements. Reordering the names changes which case runs. Unknown names fall to
            // the default and are ignored.
            switch (ATTRIBUTE_NAMES.indexOf(reader.getName())) {
                case 0:
                    setBackgroundColor(Color.parse(reader.getValue()));
                    break;
                case 1:
                    setMinRowHeight(Convert2.toDouble(reader.getValue()));
                    break;
                case 2:
                    setInNewPage(Convert2.toBoolean(reader.getValue()));
                    break;
                case 3:
                    setRowBroken(Convert2.toBoolean(reader.getValue()));
                    break;
                case 4:
                    setFixedRowHeight(Convert2.toDouble(reader.getValue()));
                    break;
                default:
                    break;
            }
        }
        boolean readed = false;
        // A child element read by its reader leaves the next node current.
        while ((readed) || reader.hasNextNode()) {
            readed = false;
            switch (reader.getNodeType()) {
                case 1: // element
                    switch (ATTRIBUTE_NAMES.indexOf(reader.getName())) {
                        case 5: {
                            Cell cell = new Cell();
                            cell.readProperties(reader);
                            getCells().add(cell);
                            readed = true;
                            break;
                        }
                        case 6:
                            setBorder(new BorderInfo());
                            getBorder().readProperties(reader);
                            readed = true;
                            break;
                        case 7:
                            setDefaultCellBorder(new BorderInfo());
                            getDefaultCellBorder().readProperties(reader);
                            readed = true;
                            break;
                        case 8:
                            setDefaultCellPadding(new MarginInfo());
                            getDefaultCellPadding().readProperties(reader);
                            readed = true;
                            break;
                        case 9:
                            setDefaultCellTextState(new TextState());
                            getDefaultCellTextState().readProperties(reader);
                            readed = true;
                            break;
                        default:
                            break;
                    }
                    break;
                case 3: // text
                    // Text inside a row is only logged, never stored.
                    LOGGER.log(Level.INFO, reader.getValue());
                    break;
                case 15: // end element
                    // Reading stops at the closing Row element; end elements with other names are
                    // passed over. If the input ends first, the loop simply ends.
                    if ("Row".equals(reader.getName())) {
                        return;
                    }
                    break;
                default:
                    break;
            }
        }
    }

    static private final AttributeNames ATTRIBUTE_NAMES = new AttributeNames(
        "BackgroundColor", "MinRowHeight", "IsInNewPage", "IsRowBroken",
        "FixedRowHeight", "Cell", "Border", "DefaultCellBorder",
        "DefaultCellPadding", "DefaultCellTextState");

    /**
     * Creates an empty instance of table row.
     */
    public Row() {
        // Color.Empty means no background is drawn. Cells and operators are never null for a new
        // row.
        setBackgroundColor(Color.Empty);
        setCells(new Cells());
        setOperators(new GenericList<Operator>());
    }

    /**
     * Gets or sets the background color.
     *
     * @return - color
     * @see Color
     */
    public Color getBackgroundColor() {
        return backgroundColor;
    }

    /**
     * Gets or sets the background color.
     *
     * @param value - color
     * @see Color
     */
    public void setBackgroundColor(Color value) {
        backgroundColor = value;
    }

    /**
     * Gets or sets the border.
     *
     * @return the border
     */
    public BorderInfo getBorder() {
        return border;
    }

    /**
     * Gets or sets the border.
     *
     * @param value - the border
     */
    public void setBorder(BorderInfo value) {
        border = value;
    }

    /**
     * @return the number of cells to place
     */
    final int getMaxCellCount() {
        return maxCellCount;
    }

    /**
     * @param maxCellCount - the number of cells to place
     */
    final void setMaxCellCount(int maxCellCount) {
        this.maxCellCount = maxCellCount;
    }

    /**
     * Gets or sets the cell collection.
     *
     * @return the cell collection
     */
    public Cells getCells() {
        return cells;
    }

    /**
     * Gets or sets the cell collection.
     *
     * @param value - the cell collection
     */
    public void setCells(Cells value) {
        cells = value;
    }

    /**
     * Gets or sets the default cell border.
     *
     * @return the default cell border
     * @see BorderInfo
     */
    public BorderInfo getDefaultCellBorder() {
        return defaultCellBorder;
    }

    /**
     * Gets or sets the default cell border.
     *
     * @param value - the default cell border
     * @see BorderInfo
     */
    public void setDefaultCellBorder(BorderInfo value) {
        defaultCellBorder = value;
    }

    /**
     * Gets or sets the minimum row height.
     *
     * @return the minimum row height
     */
    public double getMinRowHeight() {
        return minRowHeight;
    }

    /**
     * Gets or sets the minimum row height.
     *
     * @param value - the minimum row height
     */
    public void setMinRowHeight(double value) {
        minRowHeight = value;
    }

    /**
     * Gets or sets the fixed row height.
     *
     * @return fixed row height
     */
    public double getFixedRowHeight() {
        return fixedRowHeight;
    }

    /**
     * Gets or sets the fixed row height.
     *
     * @param value - fixed row height
     */
    public void setFixedRowHeight(double value) {
        fixedRowHeight = value;
    }

    /**
     * @return the layoutHeight
     */
    double getLayoutHeight() {
        return layoutHeight;
    }

    /**
     * @param layoutHeight - the layoutHeight to set
     */
    void setLayoutHeight(double layoutHeight) {
        this.layoutHeight = layoutHeight;
    }

    /**
     * Gets or sets a value indicating whether this row should in new page.
     * Specifies whether the row will be moved to a new page if it cannot fit in
     * the remaining space.
     *
     * @return the is in new page
     */
    public boolean isInNewPage() {
        return inNewPage;
    }

    /**
     * Gets or sets a value indicating whether this row should in new page.
     * Specifies whether the row will be moved to a new page if it cannot fit in
     * the remaining space.
     *
     * @param value - the is in new page
     */
    public void setInNewPage(boolean value) {
        inNewPage = value;
    }

    /**
     * Gets or sets a value indicating whether this row is broken. Specifies
     * whether the row can be split across pages.
     *
     * @return the is row broken
     */
    public boolean isRowBroken() {
        return rowBroken;
    }

    /**
     * Gets or sets a value indicating whether this row is broken. Specifies
     * whether the row can be split across pages.
     *
     * @param value - the is row broken
     */
    public void setRowBroken(boolean value) {
        rowBroken = value;
    }

    boolean isAtPageTop() {
        return atPageTop;
    }

    private void setAtPageTop(boolean atPageTop) {
        this.atPageTop = atPageTop;
    }

    /**
     * @return the cellWidthSum
     */
    double getCellWidthSum() {
        return cellWidthSum;
    }

    /**
     * @param cellWidthSum - the cellWidthSum to set
     */
    void setCellWidthSum(double cellWidthSum) {
        this.cellWidthSum = cellWidthSum;
    }

    /**
     * @return the DefaultCellTextState
     */
    public TextState getDefaultCellTextState() {
        // Created on first call, so this getter never returns null but does change the row.
        if (defaultCellTextState == null) {
            defaultCellTextState = new TextState();
        }
        return defaultCellTextState;
    }

    /**
     * Default cell text state
     *
     * @param value - DefaultCellTextState
     */
    public void setDefaultCellTextState(TextState value) {
        defaultCellTextState = value;
    }

    public MarginInfo getDefaultCellPadding() {
        return defaultCellPadding;
    }

    public void setDefaultCellPadding(MarginInfo value) {
        defaultCellPadding = value;
    }


    public VerticalAlignment getVerticalAlignment() {
        return verticalAlignment;
    }

    public void setVerticalAlignment(VerticalAlignment value) {
        verticalAlignment = value;
    }

    /**
     * @return the operators
     */
    GenericList<Operator> getOperators() {
        return operators;
    }

    /**
     * @param operators - the operators to set
     */
    private void setOperators(GenericList<Operator> operators) {
        this.operators = operators;
    }
}
