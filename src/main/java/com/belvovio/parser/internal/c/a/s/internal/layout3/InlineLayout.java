/*
 * Lays out one table cell. It first measures the cell's content into lines within the available
 * width, then builds a positioned box for the cell in the enclosing block layout, with borders,
 * padding, alignment and the content itself. layout() invalidates stale registered parts, lays out
 * each child element against the width left after insets and borders, and joins the results into
 * line items. Along the way it passes first-line height, paragraph state and leading and trailing
 * break heights to the container. layoutCells then uses the offsets and widths given through the
 * setters, together with innerWidth and remainingWidth left by the measuring pass, to create
 * currentBox lazily, place separate or collapsed borders, and clear currentBox when it is done.
 */
package com.belvovio.parser.internal.c.a.s.internal.layout3;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.cells.BorderInfo2;
import com.belvovio.parser.internal.c.a.s.internal.cells.CellLayout;
import com.belvovio.parser.internal.c.a.s.internal.cells.CellModel;
import com.belvovio.parser.internal.c.a.s.internal.cells.ContainerLayout;
import com.belvovio.parser.internal.c.a.s.internal.cells.TableCell;
import com.belvovio.parser.internal.c.a.s.internal.cells.TableModel;
import com.belvovio.parser.internal.c.a.s.internal.elements.ContentNode;
import com.belvovio.parser.internal.c.a.s.internal.elements.LayoutNode;
import com.belvovio.parser.internal.c.a.s.internal.items.LayoutItem;
import com.belvovio.parser.internal.c.a.s.internal.layout2.LayoutPart;
import com.belvovio.parser.internal.c.a.s.internal.layout2.LayoutRegistry;
import com.belvovio.parser.internal.c.a.s.internal.layout5.BoxPositioner;
import com.belvovio.parser.internal.c.a.s.internal.layout5.ContainerBox;
import com.belvovio.parser.internal.c.a.s.internal.layout5.ContentFlow;
import com.belvovio.parser.internal.c.a.s.internal.layout5.Element2;
import com.belvovio.parser.internal.c.a.s.internal.layout5.ElementWrapper;
import com.belvovio.parser.internal.c.a.s.internal.layout5.LayoutAnchor;
import com.belvovio.parser.internal.c.a.s.internal.layout5.LayoutContext;
import com.belvovio.parser.internal.c.a.s.internal.layout5.LayoutElement;
import com.belvovio.parser.internal.c.a.s.internal.layout5.LayoutTarget;
import com.belvovio.parser.internal.c.a.s.internal.layout5.LayoutVisitor;
import com.belvovio.parser.internal.c.a.s.internal.layout5.LineBreak;
import com.belvovio.parser.internal.c.a.s.internal.layout5.LineItem;
import com.belvovio.parser.internal.c.a.s.internal.layout5.LineUtils;
import com.belvovio.parser.internal.c.a.s.internal.layout5.Position2;
import com.belvovio.parser.internal.c.a.s.internal.linebreak2.ListUtils;
import com.belvovio.parser.internal.c.a.s.internal.position.TreeNode;
import com.belvovio.parser.internal.c.a.s.internal.properties.BoxMeasure;
import com.belvovio.parser.internal.c.a.s.internal.table.BorderEdge;
import com.belvovio.parser.internal.c.a.s.internal.table.LineBounds;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;

import java.util.Iterator;

public class InlineLayout extends ContainerBox {

    /**
     * Two-way link to the surrounding cell layout: it supplies insets, border widths, rows and the
     * column index, and it receives the first-line height, the paragraph state and the break
     * heights.
     */
    public ContainerLayout container;
    /**
     * Box under construction for this cell. getOrCreateNode creates it, layoutCells fills it and
     * then resets it to null, and appendNode drops chunks while it is null.
     */
    private ContentNode currentBox;
    /**
     * Horizontal origin of the cell's boxes, set through newSpacer; createBox, getOrCreateNode and
     * the cell-grid placement all start from it.
     */
    private int xOffset;
    /**
     * Vertical origin, set through setCursor; in the cell-grid branch it is also the starting y of
     * the first row.
     */
    private int yOffset;
    /**
     * Content width left after computeWidth is subtracted from position; it stays 0 when the given
     * width is 0 instead of going negative.
     */
    private int remainingWidth;
    /**
     * Full width given through setAvailableWidth; layoutCells subtracts the top and bottom widths
     * from it to get the box width.
     */
    private int availableWidth;
    /**
     * Width the content actually needs; when it is below the content width, the difference becomes
     * the horizontal alignment shift.
     */
    private int targetWidth;
    /**
     * True unless some child of the cell has children of its own; it decides whether separate
     * borders are drawn for a cell that is not outlined.
     */
    private boolean singleLine;
    /**
     * Used bounds of the most recently laid-out element, grown by computeWidth; it stays null
     * until layout processes at least one element.
     */
    private LineBounds lineBox;

