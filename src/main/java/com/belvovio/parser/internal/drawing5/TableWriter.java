/*
 * Converts a table between drawing records and the table object model, in both directions.
 * applyTableProperties reads a placeholder handler's grid, child line shapes and child group
 * shapes into a Table: it sets the grid first, then the cell borders, then merged cells with their
 * fill and text, then it gives unset borders a fill type and reads the name, alternative text,
 * hidden flag and row heights. writeTableShape does the reverse: it fills the group container's
 * anchor, lock flags and properties, then writes one child shape per visible cell, one per
 * diagonal border, and one per run of matching vertical or horizontal border. Record coordinates
 * are table units times 8, so reading divides by 8 and writing multiplies by 8 and rounds.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.encoding.CharDecoder;
import com.belvovio.parser.internal.c.a.s.internal.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.records2.BoundsRecord;
import com.belvovio.parser.internal.records2.ChildAnchor;
import com.belvovio.parser.internal.records2.ElementArrayRecord;
import com.belvovio.parser.internal.records2.FlagRecord2;
import com.belvovio.parser.internal.c.a.s.internal.records.GroupShapeFlags;
import com.belvovio.parser.internal.records2.IntArrayRecord;
import com.belvovio.parser.internal.c.a.s.internal.records.ParagraphPropertyRecord2;
import com.belvovio.parser.internal.records2.RecordTable;
import com.belvovio.parser.internal.records2.ShapeContainer;
import com.belvovio.parser.internal.records2.ShapeContainer3;
import com.belvovio.parser.internal.records2.StateFlags;
import com.belvovio.parser.internal.records2.StringAtom;
import com.belvovio.parser.internal.records2.TextStyleRecord2;
import com.belvovio.parser.internal.records2.ValueRecord;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.ms.System.FloatHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

import java.util.Iterator;

/**
 * Holds only static helpers; readCommonProperties is inherited from the base type, and the other
 * steps share state only through the handler's Table.
 */
class TableWriter extends ShapeBase {
    /**
     * Order matters: the grid must exist before cells are indexed, and border lines must be
     * applied before merges, because a merged cell copies its right and bottom borders from the
     * last cell it covers.
     */
    static void applyTableProperties(ShapeLoader shape) {
        PlaceholderHandler handler = (PlaceholderHandler) shape.getHandler();
        ShapeContainer sc = handler.getShapeContainer();
        Table table = handler.getTable();
        // The table is created only when the handler has none, and it is stored back so that every
        // later helper calling handler.getTable() works on the same instance.
        if (table == null) {
            table = handler.getOwner().createTable();
            handler.setTable(table);
        }
        readCommonProperties(shape);
        applyGridGeometry(handler);
        applyCellBorders(handler);
        applyMergedCells(handler);
        // This runs after borders and merges so that only borders left untouched by both steps get
        // the explicit fill type 0.
        fillUndefinedBorders(handler);
        // Name, alternative text, hidden flag and the placeholder filter are handled only when the
        // container has a property table; otherwise they stay as they were.
        if (sc.getCharProps() != null) {
            StringAtom ss = ObjectCasts.castTo(sc.getCharProps().getTable().get(897), StringAtom.class);
            if (ss != null) {
                char[] s = new CharDecoder().decode(ss.getData());
                if ((s != null) && (s.length > 0)) {
                    // A trailing zero char is dropped: a decoded array 'T','b','l',0 of length 4
                    // gives newString(s, 0, 3) = "Tbl". An empty decoded array leaves the
                    // alternative text unchanged.
                    if (s[s.length - 1] == 0) {
                        table.setAlternativeText(StringHelper.newString(s, 0, s.length - 1));
                    } else {
                        table.setAlternativeText(StringHelper.newString(s));
                    }
                }
            }

            // The same decoding as above, with the string at key 896 becoming the table name.
            ss = ObjectCasts.castTo(sc.getCharProps().getTable().get(896), StringAtom.class);
            if (ss != null) {
                char[] c = new CharDecoder().decode(ss.getData());
                if ((c != null) && (c.length > 0)) {
                    if (c[c.length - 1] == 0) {
                        table.setName(StringHelper.newString(c, 0, c.length - 1));
                    } else {
                        table.setName(StringHelper.newString(c));
                    }
                }
            }

            ValueRecord vr = ObjectCasts.castTo(sc.getCharProps().getTable().get(959), ValueRecord.class);
            if (vr != null) {
                // Only the bit with value 2 is tested: a stored value of 6 gives 6 & 2 = 2, so
                // hidden is true, while 5 gives 0, so hidden is false.
                table.setHidden((vr.getValue() & 0xFFFFFFFFL & 2 & 0xFFFFFFFFL) != 0);
            }
            PlaceholderFilter.apply(shape);
        }

        IntArrayRecord iarr = sc.getTableProps();
        if (iarr != null) {
            int[] val = iarr.getValues();
            // The count is capped by both lengths, so a shorter or longer array never indexes past
            // either one: 3 rows and 5 values use only the first 3. A value of 1600 becomes a
            // minimal height of 200.0.
            int iCount = MathHelper.min(table.rows.size(), val.length);
            for (int i = 0; i < iCount; i++) {
                table.rows.get_Item(i).setMinimalHeight(val[i] / 8.00);
            }
        }

        // Columns are only ever shrunk, never widened, to fit the anchor. For example, an anchor
        // width of 3200 gives maxWidth 400; with a table width of 500, a 100-wide column has
        // proportion 0.2 and becomes 80.
        final float maxWidth = handler.getAnchor().getWidth() / 8f;
        final float currWidth = table.getWidth();
        if (maxWidth < currWidth) {
            for (int i = 0; i < table.columns.size(); i++) {
                double proportion = table.columns.get_Item(i).getWidth() / currWidth;
                table.columns.get_Item(i).setWidth(proportion * maxWidth);
            }
        }
        //write out all pending changes.
        table.getChangeTracker().flush();
    }

