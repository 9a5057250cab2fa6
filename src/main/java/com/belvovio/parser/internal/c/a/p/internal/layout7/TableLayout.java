package com.belvovio.parser.internal.c.a.p.internal.layout7;

import com.belvovio.parser.internal.c.a.p.internal.html.rendering.LayoutBox;
import com.belvovio.parser.internal.c.a.p.internal.bookmarks2.BoxStyle2;
import com.belvovio.parser.internal.c.a.p.internal.bookmarks2.StyleBase;
import com.belvovio.parser.internal.c.a.p.internal.bookmarks2.StyleKey;
import com.belvovio.parser.internal.c.a.p.internal.border.BorderCalculator;
import com.belvovio.parser.internal.c.a.p.internal.border.BorderInfo2;
import com.belvovio.parser.internal.c.a.p.internal.table.BorderBox;
import com.belvovio.parser.internal.c.a.p.internal.table.CellGroup;
import com.belvovio.parser.internal.c.a.p.internal.table.TableContext;
import com.belvovio.parser.internal.c.a.p.internal.table.TableModel;
import com.belvovio.parser.internal.c.a.p.internal.table.TableNode;
import com.belvovio.parser.internal.c.a.p.internal.table.TrackInfo;
import com.belvovio.parser.internal.c.a.p.internal.css.KeywordValue;
import com.belvovio.parser.internal.c.a.p.internal.css.PropertyValues;
import com.belvovio.parser.internal.c.a.p.internal.layout4.BlockItem;
import com.belvovio.parser.internal.c.a.p.internal.layout4.BorderUtils;
import com.belvovio.parser.internal.c.a.p.internal.layout4.BoxItem;
import com.belvovio.parser.internal.c.a.p.internal.layout4.BoxKind;
import com.belvovio.parser.internal.c.a.p.internal.layout4.BoxListUtils;
import com.belvovio.parser.internal.c.a.p.internal.layout4.BoxOrdering;
import com.belvovio.parser.internal.c.a.p.internal.layout4.BoxWrapper;
import com.belvovio.parser.internal.c.a.p.internal.layout.ContentLayouter;
import com.belvovio.parser.internal.c.a.p.internal.layout4.LayoutContext;
import com.belvovio.parser.internal.c.a.p.internal.layout4.LayoutElement;
import com.belvovio.parser.internal.c.a.p.internal.layout4.LayoutEvent;
import com.belvovio.parser.internal.c.a.p.internal.layout4.LayoutListener;
import com.belvovio.parser.internal.c.a.p.internal.layout4.LayoutNode;
import com.belvovio.parser.internal.c.a.p.internal.layout4.Spacer;
import com.belvovio.parser.internal.c.a.p.internal.geometry.BorderSpec;
import com.belvovio.parser.internal.c.a.p.internal.geometry.Thickness;
import com.belvovio.parser.internal.c.a.p.internal.collections.ListOps;
import com.belvovio.parser.internal.c.a.p.internal.runtime.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;

/**
 * Defines table layout algorithm.
 */
public class TableLayout extends com.belvovio.parser.internal.c.a.p.internal.layout.LayoutBox implements LayoutElement {
    /**
     * The table context of the cell.
     */
    public TableContext tableContext;

    /**
     * The bounds computed for the cell.
     */
    public Thickness cellBounds;

    private BoxStyle2 cellStyle;

    private int offsetX;
    private int offsetY;

    private int startY;
    private int availableWidth;
    private int contentWidth;

    private boolean allCellsEmpty;

