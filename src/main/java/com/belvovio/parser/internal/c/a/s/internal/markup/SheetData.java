/*
 * Holds a sheet's rows as Row2 objects in document order. Rows come from row children when read,
 * or from addRow when created in code. They are written back as ssml:row elements inside a wrapper
 * element. Children other than row are declined to readChildren, and getRows exposes the list as
 * an array.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

import java.util.Iterator;

public class SheetData extends OoxmlHelper
{
    private List<Row2> rows;
    private static final NameTable ELEMENT_NAMES;
    
    public SheetData(final XmlReader2 reader) {
        this.initRows();
        this.readChildren(reader, new OoxmlHelper.ElementHandler() {
            @Override
            public boolean handle(final XmlReader2 child) {
                // Only children whose local name is row become rows; the false return declines all
                // others.
                switch (SheetData.ELEMENT_NAMES.indexOf(reader.getLocalName())) {
                    case 0: {
                        final Row2 row2 = new Row2(reader);
                        SheetData.this.rows.addItem(row2);
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
        });
    }
    
    public SheetData() {
        this.initRows();
    }
    
    private void initRows() {
        this.rows = new List<Row2>();
    }
    
    @Override
    public void writeTo(final String prefix, final TransitionalUriWriter transitionalUriWriter, final String localName) {
        transitionalUriWriter.writeStartElement(prefix, localName, null);
        final Iterator<Row2>  iterator = this.rows.iterator();
        try {
                while (iterator.hasNext()) {
                // Rows are written in list order with the fixed ssml prefix.
                iterator.next().writeTo("ssml", transitionalUriWriter, "row");
            }
        }
        finally {
            // Disposal happens in finally, so it still runs if a row write throws, and only for
            // iterators that implement IDisposable.
            if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                ((IDisposable)iterator).dispose();
            }
        }
        transitionalUriWriter.writeEndElement();
    }
    
    /**
     * The new row is appended after the existing ones and returned for the caller to fill.
     */
    public final Row2 addRow() {
        final Row2 row2 = new Row2();
        this.rows.addItem(row2);
        return row2;
    }
    
    public final Row2[] getRows() {
        return this.rows.toArray(new Row2[0]);
    }
    
    static {
        ELEMENT_NAMES = new NameTable(new String[] { "row" });
    }
}
