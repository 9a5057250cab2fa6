/*
 * Writes WordprocessingML table markup for a laid-out text section in separate pieces. writeTable
 * appends the opening w:tbl, its properties and an optional column grid to a shared builder.
 * rowStart and rowEnd give the row tags, and buildCell returns one cell's w:tcPr block. Widths go
 * from points to twentieths of a point (dxa) by multiplying by 20 and rounding up. Every
 * table-level border is turned off, so visible lines come only from cell borders. None of these
 * methods writes w:tc, cell content or the closing w:tbl.
 */
package com.belvovio.parser.internal.c.a.p.internal.wordml;

import com.belvovio.parser.internal.core.engine.document.internal.util.ItemList;
import com.belvovio.parser.internal.core.engine.document.internal.util.XmlBuilder;
import com.belvovio.parser.internal.core.engine.document.internal.runtime.Context;
import com.belvovio.parser.internal.core.engine.document.internal.runtime.Convert2;
import com.belvovio.parser.internal.core.engine.document.internal.runtime.ObjectBase;
import com.belvovio.parser.internal.core.engine.document.internal.color.ColorHelper2;
import com.belvovio.parser.internal.layout.table.ColumnBounds;
import com.belvovio.parser.internal.core.engine.document.internal.table.TableCell;
import com.belvovio.parser.internal.layout.table.TextSection;

public class TableWriter extends ObjectBase
{

    public TableWriter(Context context)
    {
    }

    public TableWriter()
    {
        prepare(this);
    }

    protected static void prepare(TableWriter source)
    {

    }

    /**
     * w:tbl is left open on the builder for the rows that follow.
     */
    public static void writeTable(TextSection section, XmlBuilder builder)
    {
        builder.append(Convert2.toRaw("<w:tbl>"));
        builder.append(Convert2.toRaw("<w:tblPr>"));
        builder.append(Convert2.toRaw("<w:tblStyle w:val =\"TableGrid\"/>"));
        // A 300.01-point section gives ceil(6000.2) = 6001 dxa.
        builder.append(Convert2.toRaw("<w:tblW w:w =\"" + (int)Math.ceil(section.getWidth() * 20) + "\" w:type =\"dxa\"/>"));
        // The table is indented by the section's left margin, converted in the same way.
        builder.append(Convert2.toRaw("<w:tblInd w:w=\"" + (int)Math.ceil(section.marginLeft * 20) + "\" w:type=\"dxa\"/>"));

        // All six table-level borders, inside lines included, are set to none, so the TableGrid
        // style's lines do not show.
        builder.append(Convert2.toRaw("<w:tblBorders>"));
        builder.append(Convert2.toRaw("<w:top w:val=\"none\" w:sz=\"0\" w:space=\"0\" w:color=\"auto\"/>"));
        builder.append(Convert2.toRaw("<w:left w:val=\"none\" w:sz=\"0\" w:space=\"0\" w:color=\"auto\"/>"));
        builder.append(Convert2.toRaw("<w:bottom w:val=\"none\" w:sz=\"0\" w:space=\"0\" w:color=\"auto\"/>"));
        builder.append(Convert2.toRaw("<w:right w:val=\"none\" w:sz=\"0\" w:space=\"0\" w:color=\"auto\"/>"));
        builder.append(Convert2.toRaw("<w:insideH w:val=\"none\" w:sz=\"0\" w:space=\"0\" w:color=\"auto\"/>"));
        builder.append(Convert2.toRaw("<w:insideV w:val=\"none\" w:sz=\"0\" w:space=\"0\" w:color=\"auto\"/>"));
        builder.append(Convert2.toRaw("</w:tblBorders>"));

        builder.append(Convert2.toRaw("</w:tblPr>"));

        // The grid is written only for sections that have vertical borders and more than one
        // column, with one gridCol per column in list order.
        if (section.hasVerticalBorders && section.columns.count > 1)
        {
            builder.append(Convert2.toRaw("<w:tblGrid>"));
            ItemList columns = section.columns;
            for (int i = 0; i < columns.count; i++)
            {
                ColumnBounds column = (ColumnBounds) columns.get(i);
                builder.append(Convert2.toRaw("<w:gridCol w:w=\"" + (int)Math.ceil(column.width * 20) + "\"/>"));
            }

            builder.append(Convert2.toRaw("	</w:tblGrid>"));
        }

    }

    /**
     * Rows are bracketed by these two fixed tags, and cell markup goes between them.
     */
    public static String rowStart()
    {
        return "<w:tr>";
    }

    public static String rowEnd()
    {
        return "</w:tr>";
    }

    /**
     * Only the w:tcPr block is built here. The enclosing w:tc and the cell's paragraphs are not.
     */
    public static XmlBuilder buildCell(TableCell cell)
    {
        XmlBuilder builder = new XmlBuilder();

        builder.append(Convert2.toRaw("<w:tcPr>"));
        cell.hasLeftBorder();

        // The width is the preferred width of the column at the cell's columnIndex in its row's
        // section. A spanned cell therefore reports only its first column's width, for example
        // 72.25 points gives 1445.
        builder.append(Convert2.toRaw("<w:tcW w:w=\"" + (int)Math.ceil(cell.getParentRow().section.columns.get(cell.columnIndex).preferredWidth * 20) + "\" w:type=\"dxa\"/>"));

        // gridSpan appears only when the cell covers more than one column.
        if (cell.getHorizontalSpan() > 1)
            builder.append(Convert2.toRaw("<w:gridSpan w:val=\"" + cell.getHorizontalSpan() + "\"/>"));

        // tcBorders opens and closes only if at least one side has a border, so a borderless cell
        // gets no empty element.
        boolean hasBorders = cell.hasLeftBorder() || cell.hasRightBorder() || cell.hasTopBorder() || cell.hasBottomBorder();
        if (hasBorders)
            builder.append(Convert2.toRaw("<w:tcBorders>"));
        // Children follow the schema order top, left, bottom, right, as in tblBorders.
        if (cell.hasTopBorder())
            builder.append(Convert2.toRaw("<w:top w:val=\"single\" w:sz=\"4\" w:space=\"0\" w:color=\"" + ColorHelper2.toHexString(cell.borderTop) + "\"/>"));
        if (cell.hasLeftBorder())
            builder.append(Convert2.toRaw("<w:left w:val=\"single\" w:sz=\"4\" w:space=\"0\" w:color=\"" + ColorHelper2.toHexString(cell.borderLeft) + "\"/>"));
        if (cell.hasBottomBorder())
            builder.append(Convert2.toRaw("<w:bottom w:val=\"single\" w:sz=\"4\" w:space=\"0\" w:color=\"" + ColorHelper2.toHexString(cell.borderBottom) + "\"/>"));
        if (cell.hasRightBorder())
            builder.append(Convert2.toRaw("<w:right w:val=\"single\" w:sz=\"4\" w:space=\"0\" w:color=\"" + ColorHelper2.toHexString(cell.borderRight) + "\"/>"));
        if (hasBorders)
            builder.append(Convert2.toRaw("</w:tcBorders>"));

        // Shading is written only for a cell with a background color, as a clear pattern filled
        // with that color.
        if (cell.backgroundColor != null)
            builder.append(Convert2.toRaw("<w:shd w:val=\"clear\" w:color=\"auto\" w:fill=\"" + cell.backgroundColor.getRGBString() + "\"/>"));
        builder.append(Convert2.toRaw("</w:tcPr>"));


        return builder;
    }

}