    /**
     * Creates a new instance of the layout algorithm.
     *
     * @param node The table node.
     * @param ctx  The table context.
     */
    public TableLayout(TableNode node, TableContext ctx) {
        super(node);
        this.tableContext = ctx;

        // the cells count as empty when they only hold empty text nodes
        this.allCellsEmpty = true;
        // A single non-text child or one non-empty text node makes the table non-empty; text nodes
        // with content still fall through the continue, so the flag only ever moves from true to
        // false.
        if (this.getComputedWidth().hasChildren()) {
            com.belvovio.parser.internal.delegating.CssValue.NodeIterator iter = this.getComputedWidth().childNodes();
            while (iter.hasNext()) {
                com.belvovio.parser.internal.delegating.CssValue.NodeIterator cellIter = iter.next().childNodes();
                // Rows may report no child iterator; such rows add nothing and leave the flag
                // unchanged.
                if (cellIter != null) {
                    while (cellIter.hasNext()) {
                        com.belvovio.parser.internal.delegating.CssValue nextCell = cellIter.next();
                        if (TypeHelper.isInstance(nextCell, com.belvovio.parser.internal.delegating.TextNode.class)) {
                            if (TypeHelper.cast(nextCell, com.belvovio.parser.internal.delegating.TextNode.class).buffer.length() != 0) {
                                this.allCellsEmpty = false;
                            }
                            continue;
                        }
                        this.allCellsEmpty = false;
                    }
                }
            }
        }
    }

    //////////////////////
    // Static methods   //
    //////////////////////

    /**
     * Puts a border cell.
     *
     * @param cells  The border cells.
     * @param row    The row.
     * @param col    The column.
     * @param side   The side.
     * @param border The border.
     * @param help   Selects which of the two border spec variants is used.
     */
    private static void putBorderCell(BoxStyle2[][] cells, int row, int col, int side, BorderInfo2 border, boolean help) {
        // The helper box is created lazily, so a cell that gets both a top and a left border
        // shares one box and each call only sets another side on it.
        if (cells[row][col] == null) {
            cells[row][col] = new BoxStyle2();
            cells[row][col].set(StyleKey.buildHelpIcon, Boolean.valueOf(true));
            cells[row][col].setDisplay(2);
        }

        // The flag picks which encoder the border spec carries; the border priority is passed on
        // unchanged so later conflict resolution can still compare it.
        cells[row][col].setSide(side, new BorderSpec(border.getStyle(), border.getWidth(), border.getColor().getColorValue(), (help) ? BorderSpec.macroBlockEncoder : BorderSpec.rowEncoder, border.priority));
    }

    /**
     * Adds to the left edge of the box.
     *
     * @param box   The box.
     * @param delta The delta value.
     */
    private static void addLeft(BoxStyle2 box, int delta) {
        // Position and size flags are false, so only the left edge value moves while the stored
        // width stays as it was.
        box.setLeft(box.getLeft() + delta, /*changePos*/ false, /*changeSize*/ false);
    }

    /**
     * Adds to the top edge of the box.
     *
     * @param box   The box.
     * @param delta The delta value.
     */
    private static void addTop(BoxStyle2 box, int delta) {
        box.setTop(box.getTop() + delta, /*changePos*/ false, /*changeSize*/ false);
    }

    /**
     * Adds to the width of the box.
     *
     * @param box   The box.
     * @param delta The delta value.
     */
    private static void addWidth(BoxStyle2 box, int delta) {
        box.setWidth(box.getWidth() + delta);
    }

    /**
     * Adds to the height of the box.
     *
     * @param box   The box.
     * @param delta The delta value.
     */
    private static void addHeight(BoxStyle2 box, int delta) {
        box.setHeight(box.getHeight() + delta);
    }

    //////////////////////
    // Instance methods //
    //////////////////////

    /**
     * The table node property.
     *
     * @return The table node.
     */
    public TableNode getComputedWidth() {
        return (TableNode) this.macroBlockEncoder;
    }

    /**
     * Whether all cells are empty.
     */
    public boolean newSpacerItem() {
        return this.allCellsEmpty;
    }

    /**
     * Checks whether the model uses collapsed borders.
     *
     * @return True in case of a collapsed table otherwise false.
     */
    private boolean usesCollapsedBorders() {
        return this.getTableModel().isCollapsing();
    }

