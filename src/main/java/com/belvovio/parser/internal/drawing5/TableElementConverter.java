/*
 * Converts a table element inside a draw frame into a Table shape. Column widths and row heights
 * are computed first, from the column and row styles. The table is then added to the shape
 * collection at the frame's position, and the first/last row, first/last column and banding flags
 * are copied onto it. populateTable then visits every cell and layers up to eight styles onto it
 * in a fixed order, with later styles overwriting earlier ones, before writing paragraph and list
 * content into the cell's text frame. The template chosen in createTable is passed down to both
 * resolve methods, which pick first, last or banded styles by index.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericList;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.c.a.s.internal.drawing.o7;
import com.belvovio.parser.internal.c.a.s.internal.casting.po;
import com.belvovio.parser.internal.c.a.s.internal.casting.ut;
import com.belvovio.parser.internal.c.a.s.internal.markup.cu3;
import com.belvovio.parser.internal.c.a.s.internal.markup.dnt;
import com.belvovio.parser.internal.c.a.s.internal.markup.gq9;
import com.belvovio.parser.internal.c.a.s.internal.markup.gx0;
import com.belvovio.parser.internal.c.a.s.internal.markup.huk;
import com.belvovio.parser.internal.c.a.s.internal.markup.ima;
import com.belvovio.parser.internal.c.a.s.internal.markup.ka8;
import com.belvovio.parser.internal.c.a.s.internal.markup.mq4;
import com.belvovio.parser.internal.c.a.s.internal.markup.pam;
import com.belvovio.parser.internal.c.a.s.internal.markup.pip;
import com.belvovio.parser.internal.c.a.s.internal.markup.pkz;
import com.belvovio.parser.internal.c.a.s.internal.markup.q1n;
import com.belvovio.parser.internal.c.a.s.internal.markup.tny;
import com.belvovio.parser.internal.c.a.s.internal.markup.u5e;
import com.belvovio.parser.internal.c.a.s.internal.markup.vj9;
import com.belvovio.parser.internal.c.a.s.internal.markup.x7;
import com.belvovio.parser.internal.c.a.s.internal.markup.zgv;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.sz;

import java.util.Iterator;

/**
 * Converts ODF table elements into presentation tables
 */
class TableElementConverter {

    /**
     * Maps content element names to switch indexes: "p" is 0 and "list" is 1. Names matching
     * neither reach the default branch in populateTable.
     */
    private static final po contentTypeKeys = new po("p", "list");

    /**
     * Create table
     *
     * @param shapes       Shape collection
     * @param drawFrame    Drawing frame
     * @param tableElement Table element
     * @param styleIndex   Style collection
     * @return Slide element
     */
    public static Shape createTable(ShapeCollection shapes, zgv drawFrame, mq4 tableElement, alp styleIndex) {
        // drawFrame and styleIndex are not checked here, so a null drawFrame fails in the next
        // statement instead of with ArgumentNullException.
        if (shapes == null) throw new ArgumentNullException("shapes");
        if (tableElement == null) throw new ArgumentNullException("tableElement");

        // Only r.ng() and r.it() are used below, as the position passed to addTable. The array
        // lengths, not r, set the table's grid.
        o7 r = hbm.w9(drawFrame.xb(), drawFrame.q0(),
                drawFrame.b4(), drawFrame.ng()).mp();

        // Both arrays are built before addTable runs, so a row or column without a style or style
        // properties throws InvalidOperationException before any shape is added.
        double[] columnWidths = getColumnWidths(tableElement, styleIndex);
        double[] rowHeights = getRowHeights(tableElement, styleIndex);

        // One column per column element and one row per row element, so the cell indexes used in
        // populateTable line up with tableElement.xb() and tableElement.q0().
        Table table = (Table) shapes.addTable(r.ng(), r.it(), columnWidths, rowHeights);
        table.setStylePreset(0);
        // The flags read here (ky, dz, ut, v6, po, eb) are read again by resolveColumnCellStyle
        // and resolveRowCellStyle to decide which template entry applies to each cell.
        table.setFirstRow(tableElement.ky());
        table.setFirstCol(tableElement.dz());
        table.setLastRow(tableElement.ut());
        table.setLastCol(tableElement.v6());
        table.setHorizontalBanding(tableElement.po());
        table.setVerticalBanding(tableElement.eb());

        // conditionalFormats stays null when the table names no template or the name is not in the
        // index. Both resolve methods then return null, and populateTable applies no template
        // style.
        pkz conditionalFormats = null;
        if (hbm.ut(tableElement.w9()) && styleIndex.ky().it().containsKey(tableElement.w9()))
            conditionalFormats = (pkz) styleIndex.ky().it().get_Item(tableElement.w9());

        populateTable(table, drawFrame, tableElement, conditionalFormats, styleIndex);

        return table;
    }