    public InlineLayout(TableCell layoutContext, ContainerLayout container) {
        // The TableCell is stored as the base layoutContext, and getCursor casts it back.
        super(layoutContext);
        this.container = container;

        this.singleLine = true;
        // With no children the cell keeps singleLine true.
        if (getCursor().hasChildren())
        {
            TreeNode.Cursor cursor = getCursor().getChildren();

            // A child that has children of its own rules out a single line
            while (cursor.moveNext())
            {
                // A child's children cursor may be null, which counts the same as having no
                // children.
                TreeNode.Cursor child = cursor.getCurrent().getChildren();
                if (child != null && child.moveNext())
                    singleLine = false;
            }
        }
    }

    public final TableCell getCursor() {
        return (TableCell) layoutContext;
    }

    public final boolean newEmptyRun() {
        return singleLine;
    }

    private boolean isTableLayout() {
        // Decides between the separate-border path (half of the border spacing on each side) and
        // the collapsed path (half of each inset) in computeWidth and layoutCells.
        return newTerminator().hasSeparateBorders();
    }

    public final TableModel newTerminator() {
        return getCursor().getTable();
    }

    public final int getBorderInfo() {
        // position holds the width given to layout(), which may be widened when an empty
        // fixed-width column cannot fit an element.
        return position;
    }

    @Override
    public final boolean isEmpty() {
        // Only a fixed-width table can report emptiness, by asking its column at the container's
        // index; otherwise the answer is always false.
        TableModel model = newTerminator();
        if (model.hasFixedWidths()) {
            CellModel cellModel = model.getColumn(container.getColumnIndex());
            return cellModel.isEmpty();
        }

        return false;
    }

    @Override
    public int computeWidth() {
        // Each call rebuilds innerWidth and trailingSpace from the insets, so the repeated calls
        // in layout() do not pile up.
        int[] widths = container.getInsets();

        innerWidth = widths[0];
        trailingSpace = widths[1];

        // Example: insets {10, 6} with collapsed borders give 5 and 3, and start and end borders
        // of 2 each make 7 + 5 = 12. With separate borders and spacing 4 the same insets give 12 +
        // 2 and 8 + 2, so the result is 24.
        if (isTableLayout()) {
            int spacing = newTerminator().getProperties()
                    .getBorderSpacing().getValue().getHorizontal().toPixels(this);
            innerWidth += spacing / 2;
            trailingSpace += spacing / 2;
        } else {
            innerWidth /= 2;
            trailingSpace /= 2;
        }

        // Borders
        innerWidth += getCursor().getBoxMeasure().getStartWidth(false, this);
        trailingSpace += getCursor().getBoxMeasure().getEndWidth(false, this);

        return innerWidth + trailingSpace;
    }

