/*
 * Parses an element that has an optional ref attribute, any number of filterColumn children, and
 * sortState and extLst children, then writes them back. One name table serves both the attribute
 * handler and the child handler. writeTo emits ref, then the filter columns in stored order, then
 * sortState and extLst when present. Output order is fixed by writeTo rather than by the order of
 * the source.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.common.TypeUtils;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

import java.util.Iterator;

public class FilterColumns extends ElementBase {
    // --< Fields >-----------------------------------------------------------

    private String reference;

    private List<FilterColumn2> filterColumnList;

    private SortState sortState;

    private ExtListElement extList;

    /**
     * Index 0 is the only attribute name, and indices 1 to 3 are child names. The switch cases
     * rely on this order.
     */
    private static final NameTable attributes;

    static {
        attributes = new NameTable(
            "ref",
            "filterColumn",
            "sortState",
            "extLst"
        );
    }

    // --< Constructors >-----------------------------------------------------

    public FilterColumns(XmlReader2 reader) {
        // The column list is created first so the child handler can append; sortState and extList
        // stay null until a matching child is read.
        initFilterColumnList();

        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String localName, String value) {
                switch (attributes.indexOf(localName)) {
                    case 0:
                        reference = value;
                        break;

                    default:
                        return false;
                }

                return true;
            }
        });

        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlReader2 childReader) {
                // A repeated sortState or extLst child replaces the earlier one, so only the last
                // is kept, while filterColumn children accumulate.
                switch (attributes.indexOf(reader.getLocalName())) {
                    case 1:
                        FilterColumn2 filterColumn = new FilterColumn2(reader);
                        filterColumnList.addItem(filterColumn);
                        break;

                    case 2:
                        sortState = new SortState(reader);
                        break;

                    case 3:
                        extList = new ExtListElement(reader);
                        break;

                    default:
                        return false;
                }

                return true;
            }
        });
    }

    public FilterColumns() {
        initFilterColumnList();
    }

    // --< Methods >----------------------------------------------------------

    private void initFilterColumnList() {
        filterColumnList = new List<FilterColumn2>();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);

        // A null reference means the attribute was not read, so it is left out.
        if (reference != null) {
            writer.writeMappedAttribute("ref", reference);
        }

        Iterator<FilterColumn2> iterator = filterColumnList.iterator();
        try {
            while (iterator.hasNext()) {
                FilterColumn2 item = iterator.next();
                // Children are written with prefix ssml whatever prefix this element was given.
                item.writeTo("ssml", writer, "filterColumn");
            }
        } finally {
            if (TypeUtils.isInstanceOf(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }

        // sortState and extLst are written after all filter columns, even if they came before them
        // in the input.
        if (sortState != null) {
            sortState.writeTo("ssml", writer, "sortState");
        }

        if (extList != null) {
            extList.writeTo("ssml", writer, "extLst");
        }

        writer.writeEndElement();
    }

    // ========================================================================
}