    /**
     * Populate table object
     *
     * @param table        Table object
     * @param drawFrame    Parent draw frame
     * @param tableElement Table element
     * @param tsc          Table template conditional styles
     * @param styleIndex   Style collection
     */
    private static void populateTable(Table table, zgv drawFrame, mq4 tableElement, final pkz tsc, final alp styleIndex) {
        // Stays null without a template or when the template has no ng() entry; applyCellStyle
        // ignores a null style.
        ka8 tableStyle = null;

        if (tsc != null && tsc.ng() != null) {
            // The style name comes from w9(), and falls back to ky() when that is null. The
            // resolve methods repeat the same fallback for each template entry.
            pam sna = (pam) tsc.ng().ut();
            String styleName = sna.w9();
            if (styleName == null) styleName = sna.ky();

            tableStyle = n8u.w9(styleName, styleIndex);
        }

        // columnStyle1 depends only on rowIndex, so it is resolved once per row rather than once
        // per cell.
        for (int rowIndex = 0; rowIndex < tableElement.q0().size(); rowIndex++) {
            ka8 columnStyle1 = resolveColumnCellStyle(rowIndex, tableElement, tsc, styleIndex);
            gx0 rowElement = (gx0) ((x7) tableElement.q0().get_Item(rowIndex)).ky();

            // rowStyle and defaultCellStyle come from two different names on the row element.
            // Either may be null, and applyCellStyle then skips it.
            ka8 rowStyle = n8u.w9(rowElement.w9(), styleIndex);
            ka8 defaultCellStyle = n8u.w9(rowElement.ky(), styleIndex);

            // Loops over the row's own cells. columnIndex also indexes tableElement.xb(), so a row
            // must have no more cells than there are column elements.
            for (int columnIndex = 0; columnIndex < rowElement.ut().size(); columnIndex++) {
                ka8 rowStyle1 = resolveRowCellStyle(columnIndex, tableElement, rowElement, tsc, styleIndex);
                ka8 columnStyle = n8u.w9(((q1n) ((x7) tableElement.xb().get_Item(columnIndex)).ky()).w9(), styleIndex);

                IGenericList contentElements;
                ka8 firstStyle;

                Cell cell = table.w9(columnIndex, rowIndex);

                x7 el = (x7) rowElement.ut().get_Item(columnIndex);
                // Cell content is either huk, which supplies content via ky(), or anything else,
                // which is cast to vj9. Any other type fails the cast with ClassCastException.
                // Only the vj9 branch copies values onto the cell's fields, and those values are
                // narrowed to int.
                if (ut.ky(el.ky(), huk.class)) {
                    huk cell1 = (huk) el.ky();
                    contentElements = cell1.ky();
                    firstStyle = n8u.w9(cell1.w9(), styleIndex);
                } else {
                    vj9 cell3 = (vj9) el.ky();
                    contentElements = cell3.dz();
                    firstStyle = n8u.w9(cell3.w9(), styleIndex);
                    cell.ky = (int) cell3.ky();
                    cell.w9 = (int) cell3.ut();
                    cell.ut = null;

                    if (cell.eb()) {
                        cell.ky(false);
                    }
                }

                // Each call can overwrite what earlier calls set, so precedence rises down the
                // list. The order is frame style, template, row-conditioned style,
                // column-conditioned style, column style, row style, the row's default cell style,
                // and finally the cell's own style. Only the template call passes true, which
                // limits its edge borders to the table's outer cells.
                applyCellStyle(n8u.w9(drawFrame.ut(), styleIndex), cell, false, styleIndex);
                applyCellStyle(tableStyle, cell, true, styleIndex);
                applyCellStyle(rowStyle1, cell, false, styleIndex);
                applyCellStyle(columnStyle1, cell, false, styleIndex);
                applyCellStyle(columnStyle, cell, false, styleIndex);
                applyCellStyle(rowStyle, cell, false, styleIndex);
                applyCellStyle(defaultCellStyle, cell, false, styleIndex);
                applyCellStyle(firstStyle, cell, false, styleIndex);

                // Cleared before writing so that the cell holds only the paragraphs produced from
                // the content elements below.
                TextFrame textFrame = (TextFrame) cell.getTextFrame();
                textFrame.getParagraphs().clear();

                Iterator iterator = contentElements.iterator();
                try {
                    while (iterator.hasNext()) {
                        x7 contentElement = (x7) iterator.next();
                        // Unknown element names are formatted into a message and passed with the
                        // value 1 to styleIndex.w9().w9(...). The element is then skipped and the
                        // remaining content still converts.
                        switch (contentTypeKeys.w9(contentElement.w9())) {
                            case 0: {// "p"
                                writeParagraphElement((dnt) contentElement.ky(), drawFrame, textFrame, styleIndex);
                                break;
                            }

                            case 1: {// "list"
                                writeListElement((com.belvovio.parser.internal.c.a.s.internal.hf.jkn) contentElement.ky(), drawFrame, textFrame, styleIndex);
                                break;
                            }

                            default: {
                                styleIndex.w9().w9(sz.w9("Unknown table content element: {0}", new Object[]{contentElement.w9()}), 1);
                                break;
                            }
                        }
                    }
                } finally {
                    // Runs even when a write throws. The iterator is disposed only if it
                    // implements IDisposable.
                    if (ut.w9(iterator, IDisposable.class)) ((IDisposable) iterator).dispose();
                }

                // Runs after all content is written, so every paragraph just added receives the
                // frame's default portion format.
                propagateDefaultFormat(cell);
            }
        }
    }