    @Override
    public List<LayoutItem> layout(LayoutContext layoutContext, int breakCode) {
        // Delete invalid parts
        List<LayoutPart> nodes = LayoutRegistry.getInstance().getEntriesFor(this);
        // Parts that have a layout helper are invalidated through it; the others are marked laid
        // out, reset, and have their cursors rewound so they can be laid out again.
        if (nodes != null) {
            Iterator iter = nodes.iterator();

            try {
                while (iter.hasNext()) {
                    LayoutPart rn = (LayoutPart) iter.next();
                    if (rn.getLayoutHelper() != null)
                        rn.getLayoutHelper().invalidate();
                    else {
                        rn.setLaidOut(true);
                        rn.reset();
                        rn.cursor.rewind();
                    }
                }
            } finally {
                // The finally block makes sure the iterator is disposed even when invalidating a
                // part throws.
                if (ObjectCasts.isDisposable(iter, IDisposable.class))
                    ((IDisposable) iter).dispose();
            }
        }

        LineBounds startBounds = layoutContext.getBounds();
        // Calculate widths
        position = layoutContext.getWidth();
        // Example: a width of 200 with computeWidth 24 leaves 176 for content.
        remainingWidth = position;
        if (remainingWidth != 0)
            remainingWidth -= computeWidth();

        List<LayoutItem> elementList = new List<LayoutItem>();
        List<LayoutItem> result = new List<LayoutItem>();

        // Layout content
        Element2 element;
        Element2 lastElement = null;

        while ((element = nextElement()) != null) {
            // Layout
            LayoutContext elementLayout = new LayoutContext(0);
            elementLayout.setBounds(layoutContext.getBounds().relativeTo(startBounds));
            elementLayout.setAvailableWidth(remainingWidth);
            List<LayoutItem> elementContent = element.layout(elementLayout, breakCode);
            // Total width this element would need for the cell, insets and borders included; it is
            // compared with position just below.
            int requiredSpace = elementLayout.getWidth() + computeWidth();

            lineBox = elementLayout.getUsedBounds().inflate(computeWidth());

            // Only an empty fixed-width column grows to fit its content. Example: position 100 and
            // required 130 give position 130 and remainingWidth 130 − computeWidth.
            if (getBorderInfo() < requiredSpace && isEmpty()) {
                position = requiredSpace;
                remainingWidth = getBorderInfo() - computeWidth();
            }

            if (elementLayout.hasParagraphState()) {
            }

            // Calculate maximal height of the first line
            if (elementList.size() == 0 && elementLayout.hasFirstLineHeight()) {
                container.setFirstLineHeight(elementLayout.getFirstLineHeight());
                elementLayout.clearFirstLineHeight();
            }

            // A line end goes between consecutive non-empty elements, except when the collected
            // items already end in right-to-left content.
            if (lastElement != null && elementContent.size() != 0 && !LineUtils.endsRightToLeft(elementList))
                appendLineEnd(elementList, layoutContext, elementLayout);

            ListUtils.addRange(elementList, elementContent);

            // An element with no content does not become lastElement and does not pass on
            // paragraph state.
            if (elementContent.size() == 0)
                continue;

            if (elementLayout.hasParagraphState()) {
                layoutContext.setParagraphState(elementLayout.getParagraphState());
                elementLayout.clearParagraphState();
            }

            lastElement = element;
        }

        // The container receives the paragraph state from the last element that passed one on, or
        // the incoming state if no element did.
        container.setParagraphState(layoutContext.getParagraphState());

        new List<LayoutItem>();
        // Each line object should be formatted individually
        if (elementList.size() != 0)
            splitLines(elementList, result);
        else
            // No content: keep an empty line item
            result.addItem(new LineItem(0, createElementGuard(new Position2(this)), true));

        ElementWrapper.wrap(result);

        // A leading line break is not kept as an item: its height moves to the container as the
        // leading break.
        if (((LayoutElement) result.get_Item(0)).isLineBreak()) {
            LineBreak lineBreak = (LineBreak) result.get_Item(0);
            container.setLeadingBreak(lineBreak.getHeight());
            result.removeAt(0);
        }

        LayoutElement layoutElement = (LayoutElement) ListUtils.getLast(result);
        // A trailing line break stays in the list with zero height, and its height is moved to the
        // container.
        if (layoutElement.isLineBreak()) {
            LineBreak lineBreak = (LineBreak) layoutElement;
            container.setTrailingBreak(lineBreak.getHeight());
            lineBreak.setHeight(0);
        }

        // The layout is marked complete, so the result covers the whole cell content in one pass.
        setComplete(true);
        return result;
    }

    public final void setCursor(int value) {
        // Sets the vertical origin; the setter name is not related to getCursor.
        yOffset = value;
    }

    public final void newSpacer(int value) {
        xOffset = value;
    }

    public final void setTargetWidth(int value) {
        targetWidth = value;
    }

    public final void setAvailableWidth(int value) {
        availableWidth = value;
    }

