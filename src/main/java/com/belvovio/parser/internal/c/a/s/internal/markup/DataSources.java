/*
 * Holds a list of ds children as DistanceSpacing objects, filled either from a reader or through
 * addDataSource, and writes them back under the prefix and local name the caller supplies.
 * Children are written with prefix a and local name ds, in the order they were added. The
 * container has no attributes of its own.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.common.TypeUtils;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

import java.util.Iterator;

public class DataSources extends ElementBase {
    // --< Fields >-----------------------------------------------------------

    private List<DistanceSpacing> dataSourceList;

    /**
     * The table holds the single child name, so only index 0 is ever matched.
     */
    private static final NameTable dsAttributes;

    static {
        dsAttributes = new NameTable(
            "ds"
        );
    }

    // --< Constructors >-----------------------------------------------------

    public DataSources(XmlReader2 reader) {
        // The list must be created before reading because the child handler appends to it.
        initDataSourceList();

        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlReader2 childReader) {
                // Only ds is accepted, and any other child name returns false.
                switch (dsAttributes.indexOf(reader.getLocalName())) {
                    case 0:
                        DistanceSpacing dataSource = new DistanceSpacing(reader);
                        dataSourceList.addItem(dataSource);
                        break;

                    default:
                        return false;
                }

                return true;
            }
        });
    }

    public DataSources() {
        initDataSourceList();
    }

    // --< Methods >----------------------------------------------------------

    private void initDataSourceList() {
        dataSourceList = new List<DistanceSpacing>();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);

        Iterator<DistanceSpacing> iterator = dataSourceList.iterator();
        try {
            while (iterator.hasNext()) {
                DistanceSpacing item = iterator.next();
                // The container's prefix is not passed down: each child uses prefix a regardless
                // of the prefix given to writeTo.
                item.writeTo("a", writer, "ds");
            }
        } finally {
            // This runs even if a child write throws, and disposes the iterator only when it
            // implements IDisposable.
            if (TypeUtils.isInstanceOf(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }

        writer.writeEndElement();
    }

    // --< Methods. Methods to add child elements >---------------------------

    public final DistanceSpacing addDataSource() {
        // Creates an empty DistanceSpacing and appends it, so it is written after every existing
        // entry. The caller then fills the returned object, which is the one the list holds.
        DistanceSpacing dataSource = new DistanceSpacing();
        dataSourceList.addItem(dataSource);

        return dataSource;
    }

    // --< Properties. Properties to access child elements' collection >-----

    public final DistanceSpacing[] getDataSources() {
        // Returns the entries as a DistanceSpacing array in list order.
        return dataSourceList.toArray(new DistanceSpacing[0]);
    }

    // ========================================================================
}
