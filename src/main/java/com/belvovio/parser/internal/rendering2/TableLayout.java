/*
 * Builds a rectangular grid of rows and cells from an HTML table element tree. create runs the
 * constructor and then build. The constructor takes the table style and border-collapse setting
 * from the layout context. build walks the elements recursively, handling start and end tags, and
 * collects rows, cells, captions and column definitions, using rowGroup, currentColumnGroup,
 * inTable and tableStarted as shared state. It then runs fixed passes in order: row spans become
 * vertical-merge cells, cells past the widest span are trimmed, and short rows are padded, so
 * every row ends up with columnCount cells.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.FloatUtil;
import com.belvovio.parser.internal.chart.render.internal.ListHelper;
import com.belvovio.parser.internal.chart.render.internal.MessageFormatter;
import com.belvovio.parser.internal.chart.render.internal.PatternWrapper;

import java.util.ArrayList;

final class TableLayout {
    private ArrayList<Row> rows;
    private LayoutContext layoutContext;
    private ArrayList<CaptionEntry> captions;
    private ArrayList<ColumnDefinition> columns;
    private RowGroupInfo rowGroup;
    private ColumnGroup currentColumnGroup;
    private int columnCount;
    private boolean inferred;
    private PathTransform tableStyle;
    private boolean collapsedBorders;
    private InlineState rowStyle;
    private InlineState cellStyle;
    private boolean tableStarted;
    private boolean inTable;
    private boolean implicitBody;


    private TableLayout(LayoutContext context, boolean implicitBody) {
        this.layoutContext = context;
        this.rows = new ArrayList();
        this.captions = new ArrayList();
        this.columns = new ArrayList();
        ShapeStyles shapeStyles;
        tableStyle = PathTransform.of(shapeStyles = context.getShapeStyles(), false);
        StyleProperty borderCollapse;
        // Borders are collapsed only when the border-collapse property exists and its value equals
        // the collapse keyword; a missing property means separate borders.
        this.collapsedBorders = (borderCollapse = shapeStyles.getProperty("border-collapse")) != null && borderCollapse.getValue().isEqualTo(CssKeyword.collapse);
        this.implicitBody = implicitBody;
    }

    static TableLayout create(HtmlElement3 element, LayoutContext context, boolean implicitBody) {
        if (!"table".equals(element.getName()) && context.getElementType() != 5) {
            context.getElementType();
        }

        TableLayout tableLayout;
        (tableLayout = new TableLayout(context, implicitBody)).build(element);
        return tableLayout;
    }

    final CaptionEntry getCaption(int index) {
        return captions.get(index);
    }

    final ColumnDefinition getColumn(int index) {
        return this.columns.get(index);
    }

    private void build(HtmlElement3 element) {
        // A root element not named table marks the layout as inferred, and its roles then come
        // from the context's element types.
        this.inferred = !"table".equals(element.getName());
        this.layoutRows(element);
        this.mergeRowSpans();
        this.trimRows();
        this.padRows();
        // This count is taken after padding, so it equals every row's cell count.
        columnCount = maxRowCells();
    }

    /**
     * The enter and exit calls bracket each element. Children are visited, and the end tag is
     * handled, only at nesting depth 0 and only when the start tag asks for descent; a false
     * answer skips the element's whole subtree.
     */
    private void layoutRows(HtmlElement3 element) {
        layoutContext.enter(element, false);
        if (layoutContext.getNestingDepth() == 0 && this.handleStartTag(element)) {
            for (ChildNode child : element.getChildNodes()) {
                if (child instanceof HtmlElement3) {
                    layoutRows((HtmlElement3) child);
                }
            }
            handleEndTag(element);
        }
        layoutContext.exit();
    }

    /**
     * Returns true when the element's children should be walked. Elements are matched by tag name,
     * or by the context's element type once inTable is set.
     */
    private boolean handleStartTag(HtmlElement3 element) {
        if (inTable && layoutContext.getElementType() == 12 || "tr".equals(element.getName())) {

            // A row element that is not a tr opens a row group of its own.
            if (!"tr".equals(element.getName())) {
                startRowGroup(element);
            }
            // A spacer row returns false, so its cells are never added.
            return addRow(element);
        }

        if (inTable && layoutContext.getElementType() == 13 || "td".equals(element.getName()) || "th".equals(element.getName())) {
            if (inTable && rows.size() == 0 && (!"td".equals(element.getName()) || !"th".equals(element.getName())) ) {
                // Lets an inferred table begin directly with a cell: a row group and row are first
                // made from the cell element itself.
                startRowGroup(element);
                addRow(element);
            }
            addCell(element);
            return true;
        }
        if (layoutContext.getElementType() != 5 && layoutContext.getElementType() != 6 && !"table".equals(element.getName())) {
            if (inTable && layoutContext.getElementType() == 7 || "caption".equals(element.getName())) {
                ListHelper.add(this.captions, new CaptionEntry(element, layoutContext.getShapeStyles()));
                // Captions are kept with their styles but not descended into.
                return false;
            }
            if (inTable && (layoutContext.getElementType() == 8 || layoutContext.getElementType() == 14 || layoutContext.getElementType() == 11) || "thead".equals(element.getName()) || "tbody".equals(element.getName()) || "tfoot".equals(element.getName())) {
                startRowGroup(element);
                return true;
            }
            if (inTable && layoutContext.getElementType() == 9 || "colgroup".equals(element.getName())) {
                startColumnGroup();
                return true;
            }
            if (inTable && layoutContext.getElementType() == 10 || "col".equals(element.getName())) {
                // A col outside any colgroup gets an anonymous group so that every column
                // definition has a group.
                if (this.currentColumnGroup == null) {
                    this.currentColumnGroup = new ColumnGroup();
                }

                int span = element.getAttributes().getIntAttribute("span", 1, 1000);

                for (int index = 0; index < span; ++index) {
                    ListHelper.add(this.columns, new ColumnDefinition(layoutContext.getShapeStyles(), this.currentColumnGroup));
                }
                return false;
            }
            return false;
        }
        // The table element is accepted only once; any later table element returns false, so
        // nested tables are not walked.
        if (tableStarted) {
            return false;
        }
        tableStarted = true;
        // inTable becomes true only for an inferred root, which turns on element-type matching.
        inTable = !"table".equals(element.getName());
        return true;
    }

    private void startColumnGroup() {
        this.currentColumnGroup = new ColumnGroup(layoutContext.getShapeStyles());
    }

    private void startRowGroup(HtmlElement3 element) {
        this.rowGroup = new RowGroupInfo(element, layoutContext.getShapeStyles());
    }

    private void addCell(HtmlElement3 element) {
        String style = element.getAttributes().getAttributeValue("style", "");
        // Cells whose style matches this zero-width, borderless spacer pattern and whose namespace
        // is empty are dropped.
        PatternWrapper spacerPattern = new PatternWrapper("width:0pt; height:\\d+(\\.\\d+)?pt; border:none");
        if (MessageFormatter.isEqual(element.getNamespaceUri(), "") && spacerPattern.matches(style)) {
            return;
        }

        // Cells seen before any row are dropped, and lastRow is then never called on an empty
        // list.
        if (this.rows.size() == 0) {
            return;
        }

        int colSpan = element.getAttributes().getIntAttribute("colspan", 1, 1000);
        int rowSpan = element.getAttributes().getIntAttribute("rowspan", 1, 65534);
        TableCell cell = new TableCell(element, PathTransform.of(layoutContext.getShapeStyles(), true));
        cell.setColumnSpan(colSpan);
        // The owner's span index equals its colspan, and the placeholders count down: colspan 3
        // gives the owner 3 and the placeholders 2, then 1, the columns left to the span's right
        // edge.
        cell.setSpanIndex(colSpan);
        cell.setRowSpan(rowSpan);
        lastRow().add(cell);

        TableCell spanCell;
        if (colSpan > 1) {
            cell.setHorizontalMerge(1);

            // Placeholder cells for the columns covered by the span.
            for (int index = colSpan - 1; index > 0; --index) {
                spanCell = new TableCell(cell.getStyle());
                spanCell.setHorizontalMerge(2);
                spanCell.mergeFrom(cell);
                spanCell.setColumnSpan(index);
                spanCell.setSpanIndex(index);
                spanCell.setRowSpan(rowSpan);
                this.lastRow().add(spanCell);
            }
        }

        StyleProperty heightProperty;
        double height;
        // Only single-row cells set the row height, and the row keeps the largest defined height
        // of its cells.
        if (rowSpan == 1 && (heightProperty = layoutContext.getShapeStyles().getProperty("height")) != null && !FloatUtil.isNaN(height = CssLengthConverter.getFontSizeOfList(heightProperty.getValue())) && height > this.lastRow().getHeight()) {
            this.lastRow().setHeight(height);
        }
    }

    private boolean addRow(HtmlElement3 element) {

        if (isSpacerRow(element, this.layoutContext.getShapeStyles())) {
            return false;
        } else {
            RowGroupInfo group;
            // A row outside any group gets a synthetic tbody group when implicitBody is set;
            // otherwise its group is null.
            if ((group = this.rowGroup) == null && implicitBody) {
                group = new RowGroupInfo(new HtmlElement3("tbody", false), new ShapeStyles());
            }

            ListHelper.add(this.rows, new Row(element, this.layoutContext.getShapeStyles(), group));
            return true;
        }
    }

    private void handleEndTag(HtmlElement3 element) {
        int span;
        if (inTable && (layoutContext.getElementType() == 8 || layoutContext.getElementType() == 14 || layoutContext.getElementType() == 11) || "thead".equals(element.getName()) || "tbody".equals(element.getName()) || "tfoot".equals(element.getName())) {
            // Closing a row group clears it, so rows that follow are ungrouped.
            this.rowGroup = null;
        } else {
            if (inTable && layoutContext.getElementType() == 9 || "colgroup".equals(element.getName())) {
                // A column group without own columns contributes "span" columns.
                if (this.columns.size() == 0 || columns.get(this.columns.size() - 1).getGroup() != this.currentColumnGroup) {
                    span = element.getAttributes().getIntAttribute("span", 1, 1000);

                    for (int index = 0; index < span; ++index) {
                        ListHelper.add(this.columns, new ColumnDefinition(this.currentColumnGroup.getShapeStyles(), this.currentColumnGroup));
                    }
                }

                // Cleared so that a later bare col starts a fresh anonymous group.
                currentColumnGroup = null;
            }
        }
    }

    // Shifts cells right from the given column, skipping vertically merged cells, and puts the cell there.
    private void insertCell(int rowIndex, int column, TableCell cell) {
        // Example: inserting X at column 0 into A, B, C where B is vertically merged gives X, B,
        // A, C, because B stays where it is. When every candidate source is merged, the extra slot
        // is removed and the cell is not inserted.
        Row row = getRow(rowIndex);
        row.add(null);
        int target = row.getCellCount() - 1;

        for (int source = target - 1; source >= column; --source) {
            while (row.getCell(source).getVerticalMerge() != 0) {
                if (--source < 0) {
                    row.removeLast();
                    return;
                }
            }

            row.set(target, row.getCell(source));
            target = source;
        }

        row.set(column, cell);
    }

    /**
     * Appends cellCount blank cells with the given style to the row.
     */
    private void fillCells(int rowIndex, int cellCount, PathTransform style) {
        for (int index = 0; index < cellCount; ++index) {
            getRow(rowIndex).add(new TableCell(style));
        }
    }

    private int maxRowCells() {
        int maxCells = 0;
        for (Row row : this.rows) {
            maxCells = Math.max(maxCells, row.getCellCount());
        }
        return maxCells;
    }

    private void padRows() {
        int maxCells = maxRowCells();
        for (Row row : this.rows) {
            while (row.getCellCount() < maxCells) {
                // Padding cells use an empty style.
                row.add(new TableCell(PathTransform.empty()));
            }
        }
    }

    /**
     * Trailing cells beyond the widest span in any row are removed, and a removed cell's span
     * owner loses one column of span so that its colspan still fits the remaining cells.
     */
    private void trimRows() {
        int maxSpan = 0;
        for (Row row : rows) {
            maxSpan = Math.max(maxSpan, row.getMaxSpan());
        }
        for (Row row : rows) {
            while (row.getCellCount() > maxSpan) {
                TableCell cell = row.getCell(row.getCellCount() - 1);
                TableCell owner;
                if ((owner = cell.getSpanOwner()) != null && owner.getColumnSpan() > 1) {
                    owner.setColumnSpan(owner.getColumnSpan() - 1);
                }
                row.removeLast();
            }
        }
    }

    private void mergeRowSpans() {
        // maxRowCells is recomputed each pass because filling rows can widen the grid.
        for (int column = 0; column < maxRowCells(); ++column) {
            for (int rowIndex = 0; rowIndex < rows.size(); ++rowIndex) {
                Row row;
                if ((row = getRow(rowIndex)).getCellCount() > column) {
                    TableCell base = row.getCell(column);
                    // A rowspan covers the following rows up to the table end and stops at a row
                    // in another group. Example: rowspan 3 in row 0 of four same-group rows marks
                    // rows 1 and 2 and leaves row 3 alone.
                    int spanEnd = Math.min(rowIndex + base.getRowSpan(), rows.size());
                    for (int followingIndex = rowIndex + 1; followingIndex < spanEnd && getRow(followingIndex).getGroupId() == row.getGroupId(); ++followingIndex) {
                        base.setVerticalMerge(1);
                        if (column + 1 > getRow(followingIndex).getCellCount()) {
                            // A row too short for the column is filled up to it: a row with 1 cell
                            // and column 2 gets 2 new cells, so index 2 exists.
                            fillCells(followingIndex, column - getRow(followingIndex).getCellCount() + 1, base.getStyle());
                        } else if (getRow(followingIndex).getCell(column).getHorizontalMerge() != 2) {
                            insertCell(followingIndex, column, new TableCell(base.getStyle()));
                        }
                        TableCell followingCell;
                        (followingCell = getRow(followingIndex).getCell(column)).setVerticalMerge(2);
                        followingCell.copyWith(base);
                        // Placeholders keep their own horizontal merge, while other continuation
                        // cells take the base's merge and span owner.
                        if (followingCell.getHorizontalMerge() != 2) {
                            followingCell.setHorizontalMerge(base.getHorizontalMerge());
                            followingCell.mergeFrom(base.getSpanOwner());
                        }
                    }
                }
            }
        }
    }

    /**
     * A tr counts as a spacer only when it has a defined height and either has no parent or has as
     * parent a non-blank TextNode that has no parent itself. Each element child must then be a td
     * holding nothing or one non-blank text node, no non-element child may be blank, and there
     * must be at least one td.
     */
    private static boolean isSpacerRow(HtmlElement3 element, ShapeStyles shapeStyles) {
        StyleProperty height;
        if (!"tr".equals(element.getName())) {
            return false;
        } else if ((height = shapeStyles.getProperty("height")) != null && FloatUtil.isDefined(height.getValue().getNumber().getDoubleValue())) {

            if (element.getParent() != null && (!(element.getParent() instanceof TextNode) || element.getParent().isBlank() || element.getParent().getParent() != null)) {
                return false;
            }

            int cellCount = 0;
            for (ChildNode child : element.getChildNodes()) {
                if (child instanceof HtmlElement3) {
                    HtmlElement3 cellElement = (HtmlElement3) child;
                    if (!"td".equals(cellElement.getName()) || cellElement.getChildNodes().getCount() > 1) {
                        return false;
                    }

                    if (cellElement.getChildNodes().getCount() == 1 && (!(cellElement.getChildNodes().get(0) instanceof TextNode) || cellElement.getChildNodes().get(0).isBlank())) {
                        return false;
                    }
                    cellCount++;
                } else if (child.isBlank()) {
                    return false;
                }
            }

            return cellCount > 0;
        }
        return false;
    }

    final Row getRow(int index) {
        return this.rows.get(index);
    }

    final int getRowCount() {
        return this.rows.size();
    }

    final int getCaptionCount() {
        return this.captions.size();
    }

    /**
     * Width of the built grid, which can differ from the number of column definitions taken from
     * col and colgroup.
     */
    final int getColumnCount() {
        return columnCount;
    }

    final int getColumnDefinitionCount() {
        return this.columns.size();
    }

    final PathTransform getStyle() {
        return this.tableStyle;
    }

    final boolean isCollapsedBorders() {
        return this.collapsedBorders;
    }

    final boolean isInferred() {
        return this.inferred;
    }

    /**
     * Row and cell styles are only held for callers; the build passes never read them.
     */
    final InlineState getRowStyle() {
        return this.rowStyle;
    }

    final void setRowStyle(InlineState rowStyle) {
        this.rowStyle = rowStyle;
    }

    final InlineState getCellStyle() {
        return this.cellStyle;
    }

    final void setCellStyle(InlineState cellStyle) {
        this.cellStyle = cellStyle;
    }

    /**
     * Requires at least one row.
     */
    private Row lastRow() {
        return this.rows.get(this.rows.size() - 1);
    }
}
