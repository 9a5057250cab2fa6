/*
 * Lays out one table paragraph inside a cell body and then renders it as boxes. The constructor
 * scans the paragraph's lines to decide whether it holds nothing but empty text. layoutLines lays
 * out each child line in its own context and joins their items. It records start and end offsets
 * on the cell body and keeps availableWidth, contentHeight and margins for later use. renderCell
 * builds the paragraph box from the left, top, spacing and availableHeight values given by the
 * setters beforehand, writes borders, spacers and runs into it, then drops the box.
 */
package com.belvovio.parser.internal.table.layout;

import com.belvovio.parser.internal.c.a.p.internal.items.ArrayIterator;
import com.belvovio.parser.internal.c.a.p.internal.items.CellLayout;
import com.belvovio.parser.internal.c.a.p.internal.items.ItemEnumerator;
import com.belvovio.parser.internal.c.a.p.internal.render.AttributeKeys;
import com.belvovio.parser.internal.c.a.p.internal.render.AttributeWriter;
import com.belvovio.parser.internal.c.a.p.internal.render.Box;
import com.belvovio.parser.internal.c.a.p.internal.table.Cell2;
import com.belvovio.parser.internal.c.a.p.internal.table.CellBody;
import com.belvovio.parser.internal.c.a.p.internal.table.CellFormat;
import com.belvovio.parser.internal.c.a.p.internal.table.TableCell;
import com.belvovio.parser.internal.c.a.p.internal.table.TableContext;
import com.belvovio.parser.internal.c.a.p.internal.table.TableElement;
import com.belvovio.parser.internal.c.a.p.internal.borders.CellMargins;
import com.belvovio.parser.internal.c.a.p.internal.borders.CellMargins.BorderSide2;
import com.belvovio.parser.internal.c.a.p.internal.drawing.BorderFormat;
import com.belvovio.parser.internal.c.a.p.internal.drawing.Extent;
import com.belvovio.parser.internal.c.a.p.internal.util.ListUtils;
import com.belvovio.parser.internal.c.a.p.internal.runtime.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.layout2.SyntaxNode;
import com.belvovio.parser.internal.c.a.p.internal.layout2.TextNode;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.List;
import com.belvovio.parser.internal.linebreak.Adjuster;
import com.belvovio.parser.internal.linebreak.BorderSet;
import com.belvovio.parser.internal.linebreak.BorderStyles;
import com.belvovio.parser.internal.linebreak.BreakMarkers;
import com.belvovio.parser.internal.linebreak.BreakNode;
import com.belvovio.parser.internal.linebreak.ElementBase;
import com.belvovio.parser.internal.linebreak.Glue;
import com.belvovio.parser.internal.linebreak.LayoutBox;
import com.belvovio.parser.internal.linebreak.LayoutContext;
import com.belvovio.parser.internal.linebreak.LayoutFlags;
import com.belvovio.parser.internal.linebreak.LayoutItem;
import com.belvovio.parser.internal.linebreak.LayoutWalker;
import com.belvovio.parser.internal.linebreak.LineNode;
import com.belvovio.parser.internal.linebreak.ListHelpers;
import com.belvovio.parser.internal.linebreak.ParagraphPropertiesWriter;
import com.belvovio.parser.internal.linebreak.PlainPiece;
import com.belvovio.parser.internal.linebreak.RunWriter;
import com.belvovio.parser.internal.linebreak.ShapeBox;

/**
 * Acts as a layout box and as an Adjuster whose alignment queries all return neutral values;
 * geometry comes from the cell body passed in at construction.
 */
public class TextLineLayout extends LayoutBox implements Adjuster {
    //region Fields
    CellBody context;
    /**
     * True when there are no children, or when every node under every line is a TextNode with
     * empty text.
     */
    private boolean singleRun;
    /**
     * Created lazily by ensureBox and set back to null at the end of renderCell, so each render
     * builds a fresh box.
     */
    private Box box;
    /**
     * Compared against the usable height in renderCell to decide whether a justification spacer is
     * added.
     */
    private int spacing;
    /**
     * Extent of the last laid-out child, shrunk by the total insets; null until layoutLines has
     * handled a child.
     */
    private Extent margins;
    /**
     * Result of calculateSpacing for the last child laid out, because each loop pass overwrites
     * it.
     */
    private int contentHeight;
    /**
     * Width left for content: the layout width minus computeTotalSpacing, or zero when the layout
     * width is zero.
     */
    private int availableWidth;
    private int availableHeight;
    