    /**
     * The table model.
     *
     * @return The table model.
     */
    public TableModel getTableModel() {
        return this.getComputedWidth().getModel();
    }

    /**
     * The enclosing block box.
     *
     * @return The box.
     */
    public BlockBox getMarginBox() {
        return (BlockBox) this.mcuRowCount;
    }

    /**
     * Gets the available space.
     */
    public int getPaddingBox() {
        return this.getAvailableSpace();
    }

    /**
     * See LayoutElement interface definition.
     */
    @Override
    public boolean hasVisibleBorder() {
        TableModel model = this.getTableModel();

        if (model.hasBorderCollapse()) {
            // With collapsed borders the track's hidden state decides the answer; separate borders
            // always report false.
            return !model.getTrack(this.tableContext.getRowIndex()).isHidden();
        }

        return false;
    }

    /**
     * See LayoutElement interface definition.
     */
    @Override
    public int getTotalSpace() {
        int[] edge = this.tableContext.getEdgeSizes();

        // Edge sizes are recomputed on every call, so the leading and trailing fields always
        // reflect the latest table context.
        this.leadingSpace = edge[0];
        this.trailingSpace = edge[1];

        // add the border
        if (this.usesCollapsedBorders()) {
            int w = this.getTableModel().getLayout().getGrid().getCellMap().getBorderCalc().measure(this);
            // In the collapsed model each side takes half the shared border; for example a
            // measured width of 5 adds 2 to each side, since integer division drops the odd pixel.
            this.leadingSpace += w / 2;
            this.trailingSpace += w / 2;
        } else {
            // Separate borders are shared between neighbours, so each side keeps half its edge
            // size; only the first row adds the margin box indent.
            this.leadingSpace /= 2;
            if (this.tableContext.getRowIndex() == 0) this.leadingSpace += this.getMarginBox().getIndent();
            this.trailingSpace /= 2;
            // The last row is the one where row index plus column count reaches the model's row
            // count; only that row adds the end indent.
            if (this.tableContext.getRowIndex() + this.getComputedWidth().getColumnCount() == this.getTableModel().getRowCount())
                this.trailingSpace += this.getMarginBox().getEndIndent();
        }

        this.leadingSpace += this.getComputedWidth().getBorderCalc().getLeftWidth(/*collapse*/ false, this);
        this.trailingSpace += this.getComputedWidth().getBorderCalc().getRightWidth(/*collapse*/ false, this);

        // return the sum
        return this.leadingSpace + this.trailingSpace;
    }