    /**
     * If PortionFormat.dz rejects the text frame's default portion format, nothing changes.
     * Otherwise that format is passed through ky to the default portion format of each paragraph
     * in the cell.
     */
    private static void propagateDefaultFormat(Cell cell) {
        PortionFormat defaultFormat = (PortionFormat) cell.getTextFrame().getTextFrameFormat()
                .getTextStyle().getDefaultParagraphFormat().getDefaultPortionFormat();

        if (!PortionFormat.dz(defaultFormat)) {
            Iterator iterator = cell.getTextFrame().getParagraphs().iterator();
            try {
                while (iterator.hasNext()) {
                    Paragraph paragraph = (Paragraph) iterator.next();
                    ((PortionFormat) paragraph.getParagraphFormat().getDefaultPortionFormat()).ky(defaultFormat);
                }
            } finally {
                if (ut.w9(iterator, IDisposable.class)) ((IDisposable) iterator).dispose();
            }
        }
    }

    /**
     * The parent effect name is built from the frame's dz() value with 10. The single paragraph is
     * wrapped in a one-element array for m5t.w9.
     */
    private static void writeParagraphElement(dnt paragraph, zgv drawFrame, TextFrame textFrame, alp styleIndex) {

        uzp parentEffectName = uzp.w9(drawFrame.dz(), 10);

        m5t.w9(textFrame, new dnt[]{paragraph}, styleIndex, parentEffectName);
    }

