/*
 * Detects ruled tables on PDF pages and collects their text. Without the flow engine, a page's
 * content stream is replayed through the path and matrix operators. Stroked paths, and filled
 * paths thinner than 3 units, become rulings in page space. The rulings are split into horizontal
 * and vertical segments, merged, and crossed to form cell rectangles. Cells are grouped into rows
 * and rows into tables, and each cell then gets the text fragments found inside its rectangle. The
 * per-page state (rulings, painting operators, current path, matrix) is rebuilt for each page that
 * is analysed, so remove and replace act on the operators recorded for the most recently analysed
 * page.
 */
package com.belvovio.parser.internal.c.a.p;

import com.belvovio.parser.internal.c.a.p.internal.common.AttributeNames;
import com.belvovio.parser.internal.c.a.p.internal.common.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.DictionaryEntry2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericDictionary;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericStack;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.IGenericList;
import com.belvovio.parser.internal.c.a.p.internal.pdfdocument.GeometryHelper;
import com.belvovio.parser.internal.c.a.p.internal.truetype.Matrix2;
import com.belvovio.parser.internal.c.a.p.operators.Do;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class TableAbsorber {

    /**
     * Distance, in page units, that a segment must extend past a crossing before that free end
     * counts as a cell corner or a closing border.
     */
    private static final int CELL_GAP = 5;

    private TextSearchOptions _textSearchOptions;
    private ArrayList<AbsorbedTable> _tableList;

    /**
     * When true, both visit methods hand the whole job to FlowConverter and skip ruling analysis.
     */
    private boolean useFlowEngine = false;
    /**
     * Page from the latest extraction; remove falls back to it when none of a table's fragments
     * carries a page.
     */
    private Page _lastPage2;
    /**
     * Content stream operators of the page being analysed.
     */
    private BaseOperatorCollection _operators;
    /**
     * Bounding boxes of painted paths that count as rulings, already transformed by the current
     * matrix.
     */
    private GenericList<Rectangle> _rulings;
    /**
     * Every stroked or filled path paired with the operator that painted it, so remove can delete
     * those operators from the page contents.
     */
    private GenericList<DictionaryEntry2<Rectangle, Operator>> _rulingOperators;
    /**
     * Bounding box of the path being built; null between paths and after any painting, clipping or
     * end-path operator.
     */
    private Rectangle _currentPath;
    /**
     * Matrices saved by q and by form XObjects, restored by Q and at the end of each form.
     */
    private GenericStack<Matrix2> _matrixStack;
    private Matrix2 _currentMatrix;
    /**
     * Forms currently being replayed; a form already on this stack is not entered again, which
     * stops self-referencing forms from recursing.
     */
    private final ArrayList<XForm> _formStack = new ArrayList<XForm>();

    /**
     * The position of each name is the case label used in processOperators, so reordering this
     * list changes which handler runs.
     */
    private static final AttributeNames operatorNames =
            new AttributeNames("re", "m", "l", "S", "s", "B", "B*", "b", "b*", "f", "f*", "W", "W*", "n", "cm", "Q", "q", "Do");

    public TextSearchOptions getTextSearchOptions() {
        return _textSearchOptions;
    }

    public void setTextSearchOptions(TextSearchOptions value) {
        _textSearchOptions = value;
    }

    /**
     * Read-only view of the accumulated tables; tables added by later visits appear in it as well.
     */
    public List<AbsorbedTable> getTableList() {
        return Collections.unmodifiableList(_tableList);
    }

    public boolean isUseFlowEngine() {
        return useFlowEngine;
    }

    /**
     * Enables usage of the flow engine.
     *
     * @param useFlowEngine whether the flow engine is used
     */
    public void setUseFlowEngine(boolean useFlowEngine) {
        this.useFlowEngine = useFlowEngine;
    }

    /**
     * Options given here are handed to the text search for every cell; with none, each cell gets
     * fresh options limited to its rectangle.
     */
    public TableAbsorber(TextSearchOptions textSearchOptions) {
        initCollections();
        setTextSearchOptions(textSearchOptions);
    }

    public TableAbsorber() {
        initCollections();
    }

    private void initCollections() {
        _matrixStack = new GenericStack<Matrix2>();
        _tableList = new ArrayList<AbsorbedTable>();
    }

    /**
     * Analyze page
     *
     * @param page Page
     */
    public void visit(Page page) {
        // Order matters: text can only be assigned after the new tables are in _tableList, because
        // assignTextToCells finds them there by page number.
        if (!useFlowEngine) {
            GenericList<AbsorbedRow> rows = groupCellsIntoRows(extractCells(page));

            // Tables accumulate across visits; nothing clears the list.
            _tableList.addAll(groupRowsIntoTables(rows, page.getNumber()));

            assignTextToCells(page);
        } else {
            _tableList.addAll(FlowConverter.convertPDFToTableAbsorber(page, page.getDocument()));
        }
    }

    /**
     * Analyze document.
     * @param pdf Document
     */
    public void visit(IDocument pdf) {
        if (!useFlowEngine) {
            // Pages are numbered from 1, so the loop runs to size() inclusive.
            for (int i = 1; i <= pdf.getPages().size(); i++) {
                Page page = pdf.getPages().get_Item(i);
                GenericList<AbsorbedRow> rows = groupCellsIntoRows(extractCells(page));

                _tableList.addAll(groupRowsIntoTables(rows, page.getNumber()));

                assignTextToCells(page);
            }
        } else {
            _tableList.addAll(FlowConverter.convertPDFToTableAbsorber(null, pdf));
        }
    }

    /**
     * Remove table from table absorber.
     * @param table table to remove
     */
    public void remove(AbsorbedTable table) {
        // Tables not produced by this absorber are ignored.
        if (!_tableList.contains(table)) {
            return;
        }

        _tableList.remove(table);

        Page page = null;

        // Blanks the text of every fragment in the table and takes the page from the first
        // fragment that has one.
        for (AbsorbedRow row : table.getRowList()) {
            for (AbsorbedCell cell : row.getCellList()) {
                for (TextFragment textFragment : cell.getTextFragments()) {
                    if (page == null && textFragment.getPage() != null) {
                        page = textFragment.getPage();
                    }
                    textFragment.setText("");
                }
            }
        }

        if (page == null) {
            page = _lastPage2;
        }

        // Deletes from the page contents the painting operators of every recorded path that
        // intersects the table's rectangle, which removes its borders and fills.
        removeIntersectingRulings(table.getRectangle(), page);

        // Calls finish on every cell of every table on the page, so that the blanked fragments are
        // applied.
        finalizeCells(page);

        _lastPage2 = page;

        page.setZIndexChanged(false);
    }

    /**
     * Replace old table.
     * @param page page containing the table
     * @param oldTable table to replace
     * @param newTable table placed instead
     */
    public void replace(Page page, AbsorbedTable oldTable, Table newTable) {
        if (!_tableList.contains(oldTable)) {
            return;
        }

        // Top is measured down from the page top. For example, a page height of 842 and an old
        // table top of 700 give 142, and Left is the old table's left x.
        newTable.setTop((float) (page.getPageInfo().getHeight() - oldTable.getRectangle().getURY()));
        newTable.setLeft((float) oldTable.getRectangle().getLLX());

        // The position is read before removal, and the new table is then added as a paragraph of
        // the given page.
        remove(oldTable);

        page.getParagraphs().add(newTable);
    }

    /**
     * Get rectangles of table cells.
     */
    final Rectangle[] getCellRectangles(Page page) {
        // Runs a full extraction, so it also replaces the per-page ruling state and _lastPage2.
        GenericList<AbsorbedCell> cells = extractCells(page);
        Rectangle[] rectangles = new Rectangle[cells.size()];

        for (int i = 0; i < cells.size(); i++) {
            rectangles[i] = cells.get_Item(i).getRectangle();
        }

        return rectangles;
    }

    private GenericList<AbsorbedCell> extractCells(Page page) {
        GenericList<Rectangle> rows;
        GenericList<Rectangle> columns;

        _lastPage2 = page;

        // Path coordinates start from the page rotation matrix, so rulings end up in rotated page
        // space.
        Matrix m = page.getRotationMatrix();
        double[] mt = {m.getA(), m.getB(), m.getC(), m.getD(), m.getE(), m.getF()};

        _currentMatrix = new Matrix2(mt);

        initPage(page);

        GenericList<Rectangle> edges = new GenericList<Rectangle>();
        GenericList<Rectangle> lines = new GenericList<Rectangle>();

        // Single-element arrays act as output parameters: horizontal segments go into edges and
        // vertical ones into lines.
        extractEdges(_rulings, new GenericList[]{edges}, new GenericList[]{lines});

        rows = edges;
        columns = lines;

        // Both merges return an empty list when given fewer than two segments, so a lone line
        // never yields cells.
        rows = mergeRows(rows);
        columns = mergeColumns(columns);

        // Each segment grows by 1 unit at both ends along its length, so lines that only meet end
        // to end still count as crossing in intersectSegments.
        inflateRectangles(rows);
        inflateRectangles(columns);

        // Columns sharing a top edge above the first row get a closing top border
        if (columns.size() > 0 && rows.size() > 0 &&
                MathHelper.abs(columns.get_Item(0).getURY() - columns.get_Item(columns.size() - 1).getURY()) < 1
                && columns.get_Item(0).getURY() - rows.get_Item(0).getLLY() > CELL_GAP) {
            // The added line runs at the shared top y from the first column's x to the last
            // column's x. For example, columns topping at 700 with the first row at 650 get a top
            // border at y 700.
            rows.insertItem(0, new Rectangle(columns.get_Item(0).getURX(), columns.get_Item(0).getURY(),
                    columns.get_Item(columns.size() - 1).getURX(), columns.get_Item(0).getURY()));
        }


        GenericList<AbsorbedCell> cells = buildCells(rows, columns);

        return cells;
    }

    /**
     * Resets the path and ruling state before replay; _currentMatrix must already be set by the
     * caller.
     */
    private void initPage(Page page) {
        _rulings = new GenericList<Rectangle>();
        _currentPath = null;
        _operators = new LightweightOperatorCollection(page.getContents());
        _rulingOperators = new GenericList<DictionaryEntry2<Rectangle, Operator>>();

        processOperators(_operators, page.getResources());
    }

    private void processOperators(BaseOperatorCollection operators, Resources resources) {
        // Operators are indexed from 1. Names not in operatorNames give -1 and match no case, so
        // they are skipped.
        for (int i = 1; i <= operators.size(); i++) {
            Operator oper = operators.getUnrestricted(i);

            switch (operatorNames.indexOf(oper.getCommandName())) {
                /* RECTANGLE */
                case 0:
                    startRectangle(oper);
                    break;
                /* MOVE TO */
                case 1:
                    moveTo(oper);
                    break;
                /* LINE TO */
                case 2:
                    lineTo(oper);
                    break;
                /* STROKE */
                case 3:
                // Stroke and fill-and-stroke operators record every current path as a ruling.
                case 4:
                /* FILL AND STROKE */
                case 5:
                case 6:
                case 7:
                case 8:
                    endPath(oper);
                    break;
                /* FILL */
                case 9:
                // Fill-only operators record a path as a ruling only when it is thin, but always
                // record it for removal.
                case 10:
                    paintPath(oper);
                    break;
                /* CLIP OR END PATH */
                case 11:
                // Clipping and end-path operators discard the path without recording it.
                case 12:
                case 13:
                    resetPath();
                    break;
                /* CONCATENATE MATRIX */
                case 14:
                    concatMatrix(oper);
                    break;
                /* RESTORE GRAPHICS STATE */
                case 15:
                    popMatrix(i, oper);
                    break;
                /* SAVE GRAPHICS STATE */
                case 16:
                    pushMatrix(i, oper);
                    break;
                /* INVOKE XOBJECT */
                case 17:
                    drawXObject(oper, resources);
                    break;
            }
        }
    }

    /**
     * Groups rectangles by LLX (or LLY), snapping each coordinate to an existing key within 1
     * unit. For example, with key 100 present, a rectangle at 100.6 joins group 100. Because the
     * snapped value is used in later comparisons, the last matching key wins.
     */
    private static GenericDictionary<Double, GenericList<Rectangle>> groupByCoordinate(
            GenericList<Rectangle> source, boolean byX) {
        GenericDictionary<Double, GenericList<Rectangle>> result =
                new GenericDictionary<Double, GenericList<Rectangle>>();

        for (Rectangle rect : source) {
            double coordinate = byX ? rect.getLLX() : rect.getLLY();

            for (Object keyObj : result.keys()) {
                double key = TypeHelper.convert(keyObj, double.class).doubleValue();

                if (GeometryHelper.approxEquals(key, coordinate, 1)) {
                    coordinate = key;
                }
            }

            if (result.containsKey(coordinate)) {
                result.get_Item(coordinate).addItem(rect);
            } else {
                GenericList<Rectangle> list = new GenericList<Rectangle>();
                list.addItem(rect);
                result.addItem((Double) coordinate, list);
            }
        }

        return result;
    }

    private static GenericList<AbsorbedTable> groupRowsIntoTables(GenericList<AbsorbedRow> rowList, int pageNum) {
        // Row order comes from sortRows, and a table only ever grows by the row that follows it in
        // this order.
        rowList = sortRows(rowList);

        GenericList<AbsorbedTable> result = new GenericList<AbsorbedTable>();

        if (rowList.size() == 0) {
            return result;
        }

        AbsorbedTable table = new AbsorbedTable(rowList.get_Item(0));

        for (int rowIndex = 1; rowIndex < rowList.size(); rowIndex++) {
            AbsorbedRow row = rowList.get_Item(rowIndex);

            // A row continues the table when its top is within 1 unit of the last row's bottom and
            // its left edges line up within 1. For example, a last row with LLY 600 and LLX 50
            // accepts a row with URY 600.4 and LLX 50.2.
            if (MathHelper.abs(table.getRowList().get(table.getRowList().size() - 1).getRectangle().getLLY()
                    - row.getRectangle().getURY()) < 1 &&
                    MathHelper.abs(table.getRowList().get(table.getRowList().size() - 1).getRectangle().getLLX()
                            - row.getRectangle().getLLX()) < 1) {
                table.addRow(row);
            } else {
                // Every table is finished and stamped with the page number before it is stored,
                // including the last one after the loop.
                table.finish();
                table.setPageNum(pageNum);
                result.addItem(table);
                table = new AbsorbedTable(row);
            }
        }

        table.finish();
        table.setPageNum(pageNum);
        result.addItem(table);

        return result;
    }

    /**
     * Lists of fewer than two rows are returned unchanged as the same object.
     */
    private static GenericList<AbsorbedRow> sortRows(GenericList<AbsorbedRow> str) {
        GenericList<AbsorbedRow> rows = new GenericList<AbsorbedRow>();

        if (str.size() < 2) {
            return str;
        }

        GenericDictionary<Long, AbsorbedRow> unsorted = new GenericDictionary<Long, AbsorbedRow>();

        for (AbsorbedRow row : str) {
            // The key weights LLX by 1e9 and subtracts LLY, so only rows with the same lower-left
            // corner collide.
            long key = TypeHelper.toScaledLong(
                    1e9 * row.getRectangle().getLLX() - row.getRectangle().getLLY(), 14);

            if (unsorted.containsKey(key)) {
                // Two rows with the same lower-left corner cannot both be keyed, so this case
                // throws.
                throw new ArgumentException2("Internal error occured during work of TableAbsorber");
            }

            unsorted.addItem((Long) key, row);
        }

        // The result follows the dictionary's iteration order over the keys.
        for (DictionaryEntry2<Long, AbsorbedRow> kvp : unsorted) {
            rows.addItem(kvp.getValue());
        }

        return rows;
    }

    /**
     * Cells arrive in the order buildCells produced them. A new row starts whenever a cell does
     * not continue the previous one, and an empty input gives no rows.
     */
    private static GenericList<AbsorbedRow> groupCellsIntoRows(GenericList<AbsorbedCell> str) {
        GenericList<AbsorbedRow> rows = new GenericList<AbsorbedRow>();

        if (str.size() == 0) {
            return rows;
        }

        AbsorbedRow row = new AbsorbedRow(str.get_Item(0));

        for (int cellIndex = 1; cellIndex < str.size(); cellIndex++) {
            AbsorbedCell cell = str.get_Item(cellIndex);

            // A cell joins the row when its left edge is within 1 unit of the previous cell's
            // right edge and their tops agree within 1. For example, URX 150 and URY 700 accept a
            // cell with LLX 150.5 and URY 700.2.
            if (MathHelper.abs(cell.getRectangle().getLLX() -
                    row.getCellList().get(row.getCellList().size() - 1).getRectangle().getURX()) < 1
                    && MathHelper.abs(cell.getRectangle().getURY()
                    - row.getCellList().get(row.getCellList().size() - 1).getRectangle().getURY()) < 1) {
                row.addCell(cell);
            } else {
                row.finish();
                rows.addItem(row);
                row = new AbsorbedRow(cell);
            }
        }

        row.finish();
        rows.addItem(row);

        return rows;
    }

    /**
     * Mutates the rectangles in place. A segment wider than tall grows in x, and any other
     * non-point grows in y. For example, a horizontal segment from 50 to 250 becomes 49 to 251.
     */
    private static void inflateRectangles(GenericList<Rectangle> edges) {
        for (Rectangle edge : edges) {
            if (edge.isPoint()) {
                continue;
            }

            if (edge.getWidth() > edge.getHeight()) {
                edge.setLLX(edge.getLLX() - 1);
                edge.setURX(edge.getURX() + 1);
            } else {
                edge.setLLY(edge.getLLY() - 1);
                edge.setURY(edge.getURY() + 1);
            }
        }
    }

    /**
     * For each crossing of a horizontal line with a vertical one, the crossing is taken as the
     * cell's left-top corner. It searches later rows for the bottom line and later columns for the
     * right edge, which depends on the list order from the merge steps.
     */
    private static GenericList<AbsorbedCell> buildCells(
            GenericList<Rectangle> rows, GenericList<Rectangle> columns) {
        GenericList<AbsorbedCell> cells = new GenericList<AbsorbedCell>();

        for (int rowIndex = 0; rowIndex < rows.size(); rowIndex++) {
            Rectangle row = rows.get_Item(rowIndex);

            for (int columnIndex = 0; columnIndex < columns.size(); columnIndex++) {
                Rectangle column = columns.get_Item(columnIndex);

                // Skips pairs that do not cross, and crossings at the line's right end or the
                // column's bottom end, since no cell can extend right or down from there.
                Rectangle ul1 = intersectSegments(row, column);

                if (ul1 == null || (MathHelper.abs(ul1.getLLX() - row.getURX()) < 1)
                        || (MathHelper.abs(ul1.getLLY() - column.getLLY()) < 1)) {
                    continue;
                }

                int[] topColumnIndex = new int[]{0};
                // Finds where this column meets the next horizontal line below the current one.
                // That point is the cell's lower-left corner, and the line's index is written to
                // topColumnIndex.
                Rectangle ul2 = findClosestCross(column, rows, rowIndex, topColumnIndex);

                // An index below 1 means no crossing was found, because findClosestCross leaves -1
                // in that case.
                if (ul2 == null || topColumnIndex[0] < 1) {
                    continue;
                }

                // MAX_VALUE means the bottom corner is the column's free lower end, so a
                // horizontal line is synthesised there, running to the current row's right end.
                Rectangle br2 = findSpanningCross(row,
                        topColumnIndex[0] != java.lang.Integer.MAX_VALUE
                                ? rows.get_Item(topColumnIndex[0])
                                : new Rectangle(ul2.getLLX(), ul2.getLLY(), row.getURX(), ul2.getURY()),
                        columns, columnIndex);

                // The right-edge search gives a vertical segment from the bottom line to the top
                // line. Cells with zero width or height, within 1 unit, are dropped.
                if (br2 == null
                        || (MathHelper.abs(ul2.getLLX() - br2.getURX()) < 1)
                        || (MathHelper.abs(ul2.getLLY() - br2.getURY()) < 1)) {
                    continue;
                }

                // Example: lines at y 700 and 600 spanning x 49 to 251, with columns at x 50 and
                // 250 spanning y 599 to 701, give the cell from (50, 600) to (250, 700).
                cells.addItem(new AbsorbedCell(
                        new Rectangle(ul2.getLLX(), ul2.getLLY(), br2.getURX(), br2.getURY())));
            }
        }

        return cells;
    }

    private static Rectangle findClosestCross(Rectangle value, GenericList<Rectangle> source,
                                              int startIndex, int[] topRightColumnIndex) {
        // Stays -1 whenever null is returned.
        topRightColumnIndex[0] = -1;

        if (value.isPoint()) {
            return null;
        }

        boolean isHorizontal = value.getWidth() > value.getHeight();

        // First choice is the nearest crossing segment later in the list, with the argument order
        // chosen so intersectSegments always gets the horizontal one first.
        if (startIndex < source.size() - 1) {
            for (int i = startIndex + 1; i < source.size(); i++) {
                Rectangle ul2 = source.get_Item(i);
                Rectangle intersect = isHorizontal
                        ? intersectSegments(value, ul2)
                        : intersectSegments(ul2, value);

                if (intersect != null) {
                    topRightColumnIndex[0] = i;
                    return intersect;
                }
            }
        }

        // Fallback: with no later crossing, the segment must still cross the one at startIndex and
        // run more than CELL_GAP past it. Its free end, the right end if horizontal or the bottom
        // end if vertical, then serves as the corner.
        Rectangle intersect2 = isHorizontal
                ? intersectSegments(value, source.get_Item(startIndex))
                : intersectSegments(source.get_Item(startIndex), value);

        if (intersect2 == null) {
            return null;
        }

        if ((isHorizontal
                ? MathHelper.abs(value.getURX() - intersect2.getLLX())
                : MathHelper.abs(value.getLLY() - intersect2.getLLY())) <= CELL_GAP) {
            return null;
        }

        topRightColumnIndex[0] = java.lang.Integer.MAX_VALUE;

        return isHorizontal
                ? new Rectangle(value.getURX(), value.getURY(), value.getURX(), value.getURY())
                : new Rectangle(value.getLLX(), value.getLLY(), value.getLLX(), value.getLLY());
    }

    /**
     * line1 must be horizontal and line2 vertical. The result is the point (line2.LLX, line1.LLY)
     * when that point lies within both spans, ends included; otherwise the result is null.
     */
    private static Rectangle intersectSegments(Rectangle line1, Rectangle line2) {
        if (line1.getLLY() <= line2.getURY() &&
                line1.getLLY() >= line2.getLLY() &&
                line2.getLLX() >= line1.getLLX() &&
                line2.getLLX() <= line1.getURX()) {
            return new Rectangle(line2.getLLX(), line1.getLLY(),
                    line2.getLLX(), line1.getLLY());
        }

        return null;
    }

    /**
     * br1 is the top line and c the bottom line. It returns the first later vertical segment
     * crossing both, as a segment from the bottom crossing to the top crossing.
     */
    private static Rectangle findSpanningCross(Rectangle br1, Rectangle c, GenericList<Rectangle> source,
                                               int index) {
        if (index < source.size() - 1) {
            for (int i = index + 1; i < source.size(); i++) {
                Rectangle ul2 = source.get_Item(i);
                Rectangle intersect2 = intersectSegments(br1, ul2);

                if (intersect2 != null) {
                    Rectangle intersect4 = intersectSegments(c, ul2);

                    if (intersect4 != null) {
                        return new Rectangle(intersect4.getLLX(), intersect4.getLLY(),
                                intersect2.getURX(), intersect2.getURY());
                    }
                }
            }
        }

        // Fallback: when the top line runs more than CELL_GAP past the starting column and ends
        // within 1 unit of the bottom line's end, the span between those two ends closes the cell.
        if (br1.getURX() - source.get_Item(index).getLLX() > CELL_GAP
                && GeometryHelper.approxEquals(br1.getURX(), c.getURX(), 1)) {
            return new Rectangle(c.getURX(), c.getLLY(),
                    br1.getURX(), br1.getURY());
        }

        return null;
    }

    /**
     * Joins vertical segments at the same x (within 1) when the next one starts at or just below
     * the running segment's bottom, extending the running segment downward. For example, 650 to
     * 700 plus a segment from 600 to 650.5 gives 600 to 700.
     */
    private static GenericList<Rectangle> mergeColumns(GenericList<Rectangle> source) {
        if (source.size() < 2) {
            return new GenericList<Rectangle>();
        }

        GenericList<Rectangle> list = new GenericList<Rectangle>();
        GenericList<Rectangle> uniqueSource = dedupeColumns(source);
        // The running segment is mutated, and the loop also visits this first element, which
        // matches itself and changes nothing.
        Rectangle value = uniqueSource.get_Item(0);

        for (Rectangle e : uniqueSource) {
            if (MathHelper.abs(e.getLLX() - value.getLLX()) < 1 &&
                    e.getURY() >= value.getLLY() - 1 &&
                    e.getURY() <= value.getURY()) {
                if (!(e.getLLY() >= value.getLLY() &&
                        e.getLLY() <= value.getURY())) {
                    value.setLLY(e.getLLY());
                }
            } else {
                // Copies are stored so that later mutation of the running rectangle cannot alter
                // stored results.
                list.addItem(new Rectangle(
                        value.getLLX(), value.getLLY(), value.getURX(), value.getURY()));
                value = e;
            }
        }

        list.addItem(new Rectangle(
                value.getLLX(), value.getLLY(), value.getURX(), value.getURY()));

        return list;
    }

    /**
     * Joins horizontal segments at the same y (within 1) whose left end lies within the running
     * segment or 1 unit past it, extending the running segment to the right. For example, x 50 to
     * 150 plus 150.5 to 250 gives 50 to 250.
     */
    private static GenericList<Rectangle> mergeRows(GenericList<Rectangle> source) {
        if (source.size() < 2) {
            return new GenericList<Rectangle>();
        }

        GenericList<Rectangle> list = new GenericList<Rectangle>();
        GenericList<Rectangle> uniqueSource = dedupeRows(source);
        Rectangle value = uniqueSource.get_Item(0);

        for (Rectangle e : uniqueSource) {
            if (MathHelper.abs(e.getLLY() - value.getLLY()) < 1 &&
                    e.getLLX() >= value.getLLX() &&
                    e.getLLX() <= value.getURX() + 1) {
                if (!(e.getURX() >= value.getLLX() &&
                        e.getURX() <= value.getURX())) {
                    value.setURX(e.getURX());
                }
            } else {
                list.addItem(new Rectangle(
                        value.getLLX(), value.getLLY(), value.getURX(), value.getURY()));
                value = e;
            }
        }

        list.addItem(new Rectangle(
                value.getLLX(), value.getLLY(), value.getURX(), value.getURY()));

        return list;
    }

    private static GenericList<Rectangle> dedupeRows(GenericList<Rectangle> source) {
        GenericList<Rectangle> list = new GenericList<Rectangle>();
        GenericDictionary<Long, Rectangle> unique = new GenericDictionary<Long, Rectangle>();

        for (Rectangle r : source) {
            // The key combines the rounded LLY, weighted by -1e9, with LLX, so segments starting
            // at the same point collapse to one and the wider is kept.
            long key = TypeHelper.toScaledLong(-1e9 * MathHelper.roundValue(r.getLLY(), 0, (short) 1)
                    + r.getLLX(), 14);

            if (unique.containsKey(key)) {
                if (unique.get_Item(key).getWidth() < r.getWidth()) {
                    unique.removeItemByKey(key);
                    unique.addItem((Long) key, r);
                }
            } else {
                unique.addItem((Long) key, r);
            }
        }

        for (DictionaryEntry2<Long, Rectangle> kvp : unique) {
            list.addItem(kvp.getValue());
        }

        return list;
    }

    /**
     * Groups vertical segments by x (snapped within 1) and, within each group, keeps only the
     * tallest segment for each exact LLY. Fewer than two segments give an empty list.
     */
    private static GenericList<Rectangle> dedupeColumns(GenericList<Rectangle> str) {
        GenericList<Rectangle> rows = new GenericList<Rectangle>();

        if (str.size() < 2) {
            return rows;
        }

        GenericDictionary<Double, GenericList<Rectangle>> groups = groupByCoordinate(str, true);

        for (GenericList<Rectangle> list : groups.values()) {
            GenericDictionary<Double, Rectangle> unique = new GenericDictionary<Double, Rectangle>();

            for (Rectangle r : list) {
                double key = -1d * r.getLLY();

                if (unique.containsKey(key)) {
                    if (unique.get_Item(key).getHeight() < r.getHeight()) {
                        unique.removeItemByKey(key);
                        unique.addItem((Double) key, r);
                    }
                } else {
                    unique.addItem((Double) key, r);
                }
            }

            for (DictionaryEntry2<Double, Rectangle> kvp : unique) {
                rows.addItem(kvp.getValue());
            }
        }

        return rows;
    }

    private static void extractEdges(
            GenericList<Rectangle> rulings,
            GenericList<Rectangle>[] edges,
            GenericList<Rectangle>[] lines) {
        // No rulings means both output lists stay empty.
        if (rulings.size() == 0) {
            return;
        }

        for (Rectangle r : rulings) {
            // A ruling wider than 1 unit yields its bottom edge, and one taller than 1 unit yields
            // its left edge. A thin bar such as 200 by 0.5 therefore gives a single horizontal
            // line.
            if (r.getWidth() > 1) {
                edges[0].addItem(new Rectangle(r.getLLX(), r.getLLY(), r.getURX(), r.getLLY()));
            }

            if (r.getHeight() > 1) {
                lines[0].addItem(new Rectangle(r.getLLX(), r.getLLY(), r.getLLX(), r.getURY()));
            }

            // Only a true box contributes all four sides.
            if (r.getWidth() > 1 && r.getHeight() > 1) {
                edges[0].addItem(new Rectangle(r.getLLX(), r.getURY(), r.getURX(), r.getURY()));
                lines[0].addItem(new Rectangle(r.getURX(), r.getLLY(), r.getURX(), r.getURY()));
            }
        }
    }

    private void assignTextToCells(Page page) {
        for (AbsorbedTable table : _tableList) {
            if (page.getNumber() != table.getPageNum()) {
                continue;
            }

            for (AbsorbedRow row : table.getRowList()) {
                for (AbsorbedCell cell : row.getCellList()) {
                    // A new absorber per cell limits the search to that cell's rectangle, with the
                    // rectangle set on whichever options object the absorber ends up holding.
                    TextFragmentAbsorber absorber = new TextFragmentAbsorber();

                    absorber.setTextSearchOptions(getTextSearchOptions());

                    // With no options configured, options are created from the cell rectangle
                    // alone.
                    if (absorber.getTextSearchOptions() == null) {
                        absorber.setTextSearchOptions(new TextSearchOptions(cell.getRectangle()));
                    } else {
                        absorber.getTextSearchOptions().setRectangle(cell.getRectangle());
                    }

                    absorber.visit(page);

                    for (TextFragment tf : absorber.getTextFragments()) {
                        cell.addTextFragment(tf);
                    }
                }
            }
        }
    }

    /**
     * Applies each cell's pending changes on the given page only, by matching the table page
     * number.
     */
    private void finalizeCells(Page page) {
        for (AbsorbedTable table : _tableList) {
            if (page.getNumber() != table.getPageNum()) {
                continue;
            }

            for (AbsorbedRow row : table.getRowList()) {
                for (AbsorbedCell cell : row.getCellList()) {
                    cell.finish();
                }
            }
        }
    }

    private void resetPath() {
        _currentPath = null;
    }

    private void endPath(Operator e) {
        if (_currentPath != null) {
            // Separate copies go into the two lists so that they never share a rectangle object.
            _rulings.addItem((Rectangle) _currentPath.deepClone());
            _rulingOperators.addItem(new DictionaryEntry2<Rectangle, Operator>(
                    (Rectangle) _currentPath.deepClone(), e));
        }

        _currentPath = null;
    }

    private void paintPath(Operator e) {
        if (_currentPath != null) {
            // A filled path counts as a ruling only when it is under 3 units in either dimension,
            // such as a 200 by 0.8 bar. Larger fills are still recorded for removal.
            if (_currentPath.getWidth() < 3d ||
                    _currentPath.getHeight() < 3d) {
                _rulings.addItem((Rectangle) _currentPath.deepClone());
            }

            _rulingOperators.addItem(new DictionaryEntry2<Rectangle, Operator>(
                    (Rectangle) _currentPath.deepClone(), e));
        }

        _currentPath = null;
    }

    private void startRectangle(Operator e) {
        double x = e.getCommand().getOperand(0).toDouble();
        double y = e.getCommand().getOperand(1).toDouble();
        // The opposite corner is (x + width, y + height), and both corners are transformed. For
        // example, re 50 600 200 100 under identity gives (50, 600) to (250, 700).
        double w = x + e.getCommand().getOperand(2).toDouble();
        double h = y + e.getCommand().getOperand(3).toDouble();

        double[] outputs_0 = new double[]{x};
        double[] outputs_1 = new double[]{y};

        _currentMatrix.transform(x, y, outputs_0, outputs_1);
        x = outputs_0[0];
        y = outputs_1[0];

        outputs_0 = new double[]{w};
        outputs_1 = new double[]{h};

        _currentMatrix.transform(w, h, outputs_0, outputs_1);
        w = outputs_0[0];
        h = outputs_1[0];

        _currentPath = new Rectangle(x, y, w, h);
    }

    private void moveTo(Operator e) {
        double x = e.getCommand().getOperand(0).toDouble();
        double y = e.getCommand().getOperand(1).toDouble();
        double[] outputs_0 = new double[]{x};
        double[] outputs_1 = new double[]{y};

        _currentMatrix.transform(x, y, outputs_0, outputs_1);
        x = outputs_0[0];
        y = outputs_1[0];

        // Starts a new path as a zero-size rectangle at the transformed point.
        _currentPath = new Rectangle(x, y, x, y);
    }

    private void lineTo(Operator e) {
        double x = e.getCommand().getOperand(0).toDouble();
        double y = e.getCommand().getOperand(1).toDouble();
        double[] outputs_0 = new double[]{x};
        double[] outputs_1 = new double[]{y};

        _currentMatrix.transform(x, y, outputs_0, outputs_1);
        x = outputs_0[0];
        y = outputs_1[0];

        // A line with no started path is ignored.
        if (_currentPath == null) {
            return;
        }

        if (_currentPath.isPoint()) {
            // From a single point, the path grows only if the new point is within 3 units in x or
            // y, so near-horizontal or near-vertical lines qualify. For example, 50,700 to
            // 250,700.5 qualifies, and a diagonal leaves the path a point.
            if (MathHelper.abs(x - _currentPath.getLLX()) < 3
                    || MathHelper.abs(y - _currentPath.getLLY()) < 3) {
                _currentPath.setURX(x);
                _currentPath.setURY(y);
            }
        } else {
            // Once the path has extent, it is joined with the rectangle from the new point to the
            // current upper-right corner.
            Rectangle p = new Rectangle(x, y, _currentPath.getURX(), _currentPath.getURY());
            _currentPath = _currentPath.join(p);
        }
    }

    private void popMatrix(int index, Operator e) {
        // A Q with nothing saved leaves the current matrix unchanged.
        if (_matrixStack.size() > 0) {
            _currentMatrix = _matrixStack.pop();
        }
    }

    private void pushMatrix(int index, Operator e) {
        double[] m = new double[6];

        for (int i = 0; i < 6; i++) {
            m[i] = _currentMatrix.getElement(i);
        }

        _matrixStack.push(new Matrix2(m));
    }

    private void concatMatrix(Operator e) {
        double[] m = new double[6];

        // Reads up to six operands; any missing ones stay 0.
        for (int i = 0; i < e.getCommand().getOperandCount() && i < m.length; i++) {
            m[i] = e.getCommand().getOperand(i).toDouble();
        }

        // The new matrix is pre-multiplied onto the current one, so cm applies inside the existing
        // transformation.
        _currentMatrix = new Matrix2(m).multiply(_currentMatrix);
    }

    private void drawXObject(Operator e, Resources resources) {
        String name = ((Do) e).getName();
        // Names that do not resolve to a form give null and are skipped, as are forms already
        // being replayed.
        XForm xform = resources.getForms().get_Item(name);

        if (xform == null || _formStack.contains(xform)) {
            return;
        }

        double[] m = new double[6];

        for (int i = 0; i < 6; i++) {
            m[i] = _currentMatrix.getElement(i);
        }

        _matrixStack.push(new Matrix2(m));

        Matrix xmatrix = xform.getMatrix();

        // The form's own matrix, when present, is applied on top of the current matrix.
        if (xmatrix != null) {
            _currentMatrix = new Matrix2(new double[]{xmatrix.getA(), xmatrix.getB(), xmatrix.getC(),
                    xmatrix.getD(), xmatrix.getE(), xmatrix.getF()}).multiply(_currentMatrix);
        }

        // The form's own resources are used when it has them; otherwise the caller's resources are
        // inherited for nested names.
        Resources fresources = xform.containsOwnResources() ? xform.getResources() : resources;

        _formStack.add(xform);
        // The finally block keeps _formStack balanced even if replay throws.
        try {
            processOperators(xform.getContents(), fresources);
        } finally {
            _formStack.remove(_formStack.size() - 1);
        }

        // Restores the matrix that was in effect before the form.
        _currentMatrix = _matrixStack.pop();
    }

    private boolean removeIntersectingRulings(Rectangle r, Page page) {
        // Returns false only when nothing was recorded; otherwise it returns true even if no
        // ruling intersects.
        if (_rulingOperators == null || _rulingOperators.size() == 0) {
            return false;
        }

        // Matches are collected first and removed afterwards, so _rulingOperators is not modified
        // while being iterated.
        IGenericList edges = new GenericList<DictionaryEntry2<Rectangle, Operator>>();

        for (DictionaryEntry2<Rectangle, Operator> de : _rulingOperators) {
            if (!r.isIntersect(de.getKey())) {
                continue;
            }

            edges.addItem(de.getItem());
        }

        Iterator iterator = edges.iterator();
        while (iterator.hasNext()) {
            DictionaryEntry2 de = (DictionaryEntry2) iterator.next();

            _rulingOperators.removeItem(de.getItem());

            // Removing the painting operator from the page contents erases that path from the
            // page.
            page.getContents().remove((Operator) de.getValue());
        }

        return true;
    }
}