    /**
     * See LayoutElement interface definition.
     */
    @Override
    public GenericList<LayoutBox> layout(LayoutContext ctx, int width) {
        Thickness thick = ctx.getSpacing();

        //////////////////////////////////////
        // First pass: Measure the box      //
        //////////////////////////////////////
        this.setAvailableSpace(ctx.getRequiredWidth());
        // A zero required width leaves startY at 0 rather than going negative by subtracting the
        // surrounding space.
        this.startY = this.getAvailableSpace();
        if (this.startY != 0) {
            this.startY -= this.getTotalSpace();
        }

        GenericList cur = null;
        GenericList list = new GenericList<>();
        GenericList res = new GenericList<>();
        LayoutNode prev = null;
        LayoutNode tr;

        while ((tr = this.nextNode()) != null) {
            LayoutContext rowCtx = new LayoutContext(0, ctx);
            // The row context gets the remaining spacing with the table's own spacing removed, so
            // the same spacing is not counted twice.
            rowCtx.setSpacing(ctx.getSpacing().subtract(thick));
            rowCtx.setMaxWidth(this.startY);
            cur = tr.layout(rowCtx, width);

            // save the bounds
            int borderWidth = this.getCalculator().measure(this);
            this.cellBounds = rowCtx.getEvent().toThickness(borderWidth);
            int w = rowCtx.getRequiredWidth();
            // When a row reports no required width, the cell bounds size is used, and the total
            // side space is added on top in both cases.
            if (w == 0) w = this.cellBounds.getSize();
            w += this.getTotalSpace();

            this.cellBounds = this.cellBounds.offset(this.getTotalSpace());

            // The available space only grows, and only when a visible border needs more room;
            // startY is then recomputed so the two stay in step.
            if (this.getAvailableSpace() < w && this.hasVisibleBorder()) {
                this.setAvailableSpace(w);
                this.startY = this.getAvailableSpace() - this.getTotalSpace();
            }

            if (rowCtx.isBreakPending()) {
            }

            // no pending rows and empty run --> add pending spans
            if ((list.size() == 0) && rowCtx.isEmptyRun()) {
                this.tableContext.addRowSpan(rowCtx.getSpan());
                rowCtx.reset();
            }

            // check whether separator is needed
            if ((prev != null) && !BoxListUtils.isEmpty(list)) {
                this.appendSeparator(list, ctx, rowCtx);
            }

            // add the lines
            ListOps.addAll(list, cur);

            // Rows that produced no lines do not become prev, so a later separator is not placed
            // after an empty row.
            if (cur.size() == 0) {
                continue;
            }

            if (rowCtx.isBreakPending()) {
                ctx.addPending(rowCtx.getPending());
                rowCtx.clearPending();
            }

            prev = tr;
        }

        this.tableContext.finishRow(ctx.getPending());

        GenericList children = this.getChildren();

        // This reads the first child without checking it exists, so the table must have at least
        // one child by this point.
        if (((LayoutNode) children.get_Item(0)).isLineBreak()) {
            this.setMarginTop(((LayoutNode) children.get_Item(0)).getIndent());
        } else {
            // cur holds the result of the last row laid out; it is null if no row was visited.
            this.setMarginTop(BoxListUtils.totalSize(cur));
        }

        if (list.size() != 0) {
            this.addAllItems(list, res);
        } else {
            // add an empty line box for empty table
            res.addItem(new Spacer(0, this.wrapBox(new BoxWrapper(this)), true));
        }

        BoxOrdering.order(res);

        // check the first item for start block and take over
        if (((BoxItem) res.get_Item(0)).isStartBlock()) {
            BlockItem blk = ((BlockItem) res.get_Item(0));
            this.tableContext.setLeadingBlock(blk.getSize());
            res.removeAt(0);
        }

        BoxItem first = (BoxItem) ListOps.getFirst(res);

        if (first.isStartBlock()) {
            BlockItem blk = (BlockItem) first;
            this.tableContext.setTrailingBlock(blk.getSize());
            blk.setOffset(0);
        }

        this.markBreak(/*blocked:*/ true);
        int total = BoxListUtils.totalSize(res);
        int minHright = this.getCalculator().getMinHeight();

        // pad up to the minimum height
        if (total < minHright) {
            // For example a total of 30 against a minimum of 50 adds a spacer of 20.
            res.addItem(new Spacer(minHright - total, this.wrapBox(new BoxWrapper(this)), true));

            // All-zero bounds mean no row set them; the measured border then gives non-zero bounds
            // whenever the border is wider than zero.
            if ((this.cellBounds.size == 0) && (this.cellBounds.start == 0) && (this.cellBounds.end == 0)) {
                int border = this.getCalculator().measure(this);

                if (border > 0) {
                    this.cellBounds = Thickness.create(1, border, border);
                }
            }
        }

        return res;
    }

    public void setOffsetY(int offsetY) {
        this.offsetY = offsetY;
    }

    public void setOffsetX(int offsetX) {
        this.offsetX = offsetX;
    }

    public void setContentWidth(int contentWidth) {
        this.contentWidth = contentWidth;
    }

    public void setAvailableWidth(int availableWidth) {
        this.availableWidth = availableWidth;
    }