    /**
     * Write list element
     *
     * @param listElement List element
     * @param drawFrame   DrawFrame element
     * @param textFrame   Text frame
     * @param styleIndex  Style index
     */
    private static void writeListElement(com.belvovio.parser.internal.c.a.s.internal.hf.jkn listElement, zgv drawFrame, TextFrame textFrame, alp styleIndex) {
        // The list style is looked up by the list's ut() name. It is null when the index has no
        // entry, and it is passed on as null.
        gq9 listStyle = styleIndex.dz().containsKey(listElement.ut())
                ? (gq9) styleIndex.dz().get_Item(listElement.ut())
                : null;

        uzp parentEffectName = uzp.w9(drawFrame.dz(), 10);

        // qtx.w9 runs only when listElement.dz() is non-null. pek.w9 below runs for every list.
        if (listElement.dz() != null)
            qtx.w9(textFrame, listElement, listStyle, styleIndex, parentEffectName);

        // This jkn is the class in this package, built from the frame. It is not the hf.jkn type
        // of listElement.
        jkn parentListStyle = new jkn(drawFrame);

        pek.w9(
                textFrame,
                parentListStyle,
                listElement,
                listStyle,
                1,
                styleIndex,
                parentEffectName);
    }

    /**
     * Resolve row cell style
     *
     * @param columnIndex      Column index
     * @param tableElement     Table element
     * @param row              Table row
     * @param tsc              Table conditional styles
     * @param styleCollection1 Style collection
     * @return Table style
     */
    private static ka8 resolveRowCellStyle(int columnIndex,
                                          mq4 tableElement,
                                          gx0 row,
                                          pkz tsc,
                                          alp styleCollection1) {
        // Checks in priority order: first column (flag dz, template v6, index 0), then last column
        // (flag v6, template po, last index of this row), then vertical banding (flag eb). For
        // example, take a 4-cell row with all three flags set. Index 0 gets the v6 style and index
        // 3 gets the po style. Index 2 is even and gets q0. Index 1 gets b4. If a matching
        // template entry is null, the check falls through to the next one.
        ka8 cellStyle = null;
        if (tsc != null) {
            if (tableElement.dz() && tsc.v6() != null && columnIndex == 0) {
                String styleName = tsc.v6().w9();
                if (styleName == null) styleName = tsc.v6().ky();
                cellStyle = n8u.w9(styleName, styleCollection1);
            } else if (tableElement.v6() && tsc.po() != null && columnIndex == row.ut().size() - 1) {
                String styleName = tsc.po().w9();
                if (styleName == null) styleName = tsc.po().ky();
                cellStyle = n8u.w9(styleName, styleCollection1);
            } else if (tableElement.eb()) {
                // Even indexes (0, 2, ...) use q0() when it is present. Odd indexes, and even ones
                // without q0(), use b4(). The result stays null if both are missing.
                if (columnIndex % 2 == 0 && tsc.q0() != null) {
                    String styleName = tsc.q0().w9();
                    if (styleName == null) styleName = tsc.q0().ky();
                    cellStyle = n8u.w9(styleName, styleCollection1);
                } else if (tsc.b4() != null) {
                    String styleName = tsc.b4().w9();
                    if (styleName == null) styleName = tsc.b4().ky();
                    cellStyle = n8u.w9(styleName, styleCollection1);
                }
            }
        }
        return cellStyle;
    }

