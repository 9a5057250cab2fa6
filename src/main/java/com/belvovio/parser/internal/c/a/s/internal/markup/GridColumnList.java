/*
 * Collects ShapeWidth column entries read from "gridCol" children and writes each one back as an
 * "a"-prefixed "gridCol" child of the caller-named element. Entries are kept in the order they
 * were read or added. Both constructors create the list before anything uses it, and parsing,
 * addGridColumn and writeTo all share it.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.util.TypeUtils;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

import java.util.Iterator;

/// <summary>
/// List of shape column geometry data.
/// </summary>
public class GridColumnList extends ElementBase {
    private List<ShapeWidth> gridColumns;

    public GridColumnList(XmlReader2 reader) {
        // The list has to exist before readChildren runs, because the handler appends to it.
        this.initGridColumns();
        this.readChildren(reader, new ElementHandler() {
			@Override
			public boolean handle(XmlReader2 element) {
				// This handler compares getName with "gridCol", whereas the other lists in this
				// package use getLocalName. A child whose name does not match returns false and is
				// not stored.
				switch (names.indexOf(reader.getName())) {
	                case 0:
	                    ShapeWidth gridColumn = new ShapeWidth(reader);
	                    GridColumnList.this.gridColumns.addItem(gridColumn);
	                    return true;
	            }
	            return false;
			}
		});
    }

    public GridColumnList() {
        this.initGridColumns();
    }

    private void initGridColumns() {
        this.gridColumns = new List<ShapeWidth>();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String elementName) {
        writer.writeStartElement(prefix, elementName, null);
        Iterator iterator = this.gridColumns.iterator();
        try {
            while (iterator.hasNext())
                ((ShapeWidth) iterator.next()).writeTo("a", writer, "gridCol");
        } finally {
            // Disposes the iterator if it implements IDisposable. Because this is a finally block,
            // it runs even when a column's writeTo throws.
            if (TypeUtils.isInstanceOf(iterator, IDisposable.class))
                ((IDisposable) iterator).dispose();
        }
        writer.writeEndElement();
    }

    /// <summary>
    /// Adds a new shape column geometry element to the collection.
    /// </summary>
    public final ShapeWidth addGridColumn() {
        // The new column is appended before it is returned, so the caller fills it in place and
        // writeTo emits it after all earlier columns.
        ShapeWidth temp_ShapeWidth = new ShapeWidth();
        this.gridColumns.addItem(temp_ShapeWidth);
        return temp_ShapeWidth;
    }

    /// <summary>
    /// Returns the collection of shape column geometry elements.
    /// </summary>
    public final ShapeWidth[] getGridColumns() {
        return this.gridColumns.toArray(new ShapeWidth[0]);
    }
    
    private static final NameTable names = new NameTable("gridCol");
}