    /**
     * Converts each column width and row height from record units to table units, for example 800
     * becomes 100.0, and sets the grid in a single call, which defines the index ranges that
     * get_Item uses later.
     */
    private static void applyGridGeometry(PlaceholderHandler handler) {
        Table table = handler.getTable();
        // set column widths
        final double[] colWidths = new double[handler.getColumnCount()];
        final double[] rowHeights = new double[handler.getRowCount()];
        for (int i = 0; i < handler.getColumnCount(); i++) {
            colWidths[i] = (handler.getColumnWidth(i) / 8.0);
        }
        for (int i = 0; i < handler.getRowCount(); i++) {
            rowHeights[i] = (handler.getRowHeight(i) / 8.0);
        }
        table.setGrid(colWidths, rowHeights);

        // The table size comes from the anchor bounds, divided by 8 like the grid.
        Rectangle2 frame = handler.getAnchor().getBounds();
        ElementPlacement tranform = table.getPlacement();
        PointD location = new PointD(frame.getX() / 8.0, frame.getY() / 8.0);
        double width = frame.getWidth() / 8.0;
        double height = frame.getHeight() / 8.0;
        tranform.copyLocationTo(location);
        table.setSize(width, height);
    }

    /**
     * Only child shapes whose handler is a TableHandler are used. Each one carries a line whose
     * child anchor is mapped to a cell range, and its line format is copied onto the borders of
     * the cells that touch that range.
     */
    private static void applyCellBorders(PlaceholderHandler handler) {
        Table table = handler.getTable();

        int rc = table.getRows().size();
        int cc = table.getColumns().size();

        Rectangle2 child = new Rectangle2();
        Rectangle2 sz = new Rectangle2();
        Iterator iterator = handler.getShapes().iterator();
        try {
            while (iterator.hasNext()) {
                TableHandler sh = ObjectCasts.castTo(((ShapeLoader) iterator.next()).getHandler(), TableHandler.class);
                if (sh == null) {
                    continue;
                }

                ShapeContainer3 shape = sh.getShapeRecord();

                // The child anchor is copied into a rectangle reused across iterations, and
                // mapToCells receives a copy of it; the mapped result lands in sz, whose x and y
                // are a column and row index and whose width and height are spans.
                sh.getChildAnchor().copyTo(child);
                handler.mapToCells(child.copy()).copyTo(sz);
                int x = sz.getX();
                int y = sz.getY();
                int w = sz.getWidth();
                int h = sz.getHeight();

                LineFormat format = new LineFormat(table);
                // One LineFormat is built per shape and then copied into every affected border, so
                // the cells do not share that instance.
                LineFormatWriter2.applyLineFormat(format, (byte) 2, false, sh);

                // 1: horizontal line, 2: vertical line, 3: diagonal line
                switch (sh.getDirection()) {
                    case 3: {
                        ParagraphPropertyRecord2 pp = shape.getParaProps();
                        // The line rises when exactly one of the two flips is set: flipH alone or
                        // flipV alone gives dUp true, while both set or neither set gives false.
                        boolean dUp = pp.getFlipH() != pp.getFlipV();
                        int xi = 1;
                        // A rising diagonal starts at the rightmost column of the range and steps
                        // left: x = 2 and w = 3 start at x = 4 with xi = -1.
                        if (dUp) {
                            xi = -1;
                            x = x + w - 1;
                        }
                        while (w > 0) {
                            while (h > 0) {
                                if (dUp) {
                                    ((LineFormat) table.get_Item(x, y).getCellFormat().getBorderDiagonalUp()).copyFrom(format);
                                } else {
                                    ((LineFormat) table.get_Item(x, y).getCellFormat().getBorderDiagonalDown()).copyFrom(format);
                                }
                                h--;
                                y++;
                            }
                            w--;
                            x += xi;
                        }
                        break;
                    }
                    // A horizontal line lies on the row boundary y. It sets the bottom border of
                    // row y - 1 and the top border of row y, across w columns. At y = 0 only the
                    // top border of row 0 is set; at y = rc only the bottom border of the last row
                    // is set.
                    case 1:
                        while (w > 0) {
                            if (y > 0) {
                                ((LineFormat) table.get_Item(x, y - 1).getCellFormat().getBorderBottom()).copyFrom(format);
                            }
                            if (y < rc) {
                                ((LineFormat) table.get_Item(x, y).getCellFormat().getBorderTop()).copyFrom(format);
                            }
                            x++;
                            w--;
                        }
                        break;
                    // A vertical line lies on the column boundary x. It sets the right border of
                    // column x - 1 and the left border of column x, down h rows, with the same
                    // edge checks at x = 0 and x = cc.
                    case 2:
                        while (h > 0) {
                            if (x > 0) {
                                ((LineFormat) table.get_Item(x - 1, y).getCellFormat().getBorderRight()).copyFrom(format);
                            }
                            if (x < cc) {
                                ((LineFormat) table.get_Item(x, y).getCellFormat().getBorderLeft()).copyFrom(format);
                            }
                            y++;
                            h--;
                        }
                        break;
                    default:
                        // Any other direction value aborts the whole table load with this
                        // exception.
                        throw new InvalidOperationException("Unknown direction of table border!");
                }
            }
        } finally {
            // The iterator is disposed in finally, so this also runs when the unknown-direction
            // exception is thrown.
            if (ObjectCasts.isInstanceOf(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
    }

    /**
     * Visits every cell within the handler's column and row counts and touches only the four side
     * borders; diagonals are left as they are.
     */
    private static void fillUndefinedBorders(PlaceholderHandler handler) {
        Table table = handler.getTable();

        // borders without a format get an explicit fill type
        int col = 0;
        int row = 0;
        for (col = 0; col < handler.getColumnCount(); col++) {
            for (row = 0; row < handler.getRowCount(); row++) {
                // get_Item takes the column first and then the row, as everywhere else in this
                // code.
                Cell currCell = (Cell) table.get_Item(col, row);
                if (currCell.getCellFormat().getBorderLeft().isFormatNotDefined()) {
                    currCell.getCellFormat().getBorderLeft().getFillFormat().setFillType((byte) 0);
                }
                if (currCell.getCellFormat().getBorderTop().isFormatNotDefined()) {
                    currCell.getCellFormat().getBorderTop().getFillFormat().setFillType((byte) 0);
                }
                if (currCell.getCellFormat().getBorderRight().isFormatNotDefined()) {
                    currCell.getCellFormat().getBorderRight().getFillFormat().setFillType((byte) 0);
                }
                if (currCell.getCellFormat().getBorderBottom().isFormatNotDefined()) {
                    currCell.getCellFormat().getBorderBottom().getFillFormat().setFillType((byte) 0);
                }
            }
        }
    }

    /**
     * Only child shapes whose handler is a GroupHandler are used. Each one becomes the content of
     * the top-left cell of its mapped range, and that range's width and height become the cell's
     * column and row spans.
     */
    private static void applyMergedCells(PlaceholderHandler handler) {
        Table table = handler.getTable();

        Iterator iterator = handler.getShapes().iterator();
        try {
            while (iterator.hasNext()) {
                GroupHandler sh = ObjectCasts.castTo(((ShapeLoader) iterator.next()).getHandler(), GroupHandler.class);
                if (sh == null) {
                    continue;
                }
                ShapeContainer3 chd = sh.getShapeRecord();
                TextLayoutContext tc = sh.getTextContext();
                Rectangle2 range = handler.mapToCells(sh.getChildAnchor().getBounds().copy()).copy();

                Cell cell = ((Cell) table.get_Item(range.getX(), range.getY()));
                // Binding the handler to the cell comes before the fill and text reads, which go
                // through the same handler.
                sh.setCell(cell);

                //apply fill format
                FillFormatApplier.readFill(cell.getCellFormat().getFillFormat(), sh);

                //apply text frame formatting with text
                TextStyleRecord2 style = chd.getTextBody();
                // Text is loaded and copied into the cell only when a text body exists and its
                // flags report text; otherwise the cell's text frame and text settings stay
                // untouched.
                if ((style != null) && style.getFlags().hasText()) {
                    TextFrameSerializer.loadText(tc);
                    ((TextFrame) cell.getTextFrame()).copyFrom2((ITextFrame) tc.getTextFrame2());
                    readTextFrameFormat(cell);
                }

                // adjust merged cell size
                cell.colSpanCount = range.getWidth();
                cell.rowSpanCount = range.getHeight();

                // adjust merged cell borders
                if (range.getWidth() > 1) {
                    ((LineFormat) cell.getCellFormat().getBorderRight()).copyFrom(
                            (LineFormat) table.get_Item(range.getX() + range.getWidth() - 1, range.getY()).getCellFormat().getBorderRight());
                }
                // For a range at x = 1 with width 3, the right border comes from column 1 + 3 - 1
                // = 3; the bottom border is taken from the last covered row in the same way.
                if (range.getHeight() > 1) {
                    ((LineFormat) cell.getCellFormat().getBorderBottom()).copyFrom(
                            (LineFormat) table.get_Item(range.getX(), range.getY() + range.getHeight() - 1).getCellFormat().getBorderBottom());
                }

                // The cell is marked unmodified after loading, so the values just read are not
                // treated as user edits.
                cell.setModified(false);
            }
        } finally {
            if (ObjectCasts.isInstanceOf(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
    }

    /**
     * Maps -1 in the frame format to 0 on the cell, the inverse of writeTextFrameFormat, and
     * centers the text only when the stored value is exactly 1. Margins present in the frame
     * format are merged over the cell's current margins.
     */
    static void readTextFrameFormat(Cell cell) {
        TextFrameFormat format = (TextFrameFormat) cell.getTextFrame().getTextFrameFormat();
        cell.setMargins(format.getMargins().merge(cell.getMargins().getValue()).getValue());
        cell.setTextAnchorType((format.getAnchoringType() == -1) ? (byte) 0 : format.getAnchoringType());

        cell.setAnchorCenter(format.getCenterText() == 1);
        cell.setTextVerticalType((format.getTextVerticalType() == -1) ? (byte) 0 : format.getTextVerticalType());

    }

    /**
     * Writes the group container first, then the row heights and child anchor, and then, if the
     * table has rows and columns, one shape per cell and per border run. Each coordinate is the
     * table value times 8, rounded: an X of 12.3 gives 98.4, which becomes 98.
     */
    static void writeTableShape(SlideContainer container) {
        Table table = container.getTable();
        ShapeContainer3 sc = container.getContainer();

        int x = ObjectCasts.castToInt(MathHelper.round(table.getX() * 8.0), 14);
        int y = ObjectCasts.castToInt(MathHelper.round(table.getY() * 8.0), 14);
        int width = ObjectCasts.castToInt(MathHelper.round(table.getWidth() * 8.0), 14);
        int height = ObjectCasts.castToInt(MathHelper.round(table.getHeight() * 8.0), 14);

        sc.getAnchor().setBounds(new Rectangle2(x, y, width, height));

        ParagraphPropertyRecord2 pp = sc.getParaProps();
        pp.setGroup(true);
        pp.setDeleted(false);
        pp.setFlipH(table.getFrame().getFlipH() == 1);
        pp.setFlipV(table.getFrame().getFlipV() == 1);
        pp.setHaveAnchor(true);

        // Property records stored with the table win and are placed on the container; otherwise
        // the container's own table is filled in.
        RecordTable rt = table.getRecordData().getCharProps();
        if (rt == null) {
            rt = sc.getCharProps();
        } else {
            sc.setCharProps(rt);
        }

        ShapeLockConverter.write(table.getShapeLock(), rt);

        // An existing lock-flags record at key 959 is reused, and a new one is added only when
        // none exists, so the table never gets a second copy.
        GroupShapeFlags shpLocks = (GroupShapeFlags) rt.getTable().get(959);
        if (shpLocks == null) {
            shpLocks = new GroupShapeFlags();
            rt.getTable().add(shpLocks);
        }
        shpLocks.setPrint(true);
        shpLocks.setHidden(table.getHidden());
        shpLocks.setOneDimensional(false);
        shpLocks.setButton(false);
        shpLocks.setDoubleClickNotify(false);


        // Rotation is written only when it is not NaN. The degrees are cut to an unsigned int,
        // reduced modulo 360 and shifted left by 16: a rotation of 90 gives 90 << 16 = 5898240.
        if (!FloatHelper.isNaN(table.getRotation())) {
            ValueRecord rotValue = new ValueRecord(4, ((((ObjectCasts.castToUInt(table.getRotation(), 13) & 0xffffffffL) % 360) & 0xffffffffL) << 16) & 0xffffffffL);
            rt.getTable().set(rotValue);
        }

        StringAtom nameAtom = new StringAtom(896, table.getName());
        rt.getTable().set(nameAtom);

        rt.getTable().set(new ValueRecord(127, 0x01000100));

        IntArrayRecord ar = table.getRecordData().getTableProps();
        IntArrayRecord tableProps = sc.getTableProps();

        StateFlags flags = new StateFlags();
        // State flags already stored with the table at key 927 are reused so their other settings
        // survive; otherwise fresh flags are used. Either way they are marked enabled.
        if (ar != null && ar.getProperties().get(927) != null) {
            flags = ((StateFlags) ar.getProperties().get(927));
        }
        flags.setEnabled(true);
        tableProps.getProperties().set(flags);

        // Holds one 4-byte element per row, each the row's minimal height times 8, rounded: a
        // height of 25.0 gives 200.
        ElementArrayRecord var = new ElementArrayRecord(928, table.getRows().size() & 0xffff, 0x0004);
        tableProps.getProperties().set(var);
        for (int i = 0; i < table.getRows().size(); i++) {
            var.setElement(i, ObjectCasts.convertToInt(MathHelper.round(table.getRows().get_Item(i).getMinimalHeight() * 8.0), 14));
        }
        ChildAnchor anchor = new ChildAnchor();
        sc.getRecords().addItem(anchor);

        anchor.setTop(ObjectCasts.castToInt(MathHelper.round(table.getX() * 8.0), 14));
        anchor.setLeft(ObjectCasts.castToInt(MathHelper.round(table.getY() * 8.0), 14));
        anchor.setHeight(ObjectCasts.castToInt(MathHelper.round(table.getHeight() * 8.0), 14));
        anchor.setWidth(ObjectCasts.castToInt(MathHelper.round(table.getWidth() * 8.0), 14));

        // add all pending changes.
        if ((table.getRows().size() < 1) || (table.getColumns().size() < 1)) {
            // With no rows or no columns, only the group records are written; no cell or border
            // shapes are written, and the change tracker is not flushed.
            return;
        }
        table.getChangeTracker().flush();

        int logX = 0;
        int logY = 0;

        int cc = table.getColumns().size();
        int rc = table.getRows().size();

        // xs and ys hold the cc + 1 and rc + 1 grid boundaries in record units. For example, X =
        // 10 with column widths 50 and 30 gives running sums 10, 60 and 90, so xs = [80, 480,
        // 720].
        int[] xs = new int[cc + 1];
        int[] ys = new int[rc + 1];

        double cl = table.getX();
        xs[0] = ObjectCasts.castToInt(MathHelper.round(cl * 8.0), 14);
        logX = 0;
        while (logX < cc) {
            cl += table.columns.getColumn(logX).getWidth();
            xs[logX + 1] = ObjectCasts.castToInt(MathHelper.round(cl * 8.0), 14);
            logX++;
        }

        double ch = table.getY();
        ys[0] = ObjectCasts.castToInt(MathHelper.round(ch * 8.0), 14);
        logY = 0;
        while (logY < rc) {
            ch += table.rows.getRow(logY).getHeight();
            ys[logY + 1] = ObjectCasts.castToInt(MathHelper.round(ch * 8.0), 14);
            logY++;
        }

        Row row;
        int rowIndex = 0;
        int colIndex = 0;
        Rectangle2 cellRect = null;
        while (rowIndex < table.getRows().size()) {
            row = table.rows.getRow(rowIndex);
            colIndex = 0;
            while (colIndex < cc) {
                Cell cell = row.getCell(colIndex);
                // A covered cell gets no shape of its own, because its merge owner's rectangle
                // already spans it. Jumping by the owner's column span moves past the covered
                // block.
                if (cell.isCoveredByMerge()) {
                    // skip same cell. 
                    colIndex += cell.getMergeOwner().getColSpan();
                } else {
                    // The rectangle runs from a cell's own boundary to the boundary after its
                    // spans, so a cell at column 0 with colSpan 2 is xs[2] - xs[0] wide.
                    cellRect = new Rectangle2(xs[colIndex], ys[rowIndex], (xs[colIndex + cell.getColSpan()]) - (xs[colIndex]), (ys[rowIndex + cell.getRowSpan()]) - (ys[rowIndex]));
                    CellShapeContext cellContext = new CellShapeContext(cell, container);
                    writeCellShape(cellRect.copy(), cellContext);

                    if (!cell.getCellFormat().getBorderDiagonalDown().isFormatNotDefined()) {
                        LineShape tmp = new LineShape(cell.getCellFormat().getBorderDiagonalDown(), container);
                        writeBorderShape(cellRect.copy(), tmp);
                    }
                    if (!cell.getCellFormat().getBorderDiagonalUp().isFormatNotDefined()) {
                        LineShape tmp = new LineShape(cell.getCellFormat().getBorderDiagonalUp(), container);
                        // A rising diagonal reuses the cell rectangle, and the returned container
                        // is flipped vertically to turn the falling line over.
                        writeBorderShape(cellRect.copy(), tmp).getParaProps().setFlipV(true);
                    }
                    colIndex += cell.getColSpan();
                }
            }
            rowIndex++;
        }

        //vertical borders

        Cell upper;
        Cell lower;
        {
            ILineFormat last = null;
            int startIndex = 0;
            int i = 0;
            // Walks all cc + 1 column boundaries. Down each one, consecutive rows whose border
            // between the left and right cells has an equal format are joined into one line;
            // startIndex holds the y coordinate where the current run began. Three rows with the
            // same border give a single line from ys[0] to ys[3].
            while (i <= cc) {
                last = null;
                int j = 0;
                while (j < rc) {
                    row = table.rows.getRow(j);
                    upper = null;
                    lower = null;
                    if (i > 0) {
                        upper = row.getCell(i - 1);
                    }
                    if (i < cc) {
                        lower = row.getCell(i);
                    }
                    ILineFormat current = Table.getBorderBetween(upper, lower, true);
                    // A run ends when the format changes by equals, or when exactly one of the two
                    // is null. The finished run is written only if its format is defined.
                    if ((current != null) ? !current.equals(last) : last != null) {
                        if ((last != null) && !last.isFormatNotDefined()) {
                            LineShape ls = new LineShape(last, container);
                            writeBorderShape(new Rectangle2(xs[i], startIndex, 0, (ys[j]) - startIndex), ls);
                        }
                        last = current;
                        startIndex = ys[j];
                    }
                    j++;
                }
                // After the last row, the open run is written down to the bottom boundary ys[rc].
                if ((last != null) && !last.isFormatNotDefined()) {
                    LineShape ls = new LineShape(last, container);
                    writeBorderShape(new Rectangle2(xs[i], startIndex, 0, (ys[rc]) - startIndex), ls);
                }
                i++;
            }
        }

        // horizontal borders

        {
            ILineFormat last = null;
            int startIndex = 0;
            int i = 0;
            // Walks all rc + 1 row boundaries in the same way, joining cells across the columns;
            // here startIndex holds an x coordinate, and the last run is closed at xs[cc].
            while (i <= rc) {
                last = null;
                Row upperRow = null;
                if (i > 0) {
                    upperRow = table.rows.getRow(i - 1);
                }
                Row lowerRow = null;
                if (i < rc) {
                    lowerRow = table.rows.getRow(i);
                }
                int j = 0;
                while (j < cc) {
                    Cell u = null;
                    if (upperRow != null) {
                        u = upperRow.getCell(j);
                    }
                    Cell l = null;
                    if (lowerRow != null) {
                        l = lowerRow.getCell(j);
                    }
                    ILineFormat current = Table.getBorderBetween(u, l, false);
                    if ((current != null) ? !current.equals(last) : last != null) {
                        if ((last != null) && !last.isFormatNotDefined()) {
                            LineShape ls = new LineShape(last, container);
                            writeBorderShape(new Rectangle2(startIndex, ys[i], (xs[j]) - startIndex, 0), ls);
                        }
                        last = current;
                        startIndex = xs[j];
                    }
                    j++;
                }
                if ((last != null) && !last.isFormatNotDefined()) {
                    LineShape ls = new LineShape(last, container);
                    writeBorderShape(new Rectangle2(startIndex, ys[i], (xs[cc]) - startIndex, 0), ls);
                }
                i++;
            }
        }

    }

    /**
     * Fills one cell's child container: shape flags and type, lock flags, fill, text frame format,
     * a bounds record with the cell rectangle, then the text. commit comes last, after all records
     * have been added.
     */
    private static void writeCellShape(Rectangle2 rect, CellShapeContext cc) {
        Cell cell = cc.getCell();
        ShapeContainer3 sc = cc.getContainer();
        ParagraphPropertyRecord2 pp = sc.getParaProps();
        pp.setChild(true);
        pp.setHaveAnchor(true);
        pp.setHaveShapeType(true);
        pp.setShapeType(1); //always 1

        RecordTable rt = cc.getCharProps();
        // The property table is fetched before prepareRecords and filled only after it.
        cc.prepareRecords();

        FlagRecord2 flag = new FlagRecord2();
        rt.getTable().add(flag);
        flag.setFlag18(true);

        GroupShapeFlags shpLocks = (GroupShapeFlags) rt.getTable().get(959);
        if (shpLocks == null) {
            shpLocks = new GroupShapeFlags();
            rt.getTable().add(shpLocks);
        }
        shpLocks.setPrint(true);
        shpLocks.setHidden(false);
        shpLocks.setOneDimensional(false);
        shpLocks.setButton(false);
        shpLocks.setDoubleClickNotify(false);


        // write cell fill format
        FillFormatApplier.writeFill(cell.getCellFormat().getFillFormat(), cc);
        // The cell's margins and anchoring are pushed into the frame format first, so the
        // serialized format carries the cell's current values.
        writeTextFrameFormat(cell);
        TextFrameSerializer.writeFormat(cell.getTextFrame().getTextFrameFormat(), cc);

        BoundsRecord bounds = new BoundsRecord();
        sc.getRecords().addItem(bounds);
        bounds.setBounds(rect.copy());

        cc.writeTextFrame(cell.getTextFrame(), 7);
        cc.commit();
    }

    /**
     * Maps 0 on the cell to -1 in the frame format, and maps a false centering flag to -1 rather
     * than 0. The cell's margins are merged over the format's existing ones.
     */
    static void writeTextFrameFormat(Cell cell) {
        TextFrameFormat format = (TextFrameFormat) cell.getTextFrame().getTextFrameFormat();
        format.setMargins(cell.getMargins().merge(format.getMargins().getValue()).getValue());
        format.setAnchoringType((cell.getTextAnchorType() == 0) ? (byte) -1 : cell.getTextAnchorType());
        format.setCenterText(cell.getAnchorCenter() ? (byte) 1 : (byte) -1);
        format.setTextVerticalType((cell.getTextVerticalType() == 0) ? (byte) -1 : cell.getTextVerticalType());
    }

    /**
     * Writes one border line into the container that the LineShape provides, with the same lock
     * flags as the cell shapes and a bounds record, where zero width or height gives a vertical or
     * horizontal line. The container is returned so that the caller can adjust its flips.
     */
    private static ShapeContainer3 writeBorderShape(Rectangle2 rect, LineShape wr) {
        ShapeContainer3 sc = wr.getContainer();
        RecordTable rt = sc.getCharProps();
        sc.getTableProps();
        FlagRecord2 flag = new FlagRecord2();
        rt.getTable().add(flag);
        flag.setFlag18(true);

        GroupShapeFlags shpLocks = (GroupShapeFlags) rt.getTable().get(959);
        if (shpLocks == null) {
            shpLocks = new GroupShapeFlags();
            rt.getTable().add(shpLocks);
        }
        shpLocks.setPrint(true);
        shpLocks.setHidden(false);
        shpLocks.setOneDimensional(false);
        shpLocks.setButton(false);
        shpLocks.setDoubleClickNotify(false);

        // The line format is serialized through the effect context found for this line.
        LineFormatWriter2.serializeLineFormat(wr.getLineFormat(), sc, (byte) 2, wr.findMatchedEffect().getParent().getContext());

        ValueRecord startStyle = new ValueRecord(191, 0x00060000);
        ValueRecord lineEndStyle = new ValueRecord(383, 0x00010000);
        ValueRecord endArraySize = new ValueRecord(447, 0x00100000);

        BoundsRecord bounds = new BoundsRecord();
        sc.getRecords().addItem(bounds);
        bounds.setBounds(rect.copy());

        // commit is called after the bounds record is added, so the bounds are part of what is
        // committed.
        wr.commit();

        return sc;
    }

}