    /**
     * Apply style to the cell
     *
     * @param style        Cell style
     * @param cell         Cell object
     * @param displayError Whether edge borders apply only to the table's outer cells
     * @param styleIndex   Style collection
     */
    private static void applyCellStyle(ka8 style, Cell cell, boolean displayError, final alp styleIndex) {
        // A null style does nothing. A parent named by style.ky() is applied first, so the child's
        // settings overwrite it. The parent is always applied with false, so its edge borders are
        // not limited to outer cells even when this call passes true.
        if (style != null) {
            if (hbm.ut(style.ky()))
                applyCellStyle(n8u.w9(style.ky(), styleIndex), cell, false, styleIndex);

            // Fill, anchor and margins come from graphic-properties. Each margin is set only when
            // hbm.ut accepts its value, and it is converted with hbm.po.
            ima gp = hbm.w9(ima.class, "graphic-properties", style.dz());
            if (gp != null) {
                zu.w9(cell.getCellFormat().getFillFormat(), gp, styleIndex);
                // The anchor is set whenever graphic-properties exist. Values outside 1 to 4 map
                // to 0.
                cell.setTextAnchorType(mapAnchorType(gp.it()));

                if (hbm.ut(gp.j3()))
                    cell.setMarginLeft(hbm.po(gp.j3()));
                if (hbm.ut(gp.hk()))
                    cell.setMarginTop(hbm.po(gp.hk()));
                if (hbm.ut(gp.gm()))
                    cell.setMarginRight(hbm.po(gp.gm()));
                if (hbm.ut(gp.gg()))
                    cell.setMarginBottom(hbm.po(gp.gg()));
            }

            // Borders from paragraph-properties are written between CellFormat.ky() and
            // CellFormat.dz(). The all-sides value q0() is applied first, so the single-side
            // values after it override individual sides.
            u5e paragraphProperties = hbm.w9(u5e.class, "paragraph-properties", style.dz());
            if (paragraphProperties != null) {
                ((CellFormat) cell.getCellFormat()).ky();

                if (hbm.ut(paragraphProperties.q0())) {
                    rhc.w9(cell.getCellFormat().getBorderLeft(), paragraphProperties.q0(), false, styleIndex);
                    rhc.w9(cell.getCellFormat().getBorderTop(), paragraphProperties.q0(), false, styleIndex);
                    rhc.w9(cell.getCellFormat().getBorderRight(), paragraphProperties.q0(), false, styleIndex);
                    rhc.w9(cell.getCellFormat().getBorderBottom(), paragraphProperties.q0(), false, styleIndex);
                }
                // With displayError false every side applies. With true, top applies only in row
                // 0, left only in column 0, bottom only when cell.b4() equals the row count, and
                // right only when cell.q0() equals the column count. For example, an inner cell of
                // a 3x3 table gets only the all-sides border from the template.
                if (hbm.ut(paragraphProperties.b4()) && ((displayError && cell.getFirstRowIndex() == 0) || !displayError))
                    rhc.w9(cell.getCellFormat().getBorderTop(), paragraphProperties.b4(), false, styleIndex);
                if (hbm.ut(paragraphProperties.it()) && ((displayError && cell.getFirstColumnIndex() == 0) || !displayError))
                    rhc.w9(cell.getCellFormat().getBorderLeft(), paragraphProperties.it(), false, styleIndex);
                if (hbm.ut(paragraphProperties.ng()) && ((displayError && cell.b4() == cell.ut().getRows().size()) || !displayError))
                    rhc.w9(cell.getCellFormat().getBorderBottom(), paragraphProperties.ng(), false, styleIndex);
                if (hbm.ut(paragraphProperties.mp()) && ((displayError && cell.q0() == cell.ut().getColumns().size()) || !displayError))
                    rhc.w9(cell.getCellFormat().getBorderRight(), paragraphProperties.mp(), false, styleIndex);

                // Only c9() equal to 3 changes the text vertical type. Other values leave it as it
                // was.
                if (paragraphProperties.c9() == 3)
                    cell.setTextVerticalType((byte) 1);

                ((CellFormat) cell.getCellFormat()).dz();
            }

            // This block mirrors the graphic-properties one, but uses mapVerticalType and passes
            // true to rhc.w9. Because it runs later, its fill, anchor and margins overwrite those
            // set from graphic-properties in the same style.
            tny cs = hbm.w9(tny.class, "table-cell-properties", style.dz());
            if (cs != null) {
                zu.w9(cell.getCellFormat().getFillFormat(), cs, styleIndex);
                cell.setTextAnchorType(mapVerticalType(cs.w9()));


                if (hbm.ut(cs.b4()))
                    cell.setMarginLeft(hbm.po(cs.b4()));
                if (hbm.ut(cs.xb()))
                    cell.setMarginTop(hbm.po(cs.xb()));
                if (hbm.ut(cs.ng()))
                    cell.setMarginRight(hbm.po(cs.ng()));
                if (hbm.ut(cs.q0()))
                    cell.setMarginBottom(hbm.po(cs.q0()));

                ((CellFormat) cell.getCellFormat()).ky();

                // The all-sides value ut() is applied first, so the single-side values below
                // override individual sides. The side rules for displayError are the same as for
                // paragraph-properties.
                if (hbm.ut(cs.ut())) {
                    rhc.w9(cell.getCellFormat().getBorderLeft(), cs.ut(), true, styleIndex);
                    rhc.w9(cell.getCellFormat().getBorderTop(), cs.ut(), true, styleIndex);
                    rhc.w9(cell.getCellFormat().getBorderRight(), cs.ut(), true, styleIndex);
                    rhc.w9(cell.getCellFormat().getBorderBottom(), cs.ut(), true, styleIndex);
                }
                if (hbm.ut(cs.dz()) && ((displayError && cell.getFirstRowIndex() == 0) || !displayError))
                    rhc.w9(cell.getCellFormat().getBorderTop(), cs.dz(), true, styleIndex);
                if (hbm.ut(cs.po()) && ((displayError && cell.getFirstColumnIndex() == 0) || !displayError))
                    rhc.w9(cell.getCellFormat().getBorderLeft(), cs.po(), true, styleIndex);
                if (hbm.ut(cs.v6()) && ((displayError && cell.b4() == cell.ut().getRows().size()) || !displayError))
                    rhc.w9(cell.getCellFormat().getBorderBottom(), cs.v6(), true, styleIndex);
                if (hbm.ut(cs.eb()) && ((displayError && cell.q0() == cell.ut().getColumns().size()) || !displayError))
                    rhc.w9(cell.getCellFormat().getBorderRight(), cs.eb(), true, styleIndex);

                ((CellFormat) cell.getCellFormat()).dz();
            }

            // Applied last for each style, after every property group, using the style's w9()
            // value and the text frame.
            n8u.w9((TextFrame) cell.getTextFrame(), style.w9(), styleIndex);
        }
    }

