/*
 * Holds a set of custom filter conditions with an "and" flag, read from and written to spreadsheet
 * XML. The constructor reads the flag from the attributes, then collects every customFilter child
 * as an OperatorCondition in document order. writeTo emits the flag and those conditions in the
 * same order.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

import java.util.Iterator;

public class CustomFilters extends OoxmlHelper {

    /**
     * Defaults to false; it is written only when true, so false round-trips by being left out.
     */
    private boolean and;
    private List<OperatorCondition> customFilters;

    /**
     * One table serves both lookups: index 0 is matched against attribute names and index 1
     * against child element names.
     */
    private static final NameTable ATTRIBUTE_NAMES = new NameTable(
            "and",
            "customFilter");

    public CustomFilters(XmlReader2 reader) {
        initFields();

        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                switch (ATTRIBUTE_NAMES.indexOf(name)) {
                    case 0:
                        and = XmlConvert.toBoolean(value);
                        return true;

                    default:
                        return false;
                }
            }
        });

        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlReader2 current) {
                switch (ATTRIBUTE_NAMES.indexOf(reader.getLocalName())) {
                    case 1:
                        OperatorCondition operatorCondition = new OperatorCondition(
                                reader);
                        customFilters.addItem(operatorCondition);
                        return true;

                    default:
                        return false;
                }
            }
        });
    }

    private void initFields() {
        and = false;
        customFilters = new List<OperatorCondition>();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer,
            String localName) {
        writer.writeStartElement(prefix, localName, null);

        // The condition already guarantees that and is true here, so the attribute value written
        // is always "1".
        if (and)
            writer.writeMappedAttribute("and", and ? "1" : "0");

        Iterator<OperatorCondition> enumerator = customFilters.iterator();
        try {
            while (enumerator.hasNext()) {
                OperatorCondition customFilter = enumerator.next();
                // Children use the fixed prefix "ssml", not the prefix passed for the container
                // element.
                customFilter.writeTo("ssml", writer, "customFilter");
            }
        } finally {
            // The iterator is disposed only when it implements IDisposable, and the finally block
            // does so even if a child's write throws.
            if (ObjectCasts.isDisposable(enumerator, IDisposable.class))
                ((IDisposable)enumerator).dispose();
        }

        writer.writeEndElement();
    }

    public CustomFilters() {
        initFields();
    }
}