    /**
     * Origin used when positioning the paragraph box, the border boxes and the spanned-cell grid.
     */
    private int left;
    private int top;
    //endregion

    public TextLineLayout(TableElement paragraph, CellBody cellContext) {
        super(paragraph);
        context = cellContext;
        singleRun = true;
        // any child that is not an empty text node ends the single-run state
        if(this.getParagraph().hasChildren()){
            SyntaxNode.NodeIterator lines = getParagraph().children();
            while (lines.hasNext()){
                SyntaxNode line = lines.next();
                SyntaxNode.NodeIterator it = line.children();
                // Lines with no child iterator are skipped and leave the single-run state
                // unchanged.
                if (it != null) {
                    while (it.hasNext()) {
                        SyntaxNode node = it.next();
                        if (node instanceof TextNode) {
                            if (TypeHelper.castTo(node, TextNode.class).text.length() != 0) {
                                singleRun = false;
                            }
                            continue;
                        }
                        singleRun = false;
                    }
                }
            }
        }
    }

    public TableElement getParagraph() {
        return (TableElement) macroBlockEncoder;
    }

    public boolean isSingleRun() { return singleRun; }

    private boolean isVerticalLayout() { return getFrame().isVertical(); }

    public TableContext getFrame() {
        return getParagraph().getTableContext();
    }
    public int getContentHeight() {
        return contentHeight;
    }
    public TableRow getContainer() {
        return (TableRow) container;
    }
    public int getWidth() {
        return width;
    }
    /**
     * Reports a relayout only in fixed layout, and only when the frame cell at this row index is
     * spanned. layoutLines uses it to allow widening.
     */
    @Override
    public boolean needsRelayout() {
        TableContext frame = getFrame();
        if (frame.isFixedLayout()) {
            return frame.getCell(context.getRowIndex()).isSpanned();
        }
        return false;
    }

    /**
     * Sums item extents recursively. An item without an element adds one gap plus the total of its
     * own children. A line break adds one gap and ends the scan of that list only; a parent list
     * keeps going. A ShapeBox adds its shape width, and other elements add nothing. Example:
     * shapes of width 40 and 10, then a break, with gap 12, give 62.
     */
    private int calculateSpacing(List<CellLayout> items, int gap) {
        ItemEnumerator it = new ArrayIterator<>(items);
        int total = 0;
        while (it.hasNext()) {
            CellLayout layout = (CellLayout) it.next();
            ElementBase element = layout.getElement();
            if (element == null) {
                total = total + gap + calculateSpacing(layout.getChildren(), gap);
                continue;
            }
            if (element.isLineBreak()) {
                total += gap;
                break;
            }
            if (TypeHelper.isInstance(element, ShapeBox.class)) {
                total += ((ShapeBox)element).getShape().getWidth();
            }
        }
        return total;
    }

    /**
     * Reassigns leftInset and rightInset on every call rather than adding to them, so repeated
     * calls return the same sum while the sizes, borders and margins stay the same.
     */
    @Override
    public int computeTotalSpacing() {
        int[] sizes = context.getSizes();
        leftInset = sizes[0];
        rightInset = sizes[1];
        if (isVerticalLayout()) {
            int edge = getFrame().getBorders().getLeftEdge().getStart().getStyleOf().measureWidth(this);
            // Integer halves: an edge width of 3 adds 1 to each side, so one unit is dropped.
            leftInset += edge / 2;
            rightInset += edge / 2;
        }
        else {
            // In horizontal layout each size is halved. The first row also adds the container's
            // content start, and a row that reaches the last column adds its content end. Example:
            // sizes {10, 6} on row 0 with content start 4 give left 9 and right 3, before the
            // paragraph margins.
            leftInset /= 2;
            if (context.getRowIndex() == 0) {
                leftInset += getContainer().getContentStart();
            }
            rightInset /= 2;
            if (context.getRowIndex() + getParagraph().getColumnCount() == getFrame().getTotalColumns()) {
                rightInset += getContainer().getContentEnd();
            }
        }
        leftInset += getParagraph().getMargins().getLeftMargin(false, this);
        rightInset += getParagraph().getMargins().getRightMargin(false, this);
        return leftInset + rightInset;
    }

