/*
 * Represents a table with optional properties, a column grid and an ordered list of rows. Reading
 * fills the properties and grid from their children and appends each row child in document order.
 * Code that builds a table instead calls createTableProps once and createRow as often as needed.
 * writeElement always uses the "a" prefix, declares any of five extra namespaces not yet bound,
 * then writes properties, grid and rows in that order.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.exceptions.Exception;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

import java.util.Iterator;

public class Table2 extends ElementBase
{
    private TableProperties2 tableProps;
    /**
     * Required for writing; the no-argument constructor creates an empty grid, while reading sets
     * it only when a grid child is present.
     */
    private GridColumnList tableGrid;
    /**
     * Rows in the order they were read or created, which is also the order they are written.
     */
    private List<TableRow2> rows;
    
    public Table2(XmlReader2 reader)
    {
        initRows();

        readChildren(reader, new ElementHandler()
        {
            @Override
            public boolean handle(XmlReader2 child)
            {
                switch (names.indexOf(reader.getLocalName()))
                {
                    case 0:
                        tableProps = new TableProperties2(reader);
                        break;
                    case 1:
                        tableGrid = new GridColumnList(reader);
                        break;
                    case 2:
                        TableRow2 row = new TableRow2(reader);
                        rows.addItem(row);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }
    
    public Table2()
    {
        initRows();  
        tableGrid = new GridColumnList();
    }
    
    private void initRows()
    {
        this.rows = new List<TableRow2>();
    }
    
    @Override
    public void writeElement(String prefix, TransitionalUriWriter writer, String localName)
    {
        // The prefix argument is ignored in favour of "a" and the namespace passed here.
        writer.writeStartElement("a", localName, "http://schemas.openxmlformats.org/drawingml/2006/main");

        //attributes
        if (writer.getPrefix("http://schemas.openxmlformats.org/officeDocument/2006/relationships") == null)
        {
            // Each declaration is added only when getPrefix finds no prefix already bound to that
            // namespace, so a binding from an enclosing scope is reused rather than repeated.
            writer.writeQualifiedAttribute("xmlns", "r", null, "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
        }
        if (writer.getPrefix("http://schemas.openxmlformats.org/officeDocument/2006/math") == null)
        {
            writer.writeQualifiedAttribute("xmlns", "m", null, "http://schemas.openxmlformats.org/officeDocument/2006/math");
        }
        if (writer.getPrefix("http://schemas.openxmlformats.org/wordprocessingml/2006/main") == null)
        {
            writer.writeQualifiedAttribute("xmlns", "w", null, "http://schemas.openxmlformats.org/wordprocessingml/2006/main");
        }
        if (writer.getPrefix("http://schemas.openxmlformats.org/drawingml/2006/wordprocessingDrawing") == null)
        {
            writer.writeQualifiedAttribute("xmlns", "wp", null, "http://schemas.openxmlformats.org/drawingml/2006/wordprocessingDrawing");
        }
        if (writer.getPrefix("http://schemas.microsoft.com/office/drawing/2010/main") == null)
        {
            writer.writeQualifiedAttribute("xmlns", "a14", null, "http://schemas.microsoft.com/office/drawing/2010/main");
        }

        if (tableProps != null)
        {
            tableProps.writeElement("a", writer, "tblPr");
        }
        // The grid is written without a null check, unlike the properties just above it.
        tableGrid.writeElement("a", writer, "tblGrid");
        
        // The finally block disposes the iterator if it implements IDisposable, even when writing
        // a row throws.
        Iterator iterator = rows.iterator();
        try
        {
            while (iterator.hasNext())
            {
                TableRow2 row = (TableRow2)iterator.next();
                row.writeElement("a", writer, "tr");
            }
        }
        finally
        {
            if (ObjectCasts.isInstanceOf(iterator, IDisposable.class))
            {
                IDisposable disposable = (IDisposable)iterator;
                disposable.dispose();
            }
        }

        writer.writeEndElement();
    }
    
    public final TableProperties2 createTableProps()
    {
        if (tableProps != null)
        {
            // Only one properties element is allowed; a table that already has one, whether from
            // reading or from an earlier call, rejects a second.
            throw new Exception("Only one <tblPr> element can be added.");
        }

        tableProps = new TableProperties2();
        return tableProps;
    }
    
    /**
     * Appends an empty row at the end, so it is written after every existing row; the row is
     * returned for the caller to fill.
     */
    public final TableRow2 createRow()
    {
        TableRow2 row = new TableRow2();
        rows.addItem(row);
        return row;
    }
    
    public final TableProperties2 getTableProps()
    {
        return tableProps;
    }
    
    public final GridColumnList getTableGrid()
    {
        return tableGrid;
    }
    

    /**
     * Hands out an array rather than the list, so callers add rows through createRow.
     */
    public final TableRow2[] getRows()
    {
        return rows.toArray(new TableRow2[0]);
    }
    
    private static final NameTable names = new NameTable("tblPr",
        "tblGrid", "tr");
}
