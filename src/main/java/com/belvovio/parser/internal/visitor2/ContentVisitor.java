/*
 * Forwards layout visitor callbacks to a TextWriter held in the writer field, which every callback
 * uses and which must be set before any of them run. Pages write their column widths at the start
 * and flush at the end, a region becomes one row with one or two cells, and each cell writes its
 * style, the fragments of every line, then an end marker. The writer is also exposed as the
 * dynamic property "content".
 */
package com.belvovio.parser.internal.visitor2;

import com.belvovio.parser.internal.core.export.layout.internal.output.TextWriter;
import com.belvovio.parser.internal.core.export.layout.internal.util.ItemList;
import com.belvovio.parser.internal.core.export.layout.internal.runtime.Context;
import com.belvovio.parser.internal.core.export.layout.internal.runtime.DynamicMember;
import com.belvovio.parser.internal.c.a.p.internal.layout8.ColumnBlock;
import com.belvovio.parser.internal.c.a.p.internal.layout8.PageContainer;
import com.belvovio.parser.internal.c.a.p.internal.layout8.TextSegment;
import com.belvovio.parser.internal.layout.table.NumberFormat;
import com.belvovio.parser.internal.core.export.layout.internal.tables.TableCell;
import com.belvovio.parser.internal.layout.table.TableRow;

public class ContentVisitor extends BaseVisitor {
    /**
     * The Context argument is not used; writer stays null until set through attachWriter or the
     * content property.
     */
    public ContentVisitor(Context context) {
        super(Context.EMPTY);
    }

    public ContentVisitor(TextWriter w) {
        super(Context.EMPTY);
        attachWriter(this, w);
    }

    /**
     * Base initialization runs before the writer is assigned.
     */
    protected static void attachWriter(ContentVisitor visitor, TextWriter w) {
        BaseVisitor.initialize(visitor);
        visitor.writer = w;
    }

    @Override
    public void addStyleWithCallback(Object cs, ItemList<NumberFormat> allNumberFormats)
    {

        writer.writeObject(cs);
    }

    @Override
    public void startPage(ColumnBlock block)
    {
        if (block.columns.elementCount > 0)
        {
            for (int i = 0, count = block.columns.elementCount;i < count;i++) {
                int c = i;
               
                // Widths are rounded up to whole units, so 12.2 is written as 13.
                writer.writeColumnWidth((int)Math.ceil(block.columns.get(c).width));
            }
        }
    }

    @Override
    public void endPage(PageContainer page)
    {
        writer.flush();
    }

    @Override
    public void startRegion(TableCell main, Object header, boolean isContinuedHeader)
    {

        // Regions whose cell has no cellData write nothing. For a continued header, the row's
        // first cell is written ahead of the main cell, inside the same row.
        if (main.cellData != null)
        {
            startRow(main.getParentRow());
            if (isContinuedHeader)
            {
               
                startCell(main.getParentRow().getCells().get(0), header);
            }
            startCell(main, header);
            endRow(main.getParentRow());
        }
    }

    @Override
    public void startCell(TableCell cell, Object defineFormatTo)
    {

        // Style index and horizontal span go out before any text, and endCell closes the cell even
        // when it has no lines.
        writer.writeCellStyle(cell.cellStyleIdx, cell.getHorizontalSpan());
       
        if (cell.textLines != null)
        {
            for (int i = 0; i < cell.paragraphs.elementCount;i++) {
                int l = i;
                ItemList<TextSegment> lines = cell.paragraphs.get(l).textLines;
                for (int s = 0; s < lines.elementCount;s++) {
                    TextSegment segment = lines.get(s);
                    writer.writeText(segment.fragments, cell.isFragmentsFormattingNotEqual(), defineFormatTo);
                }
            }
        }

        writer.endCell();
    }

    @Override
    public void endRow(TableRow row)
    {

        // The row is written only at its end, as the value of getText.
        writer.writeObject(row.getText());
    }

    public TextWriter writer;

    @Override
    public Object setProperty(String code, Object value, boolean throwOnError)
    {
        // Only "content" is handled here: the value is cast to TextWriter, which fails with a
        // ClassCastException for other types. Null and all other names go to the base class.
        if (code != null)
        {
            switch (code)
            {
                case "content":
                    writer = (TextWriter) value;
                    return value;
                default:
                    break;
            }
        }
        if (true)
        {
            return super.setProperty(code, value, throwOnError);
        }
        throw null;
    }

    @Override
    public Object getProperty(String code, boolean addIfNeeded, boolean first, boolean throwOnError)
    {
        if (code != null)
        {
            switch (code)
            {
                // Each callback name maps to a DynamicMember bound to this visitor under the same
                // name, and "content" returns the current writer.
                case "visitRegionStart":
                    return new DynamicMember(this, "visitRegionStart");
                case "visitPageStart":
                    return new DynamicMember(this, "visitPageStart");
                case "visitTableRowEnd":
                    return new DynamicMember(this, "visitTableRowEnd");
                case "content":
                    return writer;
                case "addCellStyle":
                    return new DynamicMember(this, "addCellStyle");
                case "visitTableCellStart":
                    return new DynamicMember(this, "visitTableCellStart");
                case "visitPageEnd":
                    return new DynamicMember(this, "visitPageEnd");
                default:
                    break;
            }
        }
        if (true)
        {
            return super.getProperty(code, addIfNeeded, first, throwOnError);
        }
        throw null;
    }

    @Override
    public void collectPropertyNames(ItemList<String> list)
    {
        list.add("content");
        super.collectPropertyNames(list);
    }
}
