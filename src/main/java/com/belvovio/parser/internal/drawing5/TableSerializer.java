/*
 * Writes a table into an OpenDocument table element through an OdfWriter. writeTable sets the
 * name, then emits one column element per column and one row element per row, each with a fresh
 * style from the writer that holds its width or height in centimeters. Each row gets one element
 * per column: a covered-cell placeholder where the cell is covered, otherwise a cell holding the
 * text frame content, its spans and its own style. Cell styles spread over cell, graphic and
 * paragraph property elements, and borders come from the resolved effective cell format.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.dotnet.System.DoubleHelper;
import com.belvovio.parser.internal.drawing5.dotnet.System.IDisposable;
import com.belvovio.parser.internal.drawing5.dotnet.System.StringHelper;
import com.belvovio.parser.internal.drawing5.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.markup.CellStyle2;
import com.belvovio.parser.internal.c.a.s.internal.markup.GraphicProperties;
import com.belvovio.parser.internal.c.a.s.internal.markup.NamedObject;
import com.belvovio.parser.internal.c.a.s.internal.markup.OdfStyle;
import com.belvovio.parser.internal.c.a.s.internal.markup.OdfTable;
import com.belvovio.parser.internal.c.a.s.internal.markup.ParagraphProperties2;
import com.belvovio.parser.internal.c.a.s.internal.markup.RowStyle;
import com.belvovio.parser.internal.c.a.s.internal.markup.TableCell3;
import com.belvovio.parser.internal.c.a.s.internal.markup.TableColumnElement;
import com.belvovio.parser.internal.c.a.s.internal.markup.TableColumnStyleElement;
import com.belvovio.parser.internal.c.a.s.internal.markup.TableRow;

import java.util.Iterator;

class TableSerializer {
    /**
     * Both table and tableElement must be non-null, or ArgumentNullException names the missing
     * one. Columns are written before rows.
     */
    public static void writeTable(Table table, final OdfTable tableElement, OdfWriter serializer) {
        if (table == null) {
            throw new ArgumentNullException("table");
        }
        if (tableElement == null) {
            throw new ArgumentNullException("tableElement");
        }
        tableElement.setName(table.getName());
        writeColumns(table, tableElement, serializer);
        writeRows(table, tableElement, serializer);
    }

    /**
     * Each item of the raw iterator is cast to Column. The finally block disposes the iterator
     * when it implements IDisposable, so that happens even if a write throws.
     */
    private static void writeColumns(Table table, OdfTable tableElement, OdfWriter serializer) {
        Iterator iterator = table.getColumns().iterator();
        try {
            while (iterator.hasNext()) {
                Column column = (Column) iterator.next();
                TableColumnElement tableColumnElement = (TableColumnElement) tableElement.createColumn("table-column").getElement();
                // Each column gets its own style with prefix co, and the width goes into that
                // style's table-column-properties rather than onto the column element.
                OdfStyle style = serializer.addStyle("co", 6);
                tableColumnElement.setStyleName(style.getStyleName());
                TableColumnStyleElement tableColumnStyleElement = (TableColumnStyleElement) style.addElement("table-column-properties").getElement();
                tableColumnStyleElement.setColumnWidth(CssValueHelper.formatCentimeters(column.getWidth()));
            }
        } finally {
            if (ObjectCasts.isInstance(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
    }

    /**
     * Cells are fetched with getCell(columnIndex, rowIndex), column index first. The column count
     * is read once before the loop, while the row count is read again on every pass.
     */
    private static void writeRows(Table table, OdfTable tableElement, OdfWriter serializer) {
        int columnCount = table.getColumns().size();
        for (int rowIndex = 0; rowIndex < table.getRows().size(); rowIndex++) {
            Row row = (Row) table.getRows().get_Item(rowIndex);
            TableRow tableRowElement = (TableRow) tableElement.createRow("table-row").getElement();
            OdfStyle odfStyle = serializer.addStyle("ro", 7);
            tableRowElement.setStyleName(odfStyle.getStyleName());
            RowStyle rowStyle = (RowStyle) odfStyle.addElement("table-row-properties").getElement();
            rowStyle.setRowHeight(CssValueHelper.formatCentimeters(row.getHeight()));
            int columnIndex = 0;
            while (columnIndex < columnCount) {
                Cell cell = table.getCell(columnIndex, rowIndex);
                // A covered cell still yields an empty covered-table-cell element, so each row
                // keeps one element per column and positions line up with the columns.
                if (cell.isCovered()) {
                    tableRowElement.addElement("covered-table-cell");
                } else {
                    final TableCell3 cellElement = (TableCell3) tableRowElement.addElement("table-cell").getElement();

                    // The factory lets the text frame writer add child elements to this cell. Its
                    // id joins the cell element's identity hash with a fixed text, tying it to
                    // this element instance. The row's style name is passed along too.
                    TextFrameWriter.addFrameElements((TextFrame) cell.getTextFrame(), new NamedObject.NodeFactory() {
                        @Override
                        public final NamedObject create(String elementName) {
                            return cellElement.addElement(elementName);
                        }

                        @Override
                        public final String getDelegateId() {
                            return String.format("%s%s", System.identityHashCode(cellElement), "Aspose.Slides.PptxSerialization.PartParser.XmlParser.odftbl_CT_TableCellElementData.AddContentElements(System.String)");
                        }
                    }, tableRowElement.getStyleName(), serializer);
                    // Masking with 0xFFFFFFFFL reads the int span as unsigned: a span of 2 stays
                    // 2, while -1 would become 4294967295.
                    cellElement.setColumnsSpanned(cell.getColSpan() & 0xFFFFFFFFL);
                    cellElement.setRowsSpanned(cell.getRowSpan() & 0xFFFFFFFFL);
                    writeCellStyle(cell, cellElement, serializer);
                }
                columnIndex++;
            }
        }
    }

    /**
     * Adds a new style with prefix ce to the cell. Three property elements under it are fetched
     * through findNamedObjectOrDefault, each with a factory that adds to this same style.
     */
    private static void writeCellStyle(Cell cell, TableCell3 cellElement, OdfWriter serializer) {
        final OdfStyle style = serializer.addStyle("ce", 8);
        cellElement.setStyleName(style.getStyleName());
        IFillFormatEffectiveData fillFormat = cell.getCellFormat().getFillFormat().getEffective();
        final CellStyle2 cellStyleElement = CssValueHelper.findNamedObjectOrDefault(CellStyle2.class, "table-cell-properties", style.getPropertyElements(), new NamedObject.NodeFactory() {
            @Override
            public final NamedObject create(String elementName) {
                return style.addElement(elementName);
            }

            @Override
            public final String getDelegateId() {
                return String.format("%s%s", System.identityHashCode(style), "Aspose.Slides.PptxSerialization.PartParser.XmlParser.odfstyle_CT_StyleElementData.AddStyleProperties(System.String)");
            }
        });
        // A background color is set only for fill type 1 with alpha above 0. The & 0xff reads the
        // byte alpha as 0 to 255, so an alpha such as 200 is not seen as negative.
        if (fillFormat.getFillType() == 1 &&
                (((ColorSource) fillFormat).getSolidFillColor().getAlpha() & 0xff) > 0) {
            cellStyleElement.setBackgroundColor(CssValueHelper.formatColor(((ColorSource) fillFormat).getSolidFillColor().getColor()));
        }
        cellStyleElement.setVerticalAlign(toStyleIndex(cell.getTextAnchorType()));
        // Each margin is written only when it is not NaN, so unset margins leave out their padding
        // attribute. The same margins are written again to the graphic properties as margins
        // further down.
        if (!DoubleHelper.isNaN(cell.getMarginTop())) {
            cellStyleElement.setPaddingTop(CssValueHelper.formatCentimeters(cell.getMarginTop()));
        }
        if (!DoubleHelper.isNaN(cell.getMarginRight())) {
            cellStyleElement.setPaddingRight(CssValueHelper.formatCentimeters(cell.getMarginRight()));
        }
        if (!DoubleHelper.isNaN(cell.getMarginBottom())) {
            cellStyleElement.setPaddingBottom(CssValueHelper.formatCentimeters(cell.getMarginBottom()));
        }
        if (!DoubleHelper.isNaN(cell.getMarginLeft())) {
            cellStyleElement.setPaddingLeft(CssValueHelper.formatCentimeters(cell.getMarginLeft()));
        }
        final GraphicProperties props = CssValueHelper.findNamedObjectOrDefault(GraphicProperties.class, "graphic-properties", style.getPropertyElements(), new NamedObject.NodeFactory() {
            @Override
            public final NamedObject create(String elementName) {
                return style.addElement(elementName);
            }

            @Override
            public final String getDelegateId() {
                return String.format("%s%s", System.identityHashCode(style), "Aspose.Slides.PptxSerialization.PartParser.XmlParser.odfstyle_CT_StyleElementData.AddStyleProperties(System.String)");
            }
        });
        // The whole fill goes to the graphic properties here, apart from the background color set
        // on the cell properties.
        FillFormatWriter.write(fillFormat, new PictureFillFormatContext(props), serializer.getSerializationContext());

        if (!DoubleHelper.isNaN(cell.getMarginTop())) {
            props.setMarginTop(CssValueHelper.formatCentimeters(cell.getMarginTop()));
        }
        if (!DoubleHelper.isNaN(cell.getMarginRight())) {
            props.setMarginRight(CssValueHelper.formatCentimeters(cell.getMarginRight()));
        }
        if (!DoubleHelper.isNaN(cell.getMarginBottom())) {
            props.setMarginBottom(CssValueHelper.formatCentimeters(cell.getMarginBottom()));
        }
        if (!DoubleHelper.isNaN(cell.getMarginLeft())) {
            props.setMarginLeft(CssValueHelper.formatCentimeters(cell.getMarginLeft()));
        }
        props.setVerticalAlignment(TextFrameWriter.toOdfAlignment(cell.getTextAnchorType()));

        ParagraphProperties2 paragraphProps = CssValueHelper.findNamedObjectOrDefault(ParagraphProperties2.class, "paragraph-properties", style.getPropertyElements(), new NamedObject.NodeFactory() {
            @Override
            public final NamedObject create(String elementName) {
                return style.addElement(elementName);
            }

            @Override
            public final String getDelegateId() {
                return String.format("%s%s", System.identityHashCode(style), "Aspose.Slides.PptxSerialization.PartParser.XmlParser.odfstyle_CT_StyleElementData.AddStyleProperties(System.String)");
            }
        });
        // Writing mode 3 is set only for text vertical type 1; other types leave the paragraph
        // writing mode untouched.
        if (cell.getTextVerticalType() == 1) {
            paragraphProps.setWritingMode(3);
        }
        writeCellBorders(cell, cellStyleElement, paragraphProps);
    }

    /**
     * Treats the sides in the order top, left, bottom, right, all the same way. getBorderStyles
     * fills two one-element arrays used as out-parameters. A side's cell or paragraph border is
     * set only when its string is non-empty, so a side whose fill type is neither 0 nor 1 gets no
     * border attribute.
     */
    private static void writeCellBorders(Cell cell, CellStyle2 cellStyleElement, ParagraphProperties2 paragraphProps) {
        ICellFormatEffectiveData format = cell.getCellFormatInternal().getEffective();
        String top = StringHelper.EMPTY;
        String topParagraph = StringHelper.EMPTY;
        String[] topStyle = new String[]{top};
        String[] topParagrapStyle = new String[]{topParagraph};
        getBorderStyles(format.getBorderTop(), topStyle, topParagrapStyle);
        top = topStyle[0];
        topParagraph = topParagrapStyle[0];
        if (!StringHelper.isNullOrEmpty(top)) {
            cellStyleElement.setBorderTop(top);
        }
        if (!StringHelper.isNullOrEmpty(topParagraph)) {
            paragraphProps.setBorderTop(topParagraph);
        }
        String left = StringHelper.EMPTY;
        String leftParagraph = StringHelper.EMPTY;
        String[] leftStyle = new String[]{left};
        String[] leftParagrapStyle = new String[]{leftParagraph};
        getBorderStyles(format.getBorderLeft(), leftStyle, leftParagrapStyle);
        left = leftStyle[0];
        leftParagraph = leftParagrapStyle[0];
        if (!StringHelper.isNullOrEmpty(left)) {
            cellStyleElement.setBorderLeft(left);
        }
        if (!StringHelper.isNullOrEmpty(leftParagraph)) {
            paragraphProps.setBorderLeft(leftParagraph);
        }
        String bottom = StringHelper.EMPTY;
        String bottomParagraph = StringHelper.EMPTY;
        String[] bottomStyle = new String[]{bottom};
        String[] bottomParagrapStyle = new String[]{bottomParagraph};
        getBorderStyles(format.getBorderBottom(), bottomStyle, bottomParagrapStyle);
        bottom = bottomStyle[0];
        bottomParagraph = bottomParagrapStyle[0];
        if (!StringHelper.isNullOrEmpty(bottom)) {
            cellStyleElement.setBorderBottom(bottom);
        }
        if (!StringHelper.isNullOrEmpty(bottomParagraph)) {
            paragraphProps.setBorderBottom(bottomParagraph);
        }
        String right = StringHelper.EMPTY;
        String rightParagraph = StringHelper.EMPTY;
        String[] rightStyle = new String[]{right};
        String[] rightParagrapStyle = new String[]{rightParagraph};
        getBorderStyles(format.getBorderRight(), rightStyle, rightParagrapStyle);
        right = rightStyle[0];
        rightParagraph = rightParagrapStyle[0];
        if (!StringHelper.isNullOrEmpty(right)) {
            cellStyleElement.setBorderRight(right);
        }
        if (!StringHelper.isNullOrEmpty(rightParagraph)) {
            paragraphProps.setBorderRight(rightParagraph);
        }
    }

    /**
     * Fill type 0 gives none for both borders. Fill type 1 builds a solid border from the width
     * and the solid fill color, taking a NaN width as 1.0; for a width of 3 the cell border uses 3
     * and the paragraph border 1.5, both through formatPoints. Any other type gives empty strings,
     * which the caller skips.
     */
    private static void getBorderStyles(ILineFormatEffectiveData lineFormat, String[] borderStyle, String[] paragrapBorderStyle) {
        switch (lineFormat.getFillFormat().getFillType()) {
            case 0:
                borderStyle[0] = "none";
                paragrapBorderStyle[0] = "none";
                break;
            case 1:
                double lineWidth = DoubleHelper.isNaN(lineFormat.getWidth()) ? 1.0 : lineFormat.getWidth();
                borderStyle[0] = StringHelper.format("{0} {1} {2}", CssValueHelper.formatPoints(lineWidth), "solid",
                        CssValueHelper.formatColor(((LineFillFormatData) lineFormat.getFillFormat()).getSolidFillColorData().getColor())
                );
                // the paragraph border is drawn at half the cell border width
                paragrapBorderStyle[0] = StringHelper.format("{0} {1} {2}", CssValueHelper.formatPoints(lineWidth * 0.5), "solid",
                        CssValueHelper.formatColor(((LineFillFormatData) lineFormat.getFillFormat()).getSolidFillColorData().getColor())
                );
                break;
            default:
                borderStyle[0] = StringHelper.EMPTY;
                paragrapBorderStyle[0] = StringHelper.EMPTY;
                break;
        }
    }

    /**
     * Maps anchor codes 0, 1 and 2 to 1, 2 and 3; every other code, negatives included, falls
     * through to 4.
     */
    private static int toStyleIndex(byte pptxAlignment) {
        switch (pptxAlignment) {
            case 0:
                return 1;
            case 1:
                return 2;
            case 2:
                return 3;
        }
        return 4;
    }
}