    public final <T> void layoutCells(LayoutTarget<T> table, LayoutContext layoutContext, int[] rowHeights, int tr1, int tr2,
                                      int tc1, int tc2, boolean topEdge, boolean bottomEdge, LayoutCallback paragraphLayout, int paragraphBreakCode) {
        // Get or create box node
        getOrCreateNode((LayoutNode) null);
        startLayout();

        int topWidth = container.getTopWidth(tr1, tc1);
        int bottomWidth = container.getBottomWidth(tr2, tc2);

        // Get borders metrics
        BoxMeasure boxMetrics = container.getCell().getBoxMeasure();

        // Adjust content
        int boxWidth = availableWidth - topWidth - bottomWidth;
        int contentWidth = boxWidth;
        // A column flag of 2 is passed through to the box measure for the first and last column
        // edges.
        contentWidth -= boxMetrics.getBeforeWidth(tc1 == 2, this);
        contentWidth -= boxMetrics.getAfterWidth(tc2 == 2, this);

        // Process cell border
        addBorders(paragraphLayout, paragraphBreakCode, topWidth, boxWidth);

        if (isTableLayout()) {
            // With separate borders, a single-line cell draws its own borders only when it is
            // outlined.
            if (!singleLine || getCursor().isOutlined()) {
                // Top and bottom
                if (topWidth > 0) {
                    // The box is shifted down by half of the table's top border width, to match
                    // the half-border split used for the sides.
                    int cellMargin = getCursor().getTable().getProperties().getBorder()
                            .getTop().getWidth() / 2;

                    offsetVertically(currentBox, cellMargin);
                }

                // Borders
                BoxPositioner.applyBorders(
                        currentBox
                        , getCursor().getBoxMeasure(), topWidth == 0, bottomWidth == 0, false, false, this);
            }
        } else {
            // Top and bottom
            boolean topMargin = container.getColumnIndex() == 0;
            // True only when the cell's columns reach the table's last column; it marks the
            // right-hand margin edge.
            boolean bottomMargin = container.getColumnIndex() + getCursor().getColumnCount() == newTerminator().getColumnCount();
            if (!container.hasCellGrid()) {
                // Without a cell grid the whole cell box is moved up by the top width, and the
                // four edge and margin flags let applyCellBorders pick the borders.
                offsetVertically(currentBox, -topWidth);
                boolean[] marginInfo = new boolean[]{topEdge, bottomEdge, topMargin, bottomMargin};
                BoxPositioner.applyCellBorders(
                        currentBox, container.getTopBorder(tc1), container.getBottomBorder(tc2), container.getLeftBorder(), container.getRightBorder(), marginInfo);
            } else {
                // Top and bottom
                offsetVertically(currentBox, topWidth);

                // Table cell
                ContentNode[][] cellBox = new ContentNode[getCursor().getRowCount()][];
                for (int i = 0; i < getCursor().getRowCount(); i++)
                    cellBox[i] = new ContentNode[getCursor().getColumnCount()];

                CellLayout[] row = (CellLayout[]) container.getRows().get_Item(tr1);
                for (int c = 0; c < getCursor().getColumnCount(); c++) {
                    BoxMeasure.Border vertContainerValue = row[c].getTopBorder(tc1);
                    // Each collapsed border is split in half between neighbours, so only half its
                    // width moves or shrinks this cell's edge box.
                    int width = vertContainerValue.getWidth() / 2;
                    if (width > 0) {
                        // Type 17 is used for top edges, 18 for bottom, 15 for left and 16 for
                        // right; a corner box can carry several of them.
                        setCellBorder(cellBox, tr1, c, 17, vertContainerValue, topEdge);

                        offsetVertically(cellBox[tr1][c], -width);
                        adjustWidth(cellBox[tr1][c], -width);
                    }
                }

                row = (CellLayout[]) container.getRows().get_Item(tr2);
                for (int c = 0; c < getCursor().getColumnCount(); c++) {
                    BoxMeasure.Border vertContainerValue = row[c].getBottomBorder(tc2);

                    int w2 = vertContainerValue.getWidth() / 2;
                    if (w2 > 0) {
                        setCellBorder(cellBox, tr2, c, 18, vertContainerValue, bottomEdge);
                        adjustWidth(cellBox[tr2][c], -w2);
                    }
                }

                // Left borders come from each row's first cell and right borders from its last
                // cell, for every row from tr1 to tr2 inclusive.
                for (int r = tr1; r <= tr2; r++) {
                    row = (CellLayout[]) container.getRows().get_Item(r);

                    BoxMeasure.Border horizContainerValue = row[0].getLeftBorder();
                    int width = horizContainerValue.getWidth() / 2;
                    if (width > 0) {
                        setCellBorder(cellBox, r, 0, 15, horizContainerValue, topMargin);

                        offsetHorizontally(cellBox[r][0], width);
                        adjustHeight(cellBox[r][0], -width);
                    }

                    BoxMeasure.Border vertContainerValue = row[row.length - 1].getRightBorder();
                    int w2 = vertContainerValue.getWidth() / 2;
                    if (w2 > 0) {
                        setCellBorder(cellBox, r, row.length - 1, 16, vertContainerValue, bottomMargin);
                        adjustHeight(cellBox[r][row.length - 1], -w2);
                    }
                }

                // Boxes are placed by running sums: y grows by each row height and x by each
                // column's resolved width. Example: rows of 20 and 30 starting at yOffset 0 place
                // the second row at y 20.
                int height = yOffset;
                for (int r = tr1; r <= tr2; r++) {
                    int width = rowHeights[r - tr1];
                    int left = xOffset;
                    // The column count comes from row, the last row fetched in the previous loop.
                    for (int c = 0; c < row.length; c++) {
                        CellModel cell = newTerminator().getColumn(container.getColumnIndex() + c);
                        int cellWidth = cell.getWidth().resolve(getUnitContext());
                        if (cellBox[r][c] != null) {
                            ContentNode elementBox = cellBox[r][c];

                            offsetVertically(elementBox, height);
                            offsetHorizontally(elementBox, left);
                            adjustHeight(elementBox, cellWidth);
                            adjustWidth(elementBox, width);

                            // Only slots that were given a border become cell boxes in the block
                            // layout.
                            blockLayout.addCellBox(elementBox);
                        }

                        left += cellWidth;
                    }

                    height += width;
                }
            }
        }

        // Resolve vertical positioning
        BoxPositioner.alignVertically(currentBox, getCursor().getVerticalAlignment());

        BoxPositioner.applyPadding(currentBox, boxMetrics, tc1 == 2, tc2 == 2, false, false, this);

        // Shift the content by the free space (alignment 23: half of it, alignment 3: all of it)
        if (targetWidth < contentWidth) {
            // Example: contentWidth 100 and targetWidth 60 add a spacer of 20 for alignment 23, or
            // 40 for alignment 3; other values add no spacer.
            if (getCursor().getHorizontalAlignment() == 23) {
                ContentNode justify = new ContentNode();
                justify.setExtent((contentWidth - targetWidth) / 2);

                currentBox.addChild(justify);
            } else if (getCursor().getHorizontalAlignment() == 3) {
                ContentNode right = new ContentNode();
                right.setExtent(contentWidth - targetWidth);
                currentBox.addChild(right);
            }
        }

        // Content is laid out after the alignment spacer is added, so it follows the spacer in
        // currentBox.
        ContentFlow.layoutContent(this, table, layoutContext);
        currentBox.setExtent(contentWidth);

        // The outline is skipped only for a single-line cell with separate borders that is not
        // outlined, which is the same case in which separate borders are skipped above.
        if (!isTableLayout() || !singleLine || getCursor().isOutlined())
        {
            BoxPositioner.outline(currentBox, getCursor().getBoxMeasure(), this);
        }

        finishLayout();

        // Processed
        currentBox = null;
        markProcessed();
    }