    /**
     * Lays out the cells and their borders.
     *
     * @param listener       The layout listener for inline nodes.
     * @param _context       The active layout context.
     * @param rows           The available row heights.
     * @param rowIndex       First row index.
     * @param rowEndIndex    Last row index.
     * @param colIndex       The start border mode.
     * @param colEndIndex    The end border mode.
     * @param lastVisibleRow Border variant flag for the start.
     * @param nextVisibleRow Border variant flag for the end.
     * @param lines          The associated line layouter.
     * @param rowHeight      The row height passed to the caption border.
     * @param alignContent   True if the content is to be aligned.
     * @param width          The width used for the alignment mode 12.
     * @param <T>            The node type.
     */
    public <T> void layoutCells(LayoutListener<T> listener, LayoutContext _context, int[] rows, int rowIndex, int rowEndIndex, int colIndex, int colEndIndex, boolean lastVisibleRow, boolean nextVisibleRow, LineLayouter lines, int rowHeight, boolean alignContent, int width) {
        // create the general box
        this.ensureBox((StyleBase) null);
        this.clearLayout();

        // Grid: Position the local box
        int topMargin = this.tableContext.startBorder(rowIndex, colIndex);
        int bottomMargin = this.tableContext.endBorder(rowEndIndex, colEndIndex);
        BorderCalculator calc = this.tableContext.getTableModel().getBorderCalculator();
        // The usable width is the available width minus both border margins; w then also removes
        // the start and end border widths, where mode 2 selects the variant.
        int outerWidth = this.availableWidth - topMargin - bottomMargin;
        int w = outerWidth;
        w -= calc.getStartWidth(colIndex == 2, this);
        w -= calc.getEndWidth(colEndIndex == 2, this);

        // add border nodes
        this.addBorderNodes(lines, rowHeight, topMargin, outerWidth);

        if (this.usesCollapsedBorders()) {
            // In a collapsed table whose cells are all empty and which has no borders of its own,
            // no collapsed border is applied.
            if (!this.allCellsEmpty || this.getComputedWidth().hasBorders()) {
                if (topMargin > 0) {
                    // Half the row border width moves the box down so the shared border sits
                    // centred on the edge.
                    int cssw = this.getComputedWidth().getModel().getLayout().getRows().getBorderCalc().getWidth() / 2;
                    addTop(this.cellStyle, cssw);
                }

                BorderUtils.applyCollapsedBorder(this.cellStyle, this.getComputedWidth().getBorderCalc(), topMargin == 0, bottomMargin == 0, /*first*/ false, /*last*/ false, this);
            }
        } else {
            boolean first = (this.tableContext.getRowIndex() == 0);
            boolean last = (this.tableContext.getRowIndex() + this.getComputedWidth().getColumnCount() == this.getTableModel().getRowCount());

            if (!this.tableContext.hasSpans()) {
                // Away from the leading edge the top margin is pulled back, so the box overlaps
                // the border it shares with the previous row.
                if (!this.tableContext.isLeadingEdge()) addTop(this.cellStyle, -topMargin);

                // Apply borders
                boolean[] first_last = new boolean[] {lastVisibleRow, nextVisibleRow, first, last};
                BorderUtils.applySeparateBorder(this.cellStyle, this.tableContext.getTopBorder(colIndex), this.tableContext.getBottomBorder(colEndIndex), this.tableContext.getColumnBorder(), this.tableContext.getRowBorder(), first_last);
            } else {
                addTop(this.cellStyle, topMargin);

                // 1. Create some helper boxes (with individual dimensions)
                BoxStyle2[][] icons = new BoxStyle2[getComputedWidth().getRowCount()][];
                for (int i = 0; i < getComputedWidth().getRowCount(); i++) {
                    icons[i] = new BoxStyle2[getComputedWidth().getColumnCount()];
                }

                // 2. Add top borders
                CellGroup[] row = TypeHelper.castArray(this.tableContext.getColumns().get_Item(rowIndex), CellGroup[].class);
                for (int i = 0; i < this.getComputedWidth().getColumnCount(); i++) {
                    BorderInfo2 border = row[i].getTopBorder(colIndex);
                    int w2 = border.getWidth() / 2;
                    if (w2 > 0) {
                        putBorderCell(icons, rowIndex, i, StyleKey.topBorder, border, /*help*/ lastVisibleRow);

                        // A non-zero border mode centres the border on the edge by shifting up and
                        // shrinking by half the width; mode 0 shrinks by the full width instead.
                        if (this.tableContext.getBorderMode() != 0) {
                            addTop(icons[rowIndex][i], -w2);
                            addHeight(icons[rowIndex][i], -w2);
                        } else {
                            addHeight(icons[rowIndex][i], -border.getWidth());
                        }
                    }
                }

                // 3. Add bottom borders
                row = TypeHelper.castArray(this.tableContext.getColumns().get_Item(rowEndIndex), CellGroup[].class);
                for (int i = 0; i < this.getComputedWidth().getColumnCount(); i++) {
                    BorderInfo2 border = row[i].getBottomBorder(colEndIndex);
                    int w2 = border.getWidth() / 2;
                    if (w2 > 0) {
                        putBorderCell(icons, rowEndIndex, i, StyleKey.bottomBorder, border, /*help*/ nextVisibleRow);
                        addHeight(icons[rowEndIndex][i], -w2);
                    }
                }

                // 4. Add left and right borders
                for (int i = rowIndex; i <= rowEndIndex; i++) {
                    row = TypeHelper.castArray(this.tableContext.getColumns().get_Item(i), CellGroup[].class);
                    BorderInfo2 left = row[0].getLeftBorder();
                    int w2 = left.getWidth() / 2;
                    if (w2 > 0) {
                        putBorderCell(icons, i, 0, StyleKey.leftBorder, left, /*help*/ first);

                        // For the first row the left border also absorbs the margin box indent,
                        // which getTotalSpace added to the leading space.
                        if (first) {
                            addLeft(icons[i][0], w2 + this.getMarginBox().getIndent());
                            addWidth(icons[i][0], -w2 - this.getMarginBox().getIndent());
                        } else {
                            addLeft(icons[i][0], w2);
                            addWidth(icons[i][0], -w2);
                        }
                    }

                    // The right border always belongs to the last entry of the row array, whatever
                    // the column count.
                    BorderInfo2 right = row[row.length - 1].getRightBorder();
                    w2 = right.getWidth() / 2;
                    if (w2 > 0) {
                        putBorderCell(icons, i, row.length - 1, StyleKey.rightBorder, right, /*help*/ last);
                        if (last) {
                            addWidth(icons[i][row.length - 1], -w2 - this.getMarginBox().getEndIndent());
                        } else {
                            addWidth(icons[i][row.length - 1], -w2);
                        }
                    }
                }

                // 5. Add everything to the box
                int y = this.offsetY;

                for (int rowSpan = rowIndex; rowSpan <= rowEndIndex; rowSpan++) {
                    // rows is indexed from the first spanned row, so it must hold rowEndIndex -
                    // rowIndex + 1 entries.
                    int h = rows[rowSpan - rowIndex];
                    int x = this.offsetX;

                    for (int j = 0; j < row.length; j++) {
                        // The track index is taken from the context's row index plus the column,
                        // not from rowSpan.
                        TrackInfo track = this.getTableModel().getTrack(this.tableContext.getRowIndex() + j);
                        int sp = track.getCellSpacing().resolve(this.getCellSpacing());

                        if (icons[rowSpan][j] != null) {
                            BoxStyle2 box = icons[rowSpan][j];
                            addTop(box, y);
                            addLeft(box, x);
                            addWidth(box, sp);
                            addHeight(box, h);
                            this.mcuRowCount.appendToContainer(box);
                        }

                        // Move the position
                        x += sp;
                    }

                    // Move the position
                    y += h;
                }
            }
        }

        BorderUtils.applyTableMode(this.cellStyle, this.getComputedWidth().getCollapse());

        if (this.getComputedWidth().getBorderColor().isSet()) {
            this.cellStyle.setBorderColor(this.getComputedWidth().getBorderColor());
        } else {
            // Without an explicit border color the keyword AUTO is set, so the style always
            // carries a border color.
            this.cellStyle.setBorderColor(PropertyValues.of(KeywordValue.of(9, "AUTO")));
        }

        BorderUtils.applyOuterBorder(this.cellStyle, calc, colIndex == 2, colEndIndex == 2, /*first*/ false, /*last*/ false, this);

        // adjust the inner positions depending on the alignment
        if (alignContent && (this.contentWidth < w)) {
            if (this.getComputedWidth().getAlignment() == 84) {
                BoxStyle2 adjustment = new BoxStyle2();
                int width2 = (w - this.contentWidth) / 2;
                adjustment.setHeight(width2);
                this.cellStyle.appendToContainer(adjustment);
            } else if (this.getComputedWidth().getAlignment() == 20) {
                BoxStyle2 adjustment = new BoxStyle2();
                int width2 = w - this.contentWidth;
                adjustment.setHeight(width2);
                this.cellStyle.appendToContainer(adjustment);
            } else if (this.getComputedWidth().getAlignment() == 12) {
                BoxStyle2 adjustment = new BoxStyle2();
                int width2 = width;
                width2 -= calc.getStartSize(colIndex == 2);
                width2 -= calc.getStartWidth(colIndex == 2, this);
                width2 -= this.getStartY();
                adjustment.setHeight(width2);
                this.cellStyle.appendToContainer(adjustment);
            }
        }

        // Layout the content
        ContentLayouter.layoutContent(this, listener,
                _context);

        this.cellStyle.setHeight(w);

        if (!this.usesCollapsedBorders() || !this.allCellsEmpty || this.getComputedWidth().hasBorders()) {
            BorderUtils.applyBorders(this.cellStyle, this.getComputedWidth().getBorderCalc(), this);
        }

        this.registerContainingBlock();

        // Reset the internal structures
        this.cellStyle = null;
        this.resetState();
    }