    /**
     * Get row heights
     *
     * @param tableElement Table element
     * @return Row heights
     */
    private static double[] getRowHeights(mq4 tableElement, final alp styleIndex) {
        // One height per row element, taken from w9() of the table-row-properties in the row's
        // style and converted with hbm.po. getRowProperties throws when either is missing.
        double[] rowHeights = new double[tableElement.q0().size()];
        for (int i = 0; i < tableElement.q0().size(); i++) {
            gx0 rowElement = (gx0) ((x7) tableElement.q0().get_Item(i)).ky();
            cu3 rowProperties = getRowProperties(rowElement, styleIndex);
            rowHeights[i] = hbm.po(rowProperties.w9());
        }
        return rowHeights;
    }

    /**
     * Get column widths
     *
     * @param tableElement Table element
     * @param styleIndex   Style index
     * @return Column widths
     */
    private static double[] getColumnWidths(mq4 tableElement, final alp styleIndex) {
        // One width per column element, taken from w9() of the table-column-properties in the
        // column's style and converted with hbm.po.
        double[] widths = new double[tableElement.xb().size()];

        for (int i = 0; i < tableElement.xb().size(); i++) {
            pip cp = getColumnProperties(((q1n) ((x7) tableElement.xb().get_Item(i)).ky()),
                    styleIndex);
            widths[i] = hbm.po(cp.w9());
        }

        return widths;
    }

    /**
     * Get column properties
     *
     * @param columnStyle Column element
     * @param styles      Style collection
     * @return Column properties
     */
    private static pip getColumnProperties(q1n columnStyle, final alp styles) {
        // The column style must resolve and must contain table-column-properties. Otherwise the
        // method throws InvalidOperationException, which stops createTable before the table is
        // added.
        ka8 style = n8u.w9(columnStyle.w9(), styles);
        if (style == null)
            throw new InvalidOperationException("Table column must have associated style");

        pip cp = hbm.w9(pip.class, "table-column-properties", style.dz());
        if (cp == null)
            throw new InvalidOperationException("Table column must have associated style properties");

        return cp;
    }