    private void addBorders(LayoutCallback callback, int paragraphBreakCode, int topWidth, int contentWidth) {
        CellModel cell = newTerminator().getColumn(container.getColumnIndex());
        // The float box is placed back by innerWidth, so it starts at the column edge and not at
        // the content.
        if (cell.getFloats().isVisible()) {
            ContentNode floatBox = createBox(contentWidth, topWidth);
            ((BlockLayout) blockLayout).addPendingFloat(cell, floatBox, -innerWidth);
        }

        if (container.getParagraphStyle().getBorders().isVisible())
            callback.addBorderBox(createBox(contentWidth, topWidth));

        BorderInfo2 missingBorders = container.getMissingBorders();
        // Borders the container reports as missing are drawn onto their own box, positioned
        // against the current y of the block layout.
        if (missingBorders != null && missingBorders.getBorders().isVisible()) {
            ContentNode borderNode = createBox(contentWidth, topWidth);
            ((BlockLayout) blockLayout).attachState(borderNode);
            BoxPositioner.drawBorders(borderNode, missingBorders.getBorders(), blockLayout, -xOffset - innerWidth, -topWidth, blockLayout.getCurrentY(),
                    paragraphBreakCode);
        }
    }

    private static void setCellBorder(ContentNode[][] cellBox, int r, int c, int borderType, BoxMeasure.Border horizContainerValue,
                                      boolean paddingEdge) {
        // Initialize box
        if (cellBox[r][c] == null) {
            cellBox[r][c] = new ContentNode();
            cellBox[r][c].setProperty(31, Boolean.valueOf(true));
            cellBox[r][c].setPositionMode(2);
        }

        // The edge records style, width, ARGB colour, a mode of 2 on a padding edge or 1
        // otherwise, and the border's spacing.
        cellBox[r][c].setProperty(borderType, new BorderEdge(horizContainerValue.getStyle(),
                horizContainerValue.getWidth(), horizContainerValue.getColor().toArgb(), paddingEdge ? 2 : 1,
                horizContainerValue.spacing));
    }