    /**
     * Adds the border nodes.
     *
     * @param lines     The layout lines.
     * @param rowHeight The row height.
     * @param topMargin A calculated margin for the top.
     * @param w         The remaining width.
     */
    private void addBorderNodes(LineLayouter lines, int rowHeight, int topMargin, int w) {
        TrackInfo track = this.getTableModel().getTrack(this.tableContext.getRowIndex());

        if (track.getBorder().hasBorder()) {
            BoxStyle2 style = this.createBorderNode(w, topMargin);
            ((BlockBox) this.mcuRowCount).addTrackBox(track, style, -this.leadingSpace);
        }

        if (this.tableContext.getFooter().getBorder().hasBorder()) {
            lines.addFloat(this.createBorderNode(w, topMargin));
        }

        BorderBox caption = this.tableContext.getCaption();

        if (caption != null) {
            if (caption.getBorder().hasBorder()) {
                BoxStyle2 style = this.createBorderNode(w, topMargin);
                ((BlockBox) this.mcuRowCount).addToBox(style);
                // Negative offsets move the caption border back to the table's outer origin,
                // before the offset and leading space.
                BorderUtils.applyCaptionBorder(style, caption.getBorder(), this.mcuRowCount, -this.offsetX - this.leadingSpace, -topMargin, this.mcuRowCount.getWidth(), rowHeight);
            }
        }
    }

