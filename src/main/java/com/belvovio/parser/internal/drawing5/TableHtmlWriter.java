/*
 * Renders a table shape as an HTML table element through the template writer. reset builds the
 * table's id and absolute-position style, then writes one tr per table row and one td per cell
 * that starts at that row and column, adding spans for merged cells. Each cell's style combines
 * fill, four borders and vertical alignment from buildCellStyle. Each paragraph is rendered by the
 * paragraph template, with the cell's margins, text frame and size placed in its local context.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.ms.System.DoubleHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.UInt32Helper;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Point2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.SizeF2;
import com.belvovio.parser.internal.drawing5.internal.io.TextWriter;

class TableHtmlWriter extends TemplateElement<Table> {

    /**
     * Builds the inline CSS for a cell from its effective format: fill, then the left, top, right
     * and bottom borders, then vertical anchoring, joined by single spaces. Each border part takes
     * the form "border-left: <value>;".
     */
    private String buildCellStyle(ICell cell) {
        ICellFormatEffectiveData fmt = cell.getCellFormat().getEffective();
        String fillCss = FillStyleCssBuilder.buildFillCss(fmt.getFillFormat(), getContext());
        String leftCss = StringHelper.format("border-left: {0};", new Object[]{LineFormatCss.getBorderCss(fmt.getBorderLeft())});
        String topCss = StringHelper.format("border-top: {0};", new Object[]{LineFormatCss.getBorderCss(fmt.getBorderTop())});
        String rightCss = StringHelper.format("border-right: {0};", new Object[]{LineFormatCss.getBorderCss(fmt.getBorderRight())});
        String bottomCss = StringHelper.format("border-bottom: {0};", new Object[]{LineFormatCss.getBorderCss(fmt.getBorderBottom())});
        String verticalAnchorCss = PptStyleBuilder.verticalAlignStyle(cell.getTextAnchorType());

        return StringHelper.join(" ", new String[]{fillCss, leftCss, topCss, rightCss, bottomCss, verticalAnchorCss});
    }

    public TableHtmlWriter(TemplateContext<Table> templateContext, TextWriter writer) {
        super(templateContext, writer);
    }

    @Override
    public void reset() {
        Table table = getContext().getObject();
        // The origin stored in the local context offsets the table's position. With origin (100,
        // 50) and a table at X 20, Y 30, the style reads left: 120px and top: 80px.
        Point2 location = ((Point2) getContext().getLocal().get("origin")).copy();

        String tableStyle = StringHelper.format("left: {0}px; top: {1}px; width: {2}px; height: {3}px;",
                new Object[]{
                        ObjectCasts.toInt32(table.getX(), 13) + location.getX(),
                        ObjectCasts.toInt32(table.getY(), 13) + location.getY(),
                        ObjectCasts.toInt32(table.getWidth(), 13),
                        ObjectCasts.toInt32(table.getHeight(), 13)});
        // The id takes the form slide-<slide id>-shape-<shape unique id>, with both numbers
        // written as unsigned.
        String elementId = StringHelper.concat(
                new String[]{"slide-", UInt32Helper.toString(table.getSlide().getSlideId()), "-shape-",
                        UInt32Helper.toString(table.getUniqueId())});

        // Animation attributes are optional; when the local context has none, an empty string is
        // written in their place.
        String animationAttributes = "";
        if (getContext().getLocal().containsKey("animationAttributes")) {
            animationAttributes = (String) getContext().getLocal().get("animationAttributes");
        }

        WriteLine("\r\n\r\n");
        WriteLine("\r\n<table");
        WriteLine(" class=\"table\"");
        // The id and style attributes go through writeTaggedConverted together with their
        // surrounding text and value, instead of being written directly.
        writeTaggedConverted("id", AttributeWriter.createPair(" id=\"", 1775), AttributeWriter.createPair(
                "\"", 1783), AttributeWriter.createTriple(AttributeWriter.createPair("", 1780), AttributeWriter.createPair(elementId, 1780), false));
        writeTaggedConverted("style", AttributeWriter.createPair(" style=\"", 1784), AttributeWriter.createPair(
                "\"", 1806), AttributeWriter.createTriple(AttributeWriter.createPair("", 1792), AttributeWriter.createPair(tableStyle, 1792), false));
        WriteLine(" ");
        WriteString(echo(animationAttributes));
        WriteLine(">\r\n");

        // Rows are written in order, each with its height as inline style.
        for (int rowIndex = 0; rowIndex < table.getRows().size(); rowIndex++) {
            String rowStyle = StringHelper.format("height: {0}px",
                    new Object[]{table.getRows().get_Item(rowIndex).getHeight()});
            WriteLine("        <tr");
            writeTaggedConverted("style", AttributeWriter.createPair(" style=\"", 1998), AttributeWriter.createPair(
                    "\"", 2016), AttributeWriter.createTriple(AttributeWriter.createPair("", 2006), AttributeWriter.createPair(rowStyle, 2006), false));
            WriteLine(">\r\n");

            for (int columnIndex = 0; columnIndex < table.getColumns().size(); columnIndex++) {
                // The cell lookup takes the column first, then the row.
                ICell cell = table.get_Item(columnIndex, rowIndex);

                // Merged cells are written once, at their top-left position
                if (cell.getFirstRowIndex() != rowIndex || cell.getFirstColumnIndex() != columnIndex)
                    continue;

                // A 2 × 2 merge that starts at row 0, column 0 gives rowspan="2" colspan="2".
                // Unmerged cells get an empty string here.
                String span = cell.isMergedCell()
                        ? StringHelper.format("rowspan=\"{0}\" colspan=\"{1}\"",
                        new Object[]{cell.getRowSpan(), cell.getColSpan()})
                        : "";

                // The width is the cell's double width followed by " px".
                String cellWidthValue = StringHelper.concat(new String[]{DoubleHelper.toString(cell.getWidth()), " px"});

                WriteLine("                <td");
                writeTaggedConverted("width", AttributeWriter.createPair(" width=\"", 2432), AttributeWriter.createPair(
                        "\"", 2450), AttributeWriter.createTriple(AttributeWriter.createPair("", 2440), AttributeWriter.createPair(cellWidthValue, 2440), false));
                WriteLine(" ");
                WriteString(echo(span));
                WriteLine(" style=\"");
                WriteString(buildCellStyle(cell));
                WriteLine("\">\r\n");

                // Every paragraph of the cell's text frame is rendered separately, each with its
                // own sub-context.
                for (int i = 0; i < cell.getTextFrame().getParagraphs().getCount(); i++) {
                    Paragraph par = (Paragraph) cell.getTextFrame().getParagraphs().get_Item(i);

                    TemplateContext cellContext = getContext().subModel(par);
                    // The array holds the cell margins in left, top, right, bottom order.
                    double[] margins = new double[]{
                            cell.getMarginLeft(),
                            cell.getMarginTop(),
                            cell.getMarginRight(),
                            cell.getMarginBottom()
                    };
                    cellContext.getLocal().put("margins", margins);
                    cellContext.getLocal().put("parent", cell.getTextFrame());
                    cellContext.getLocal().put("parentContainerSize", new SizeF2((float) cell.getWidth(), (float) cell.getHeight()));
                    // Together with the parent frame and the cell size, a tableContent flag set to
                    // true is placed in the sub-context passed to the paragraph template.
                    cellContext.getLocal().put("tableContent", true);
                    WriteString(TemplateProcessor.applyTemplate(Paragraph.class, "paragraph", cellContext, writer));
                }

                WriteLine("\r\n                </td>\r\n");
            }

            WriteLine("        </tr>\r\n");
        }

        WriteLine("</table>");
    }
}