    private static void offsetHorizontally(ContentNode box, int dx) {
        // Shifts the box by a delta from its current x instead of setting an absolute value; the
        // y, span and extent helpers below work the same way.
        box.setX(box.getX() + dx, false, false);
    }

    private static void offsetVertically(ContentNode box, int dy) {
        box.setY(box.getY() + dy, false, false);
    }

    private static void adjustHeight(ContentNode box, int dy) {
        box.setSpan(box.getSpan() + dy);
    }

    private static void adjustWidth(ContentNode box, int dy) {
        box.setExtent(box.getExtent() + dy);
    }

    private ContentNode createBox(int contentWidth, int topWidth) {
        BoxMeasure borderMetrics = getCursor().getBoxMeasure();
        int topBorderWidth = borderMetrics.getStartWidth(false, this);
        int bottomBorderWidth = borderMetrics.getEndWidth(false, this);

        ContentNode borderNode = new ContentNode();
        BoxPositioner.applyStyle(borderNode, newTerminator().getBoxStyle());
        borderNode.setPositionMode(2);
        // The span covers the content width plus both borders. Example: remainingWidth 176 with
        // borders 2 and 2 gives 180.
        borderNode.setSpan(remainingWidth + topBorderWidth + bottomBorderWidth);
        borderNode.setExtent(contentWidth);
        // Since innerWidth already includes the start border, taking it off again puts the box at
        // the border's outer edge. Example: xOffset 50, innerWidth 7 and border 2 give x 55.
        borderNode.setX(xOffset + innerWidth - topBorderWidth, false, false);
        borderNode.setY(yOffset + topWidth, false, false);

        return borderNode;
    }

    @Override
    public LayoutNode getOrCreateNode(LayoutNode node) {
        if (currentBox == null) {
            currentBox = new ContentNode();
            currentBox.setProperty(31, Boolean.valueOf(true));
            BoxPositioner.applyStyle(currentBox, getCursor().getBoxStyle());
            currentBox.setPositionMode(2);
            // Content starts after the start-side inset and border, at the layout's origin.
            currentBox.setX(xOffset + innerWidth, false, false);
            currentBox.setY(yOffset, false, false);

            TableModel table = newTerminator();
            if (table.hasFixedWidths()) {
                // The column's width, or its width for this paragraph if one is set
                int paragraphBreakCode = container.getParagraphIndex();
                CellModel cell = table.getColumn(container.getColumnIndex());

                int x = cell.baseWidth;
                if (cell.paragraphWidths.containsKey(paragraphBreakCode))
                    x = cell.paragraphWidths.get_Item(paragraphBreakCode);

                currentBox.setSpan(x - computeWidth());
            } else
                currentBox.setSpan(remainingWidth);

            // The new box is added to the block layout only once, when it is created; later calls
            // return the same box.
            blockLayout.addBox(currentBox);
            prepareNode(currentBox);
        }

        return currentBox;
    }

    @Override
    public void appendNode(LayoutNode chunk) {
        if (currentBox != null)
            currentBox.addChild((ContentNode) chunk);
    }

    @Override
    public int getBreakOffset(int lineIndex, LayoutElement breakElement) {
        // Always 0, whatever the line or element.
        return 0;
    }

    @Override
    public void accept(LayoutVisitor visitor) {
    }

    @Override
    public LayoutAnchor getStartAnchor() {
        // The start, end and inline anchors are all the same w9 value.
        return LayoutAnchor.w9;
    }

    @Override
    public LayoutAnchor getEndAnchor() {
        return LayoutAnchor.w9;
    }

    @Override
    public LayoutAnchor getInlineAnchor() {
        return LayoutAnchor.w9;
    }

    @Override
    public int getRemainingWidth() {
        return remainingWidth;
    }

    @Override
    public int getCurrentOffset() {
        // Returns −1 when no box is being built, for example after layoutCells has cleared it.
        if (currentBox != null)
            return currentBox.getExtent();
        else
            return -1;
    }

    @Override
    public boolean canBreak() {
        // The layout always reports that it can break and wrap.
        return true;
    }

    @Override
    public boolean isWrappable() {
        return true;
    }

    public final LineBounds getBreakCode() {
        // Returns null until layout() has processed at least one element.
        return lineBox;
    }
}