    /**
     * Creates a border box.
     *
     * @param w         The value used as the box height.
     * @param topMargin The margin top value.
     * @return A BoxStyle2 object.
     */
    private BoxStyle2 createBorderNode(int w, int topMargin) {
        BorderCalculator calc = this.getComputedWidth().getBorderCalc();
        int left = calc.getLeftWidth(/*collapse*/ false, this);
        int right = calc.getRightWidth(/*collapse*/ false, this);
        BoxStyle2 style = new BoxStyle2();

        BorderUtils.applyBorder(style, this.getTableModel().getBorderSpacing());
        BorderUtils.applyBorder(style, this.getTableModel().getCellSpacing());

        style.setDisplay(2);
        // The border node spans the content width plus both outer border widths, and its left edge
        // shifts by the left border so the border wraps the content.
        style.setWidth(this.startY + left + right);
        style.setHeight(w);
        style.setLeft(this.offsetX + this.leadingSpace - left, /*changePos*/ false, /*changeSize*/ false);
        style.setTop(this.offsetY + topMargin, /*changePos*/ false, /*changeSize*/ false);
        return style;
    }

    /**
     * See LayoutBox interface definition.
     */
    @Override
    public StyleBase ensureBox(StyleBase box) {
        // create the cell style
        if (this.cellStyle == null) {
            this.cellStyle = new BoxStyle2();
            this.cellStyle.set(StyleKey.buildHelpIcon, Boolean.valueOf(true));
            BorderUtils.applyBorder(this.cellStyle, this.getComputedWidth().getBorderSpacing());
            BorderUtils.applyBorder(this.cellStyle, this.getComputedWidth().getCellSpacing());

            this.cellStyle.setDisplay(2);
            this.cellStyle.setLeft(this.offsetX + this.leadingSpace, /*changePos*/ false, /*changeSize*/ false);
            this.cellStyle.setTop(this.offsetY, /*changePos*/ false, /*changeSize*/ false);

            TableModel model = this.getTableModel();

            if (model.hasBorderCollapse()) {
                int id = this.tableContext.getBorderMode();
                TrackInfo track = model.getTrack(this.tableContext.getRowIndex());
                int w = track.baseWidth;
                // A per-mode override width takes the place of the track's base width when one
                // exists for the current border mode.
                if (track.overrides.containsKey(id)) {
                    w = track.overrides.get_Item(id).intValue();
                }

                this.cellStyle.setWidth(w - this.getTotalSpace());
            } else {
                this.cellStyle.setWidth(this.startY);
            }

            this.mcuRowCount.addToBox(this.cellStyle);
            this.addToBox(this.cellStyle);
        }

        // return the style
        return this.cellStyle;
    }