    @Override
    public List<CellLayout> layoutLines(LayoutContext layoutContext, int mode) {
        Extent extent = layoutContext.getBounds();
        width = layoutContext.getAvailableWidth();
        availableWidth = width;
        // A zero width is kept as zero instead of having the insets subtracted from it.
        if (availableWidth != 0) {
            availableWidth = availableWidth - computeTotalSpacing();
        }
        List children = new List<>();
        List result = new List<>();
        LineNode prev = null;
        LineNode child;
        while ((child = nextChild()) != null) {
            // Each child gets a fresh context bounded by the parent bounds intersected with the
            // extent captured at entry, with the current availableWidth as its limit.
            LayoutContext childCtx = new LayoutContext(0, layoutContext);
            childCtx.setBounds(layoutContext.getBounds().intersect(extent));
            childCtx.setAvailableWidth(availableWidth);
            List lineItems= child.layout(childCtx, mode);
            // The gap passed to calculateSpacing is the child's line height when it is a
            // LayoutWalker, and zero otherwise.
            LayoutWalker walker = TypeHelper.castTo(child, LayoutWalker.class);
            if (walker != null) {
                contentHeight = calculateSpacing(lineItems, walker.getLineHeight());
            } else {
                contentHeight = calculateSpacing(lineItems, 0);
            }
            // If the width the child reports back, plus the insets, exceeds the current width and
            // a relayout is needed, the box widens for the later children. Example: width 100,
            // child 110, insets 20 gives 130, so availableWidth becomes 110.
            int childWidth = childCtx.getAvailableWidth() + computeTotalSpacing();
            margins = childCtx.getExtent().shrink(computeTotalSpacing());
            if (getWidth() < childWidth && needsRelayout()) {
                width = childWidth;
                availableWidth = getWidth() - computeTotalSpacing();
            }
            if (childCtx.hasBreak()) {

            }
            // Pending content from the first child is handed to the cell body before any items are
            // collected, then consumed from the child context.
            if (children.size() == 0 && childCtx.isStart()) {
                context.addPending(childCtx.getPending());
                childCtx.consume();
            }
            // A break is pushed between consecutive children only after a previous child has
            // produced items.
            if (prev != null && !ListHelpers.isEmpty(children)) {
                pushBreak(children, layoutContext, childCtx);
            }
            ListUtils.addAll(children, lineItems);
            // A child with no items is not recorded as prev, and its break state is not passed up.
            if (lineItems.size() == 0) continue;
            if (childCtx.hasBreak()) {
                layoutContext.addBreak(childCtx.getBreakState());
                childCtx.clearBreak();
            }
            prev = child;
        }
        context.finishRow(layoutContext.getBreakState());
        new List<>();
        // With no items at all, a single zero-width piece boxed through a BreakNode stands in, so
        // the list has an item before marking.
        if (children.size() != 0) {
            layoutPending(children, result);
        } else {
            BreakNode breakNode = new BreakNode(this);
            result.addItem(new PlainPiece(0, ensureBox(breakNode), true));
        }
        BreakMarkers.mark(result);
        // A flagged first item gives the cell's start offset and is removed. A flagged last item
        // gives the end offset and has its value reset to 0.
        if (((BorderStyles) result.get_Item(0)).isFlagged()) {
            context.setStartOffset(((LayoutFlags) result.get_Item(0)).getValue());
            result.removeAt(0);
        }
        BorderStyles last = (BorderStyles) ListUtils.last(result);
        if (last.isFlagged()) {
            LayoutFlags lastFlags = (LayoutFlags) last;
            context.setEndOffset(lastFlags.getValue());
            lastFlags.setValue(0);
        }
        setLaidOut(true);
        // A lone zero-width piece is attached to the owner's box instead of its own.
        if (result.size() == 1 && result.get_Item(0) instanceof PlainPiece && ((PlainPiece) result.get_Item(0)).getWidth() == 0) {
            ((PlainPiece) result.get_Item(0)).setBox(getOwner().getBox());
        }
        return result;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public void setLeft(int left) {
        this.left = left;
    }

    public void setSpacing(int spacing) {
        this.spacing = spacing;
    }

    public void setAvailableHeight(int availableHeight) {
        this.availableHeight = availableHeight;
    }

    /**
     * Needs layoutLines and the setters to have run first. Example: availableHeight 100,
     * startWidth 4 and endWidth 6 give rowHeight 90; cell borders of 2 and 3 then leave usable at
     * 85.
     */
    public <T> void renderCell(LayoutItem<T> items, LayoutContext layoutContext,
            int[] sizes, int first, int last, int startSide, int endSide, boolean firstEdge, boolean lastEdge,
            LineBuilder builder, int offset, boolean justify, int totalWidth) {
        // Creates the paragraph box if it does not exist; the null writer is not used when the box
        // is created.
        ensureBox((AttributeWriter) null);
        clearBorders();
        int startWidth = context.measureSpan(first, startSide);
        int endWidth = context.measureEnd(last, endSide);
        CellMargins cellMargins = context.getTable().getMargins();
        int rowHeight = availableHeight - startWidth - endWidth;
        int usable = rowHeight - cellMargins.getLeftBorder(startSide == 2, this) - cellMargins.getRightBorder(endSide == 2, this);
        // Border segments are created from the unadjusted left, top and insets, before the
        // paragraph box is shifted.
        addBorderSegments(builder, offset, startWidth, rowHeight);
        if (isVerticalLayout()) {
            // In vertical layout, a paragraph made only of empty text gets no border writing
            // unless it needs padding.
            if (!singleRun || getParagraph().needsPadding()) {
                if (startWidth > 0) {
                    int half = getParagraph().getTableContext().getBorders().getRightEdge().getStyleOf().getWidth() / 2;
                    shiftY(box, half);
                }
                ParagraphPropertiesWriter.writeBordersExcept(box, getParagraph().getMargins(), startWidth == 0, endWidth == 0, false, false, this);
            }
        } else {
            // Same first-row and last-row tests as in computeTotalSpacing, here used as border
            // edge flags.
            boolean firstRow = context.getRowIndex() == 0;
            boolean lastRow = context.getRowIndex() + getParagraph().getColumnCount() == getFrame().getTotalColumns();
            if (!context.isSpanning()) {
                // In the non-spanning case one box is used; it moves up by the start width unless
                // the cell is left-merged.
                if (!context.isLeftMerged()) {
                    shiftY(box, -startWidth);
                }
                boolean[] edges = new boolean[]{firstEdge, lastEdge, firstRow, lastRow};
                ParagraphPropertiesWriter.writeBorderSides(box, context.getBorderWidth(startSide), context.getBorderWidthAt(endSide), context.getTopBorderWidth(), context.getBottomBorderWidth(), edges);
            } else {
                shiftY(box, startWidth);
                // The spanning case builds a rows-by-columns grid. setEdgeBorder fills a slot only
                // where a border's half width is positive, and empty slots are skipped when
                // placing.
                Box[][] boxes = new Box[getParagraph().getRowCount()][];
                for (int r = 0; r < getParagraph().getRowCount(); r++) {
                    boxes[r] =  new Box[getParagraph().getColumnCount()];
                }
                TableCell[] cells = TypeHelper.castArrayTo(context.getRows().get_Item(first), TableCell[].class);
                for (int c = 0; c < getParagraph().getColumnCount(); c++) {
                    BorderSide2 side = cells[c].sideOf(startSide);
                    // The half width rounds down, so a border of width 1 produces no box here.
                    int half = side.getWidth() / 2;
                    if (half > 0) {
                        setEdgeBorder(boxes, first, c, AttributeKeys.top, side, firstEdge);
                        // Columns after the first move up and shrink by half the border; column 0
                        // keeps its top and shrinks by the full width.
                        if (context.getColumnIndex() != 0) {
                            shiftY(boxes[first][c], -half);
                            growHeight(boxes[first][c], -half);
                        }
                        else {
                            growHeight(boxes[first][c], -side.getWidth());
                        }
                    }
                }
                TableCell[] cells1 = TypeHelper.castArrayTo(context.getRows().get_Item(last), TableCell[].class);
                for (int c = 0; c < getParagraph().getColumnCount(); c++) {
                    BorderSide2 side = cells1[c].sideAt(endSide);
                    int half = side.getWidth() / 2;
                    if (half > 0) {
                        setEdgeBorder(boxes, last, c, AttributeKeys.bottom, side, lastEdge);
                        growHeight(boxes[last][c], -half);
                    }
                }
                // For each row in the range, the first cell's left border and the last cell's
                // right border trim the outer boxes. The first and last rows also trim the
                // container's content start and end.
                for (int r = first; r <= last; r++) {
                    cells1 = (TypeHelper.castArrayTo(context.getRows().get_Item(r), TableCell[].class));
                    BorderSide2 side = cells1[0].leftSide();
                    int half = side.getWidth() / 2;
                    if (half > 0) {
                        setEdgeBorder(boxes, r, 0, AttributeKeys.left, side, firstRow);
                        if (firstRow) {
                            shiftX(boxes[r][0], half + getContainer().getContentStart());
                            growWidth(boxes[r][0], -half - getContainer().getContentStart());
                        } else {
                            shiftX(boxes[r][0], half);
                            growWidth(boxes[r][0], -half);
                        }
                    }
                    BorderSide2 rightSide = cells1[cells1.length - 1].rightSide();
                    int rightHalf = rightSide.getWidth() / 2;
                    if (rightHalf > 0) {
                        setEdgeBorder(boxes, r, cells1.length - 1, AttributeKeys.right, rightSide, lastRow);
                        if (lastRow) {
                            growWidth(boxes[r][cells1.length - 1], -rightHalf - getContainer().getContentEnd());
                        } else {
                            growWidth(boxes[r][cells1.length - 1], -rightHalf);
                        }
                    }
                }
                // Grid placement: the rows advance by sizes[r - first] and the columns by each
                // cell format's measured width. Growth is added on top of the earlier negative
                // trims. Example: sizes {20, 30} with top 5 place the rows at 5 and 25.
                int rowTop = top;
                for (int r = first; r <= last; r++) {
                    int h = sizes[r - first];
                    int colLeft = left;
                    // The column count comes from the row array last read, which is the row at
                    // index last.
                    for (int c = 0; c < cells1.length; c++) {
                        int w = getFrame().getCell(context.getRowIndex() + c).getFormat().measure(renderingContext());
                        if (boxes[r][c] != null) {
                            Box b = boxes[r][c];
                            shiftY(b, rowTop);
                            shiftX(b, colLeft);
                            growWidth(b, w);
                            growHeight(b, h);
                            container.addBox(b);
                        }
                        colLeft += w;
                    }
                    rowTop += h;
                }
            }
        }
        ParagraphPropertiesWriter.writeIndexValue(box, getParagraph().getIndex());
        ParagraphPropertiesWriter.writeFlagged(box, cellMargins, startSide == 2, endSide == 2, false, false, this);
        // A spacer is added ahead of the runs only when justifying and the spacing is below the
        // usable height. Its height depends on the alignment or justification code: half the gap,
        // the whole gap, or a value derived from totalWidth. Example: usable 85, spacing 45 gives
        // 20 or 40.
        if (justify && spacing < usable) {
            if ((getParagraph().getAlignment() == 23)) {
                    Box spacer = new Box();
                    spacer.setHeight((usable - spacing) / 2);
                    box.addChild(spacer);
            }
            else if ((getParagraph().getAlignment() == 3)) {
                Box spacer = new Box();
                spacer.setHeight((usable - spacing));
                box.addChild(spacer);
            }
            else if ((getParagraph().getJustification() == 12)) {
                Box spacer = new Box();
                spacer.setHeight(totalWidth - cellMargins.getLeftBorder(startSide == 2) - cellMargins.getLeftBorder(startSide == 2, this) - getContentHeight());
                box.addChild(spacer);
            }
        }
        RunWriter.writeRuns(this, items, layoutContext);
        // The height is set after the runs are written, so it is fixed at the usable height
        // whatever the runs added.
        box.setHeight(usable);
        if (!isVerticalLayout() || !singleRun || getParagraph().needsPadding()) {
            ParagraphPropertiesWriter.writeCellLayout(box, getParagraph().getMargins(), this);
        }
        // The box is cleared after the children are released, so a later ensureBox or renderCell
        // starts again.
        releaseChildren();
        box = null;
        finishLayout();
    }
    /**
     * Up to three equal-sized border boxes can be made. A bordered frame cell goes to the row as a
     * pending cell offset by -leftInset, a bordered start format is queued on the builder, and a
     * bordered end format is added to the row and written against its right edge.
     */
    private void addBorderSegments(LineBuilder builder, int offset, int startWidth, int rowHeight) {
        Cell2 cell = getFrame().getCell(context.getRowIndex());
        if (cell.getMargins().hasBorders()) {
            Box b = createBorderBox(rowHeight, startWidth);
            ((TableRow)container).addPendingCell(cell, b, -leftInset);
        }
        if (context.getStartFormat().getMargins().hasBorders()) {
            builder.enqueue(createBorderBox(rowHeight, startWidth));
        }
        CellFormat endFormat = context.getEndFormat();
        if (endFormat != null && endFormat.getMargins().hasBorders()) {
            Box b = createBorderBox(rowHeight, startWidth);
            ((TableRow) container).addChildBox(b);
            ParagraphPropertiesWriter.writeCell(b, endFormat.getMargins(), container, -left - leftInset, -startWidth, container.getRightEdge(), offset);
        }
    }
    /**
     * The box is created marked and of kind 2 on first use. The border is OUTER when the flag is
     * set and INNER otherwise, and a later call for the same key replaces it.
     */
    private static void setEdgeBorder(Box[][] boxes, int row, int col, int key, BorderSide2 side, boolean flag) {
        if (boxes[row][col] == null) {
            boxes[row][col] = new Box();
            boxes[row][col].setAttribute(AttributeKeys.marked, TypeHelper.asValue(true));
            boxes[row][col].setKind(2);
        }
        boxes[row][col].setBorder(key, new BorderFormat(side.getStyle(), side.getWidth(), side.getColor().toArgb(), flag ? BorderFormat.OUTER : BorderFormat.INNER, side.offset, 0, 0));
    }
    /**
     * Relative moves and growth used to trim the grid and paragraph boxes; all pass false for both
     * flags of the setters.
     */
    private static void shiftX(Box b, int d) {
        b.setLeft(b.getLeft() + d, false, false);
    }
    private static void shiftY(Box b, int d) {
        b.setTop(b.getTop() + d, false, false);
    }
    private static void growWidth(Box b, int d) {
        b.setWidth(b.getWidth() + d);
    }
    private static void growHeight(Box b, int d) {
        b.setHeight(b.getHeight() + d);
    }
    /**
     * The box spans availableWidth plus both paragraph margins and starts leftMargin before the
     * content. Example: left 10, leftInset 8, margin 3 gives a left of 15.
     */
    private Box createBorderBox(int height, int topOffset) {
        CellMargins cellMargins = getParagraph().getMargins();
        int leftMargin = cellMargins.getLeftMargin(false, this);
        int rightMargin = cellMargins.getRightMargin(false, this);
        Box b = new Box();
        ParagraphPropertiesWriter.writeStyle(b, getFrame().getDefaultStyle());
        b.setKind(2);
        b.setWidth(availableWidth + leftMargin + rightMargin);
        b.setHeight(height);
        b.setLeft(left + leftInset - leftMargin, false, false);
        b.setTop(top + topOffset, false, false);
        return b;
    }
    @Override
    public AttributeWriter ensureBox(AttributeWriter writer) {
        if (box == null) {
            box = new Box();
            box.setAttribute(AttributeKeys.marked, TypeHelper.asValue(true));
            ParagraphPropertiesWriter.writeStyle(box, getParagraph().getStyle());
            box.setKind(2);
            box.setLeft(left + leftInset, false, false);
            box.setTop(top, false, false);
            TableContext frame = getFrame();
            if (frame.isFixedLayout()) {
                int column = context.getColumnIndex();
                Cell2 cell = frame.getCell(context.getRowIndex());
                int cellLeft = cell.defaultPosition;
                if (cell.positions.containsKey(column)) {
                    cellLeft = cell.positions.get_Item(column);
                }
                box.setWidth(cellLeft - computeTotalSpacing());
            } else {
                box.setWidth(availableWidth);
            }
            container.getRenderBox(box);
            ensureBox(box);
        }
        return box;
    }
    @Override
    public void attachChild(AttributeWriter writer) {
        if (box != null) {
            Box childBox = TypeHelper.castTo(writer, Box.class);
            if (childBox == null) {
                return;
            }
            box.addChild(childBox);
        }
    }
    @Override
    public int measureChild(int horizontalAlignmentType, BorderStyles borderStyles) {
        return 0;
    }
    @Override
    public void prepareFor(Glue glue) {
    }
    @Override
    public BorderSet getHorizontalAlignment() {
        return BorderSet.NONE;
    }
    @Override
    public BorderSet getVerticalAlignment() {
        return BorderSet.NONE;
    }
    @Override
    public BorderSet getTextAlignment() {
        return BorderSet.NONE;
    }
    @Override
    public int getAvailableWidth() {
        return availableWidth;
    }
    @Override
    public int getBoxHeight() {
        if (box != null) {
            return box.getHeight();
        }
        return -1;
    }
    @Override
    public boolean isSplittable() {
        return true;
    }
    @Override
    public boolean isBreakable() {
        return true;
    }

    /**
     * Holds the value set during the last layoutLines pass, or null if no child has been laid out.
     */
    public Extent getMargins() {
        return margins;
    }
}