    /**
     * Get row properties
     *
     * @param row        Row element
     * @param styleIndex Style collection
     * @return Row properties
     */
    private static cu3 getRowProperties(gx0 row, final alp styleIndex) {
        // Same contract as getColumnProperties: a missing row style or missing
        // table-row-properties throws InvalidOperationException.
        ka8 rowStyle = n8u.w9(row.w9(), styleIndex);
        if (rowStyle == null)
            throw new InvalidOperationException("Table row must have associated style");

        cu3 rowProperties = hbm.w9(cu3.class, "table-row-properties", rowStyle.dz());
        if (rowProperties == null)
            throw new InvalidOperationException("Table row must have associated style properties");

        return rowProperties;
    }

    /**
     * Resolve column style
     *
     * @param rowIndex       Row index
     * @param tableElement   Table element
     * @param tableStyleConf Table conditional styles
     * @param styleIndex     Style collection
     * @return Table style
     */
    private static ka8 resolveColumnCellStyle(int rowIndex,
                                             mq4 tableElement,
                                             pkz tableStyleConf,
                                             alp styleIndex) {
        // Row counterpart of resolveRowCellStyle. It checks the first row (flag ky, template ut,
        // index 0), then the last row (flag ut, template dz, index q0().size() - 1), then
        // horizontal banding (flag po). In banding, even rows use eb(), and odd rows, or even rows
        // without eb(), use xb(). For example, in a 5-row table with all flags set, row 4 gets dz
        // and row 2 gets eb.
        ka8 cellStyle = null;
        if (tableStyleConf != null) {
            if (tableElement.ky() && tableStyleConf.ut() != null && rowIndex == 0) {
                String styleName = tableStyleConf.ut().w9();
                if (styleName == null) styleName = tableStyleConf.ut().ky();
                cellStyle = n8u.w9(styleName, styleIndex);
            } else if (tableElement.ut() && tableStyleConf.dz() != null && rowIndex == tableElement.q0().size() - 1) {
                String styleName = tableStyleConf.dz().w9();
                if (styleName == null) styleName = tableStyleConf.dz().ky();
                cellStyle = n8u.w9(styleName, styleIndex);
            } else if (tableElement.po()) {
                if (rowIndex % 2 == 0 && tableStyleConf.eb() != null) {
                    String styleName = tableStyleConf.eb().w9();
                    if (styleName == null) styleName = tableStyleConf.eb().ky();
                    cellStyle = n8u.w9(styleName, styleIndex);
                } else if (tableStyleConf.xb() != null) {
                    String styleName = tableStyleConf.xb().w9();
                    if (styleName == null) styleName = tableStyleConf.xb().ky();
                    cellStyle = n8u.w9(styleName, styleIndex);
                }
            }
        }

        return cellStyle;
    }

    /**
     * Maps ODF vertical alignment to a text anchor type
     *
     * @param verticalType Odf vertical type
     * @return Text anchor type
     */
    private static byte mapVerticalType(int verticalType) {
        // 1, 2 and 3 map to 0, 1 and 2. Both 4 and every unlisted value map to 0, which is where
        // this differs from mapAnchorType.
        switch (verticalType) {
            case 1:
                return 0;
            case 2:
                return 1;
            case 3:
                return 2;
            case 4:
                return 0;
            default:
                return 0;
        }
    }

    /**
     * Maps ODF anchor type to a text anchor type
     *
     * @param anchorType Odf anchor type
     * @return Text anchor type
     */
    private static byte mapAnchorType(int anchorType) {
        // 1 to 4 map to 0 to 3 in order. Any other value, including one that was never set, maps
        // to 0.
        switch (anchorType) {
            case 1:
                return 0;
            case 2:
                return 1;
            case 3:
                return 2;
            case 4:
                return 3;
            default:
                return 0;
        }
    }
}