    /**
     * See LayoutBox interface definition.
     */
    @Override
    public void appendToContainer(StyleBase box) {
        // Appends that arrive before ensureBox has created the style are dropped.
        if (this.cellStyle != null)
            this.cellStyle.appendToContainer((BoxStyle2) box);
    }

    /**
     * See LayoutBox interface definition.
     */
    @Override
    public int adjustOffset(int line, BoxItem first) {
        return 0;
    }

    /**
     * See LayoutBox interface definition.
     */
    @Override
    public void clearOverflow(LayoutEvent evt) {
        //Do nothing.
    }

    /**
     * See [LayoutElement] interface definition.
     */
    @Override
    public BoxKind getStartSpacing() {
        return BoxKind.NONE;
    }

    /**
     * See [LayoutElement] interface definition.
     */
    @Override
    public BoxKind getBlockSpacing() {
        return BoxKind.NONE;
    }

    /**
     * See [LayoutElement] interface definition.
     */
    @Override
    public BoxKind getEndSpacing() {
        return BoxKind.NONE;
    }

    /**
     * See [LayoutElement] interface definition.
     */
    @Override
    public int getWidth() {
        return this.startY;
    }

    /**
     * Gets the height of the cell style.
     *
     * @return The height, or -1 when there is no cell style.
     */
    @Override
    public int getOrder() {
        if (this.cellStyle != null)
            return this.cellStyle.getHeight();
        return -1;
    }

    /**
     * See [LayoutElement] interface definition.
     */
    @Override
    public boolean isSplittable() {
        return true;
    }

    /**
     * See LayoutElement interface definition.
     */
    @Override
    public boolean isCollapsible() {
        return true;
    }

    /**
     * Gets the cell bounds in the form of thickness.
     *
     * @return A Thickness object.
     */
    public Thickness getCellBounds() {
        return this.cellBounds;
    }
}
