/*
 * Models an element with an unsigned table:group-by-field-number attribute and an ordered list of
 * subtotal-field children, each parsed as a TableField. Both constructors call initDefaults first,
 * so subtotals exists before readChildren appends to it. writeTo emits the number and then the
 * children in list order.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.util.Operators;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

import java.util.Iterator;

public class GroupByField extends OoxmlHelper {
    private long fieldNumber;

    /**
     * Non-null after either constructor; holds children in document order and writes them back in
     * that order.
     */
    private List<TableField> subtotals;

    private static final NameTable attributeNames = new NameTable(
            "table:group-by-field-number", //$NON-NLS-1$
            "subtotal-field"
    );

    public GroupByField(final XmlReader2 reader) {
        initDefaults();
        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String attrName, String attrValue) {
                switch(attributeNames.indexOf(attrName)) {
                    // The parsed value is kept in a long so values above the int range survive;
                    // initDefaults leaves it at 0, and because it is always written, a missing
                    // attribute comes out as 0.
                    case 0: { fieldNumber = parseUnsignedInt(attrValue); return true;}
                    default: return false;
                }
            }
        });
        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlReader2 element) {
                switch(attributeNames.indexOf(reader.getLocalName())) {
                    case 1: {
                        TableField tableField = new TableField(reader);
                        // Each match is appended, so repeated subtotal-field children are all
                        // kept.
                        subtotals.addItem(tableField);
                        return true;
                    }
                    default: return false;
                }
            }
        });
    }

    public GroupByField() {
        initDefaults();
    }

    private void initDefaults() {
        subtotals = new List<TableField>();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);
        writer.writeMappedAttribute("table:group-by-field-number", com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert.toStringUnsigned(fieldNumber)); //$NON-NLS-1$
        // Children are written with the fixed prefix table and the name subtotal-field, whatever
        // prefix this element itself received.
        Iterator iterator = subtotals.iterator();
        try {
            while (iterator.hasNext()) {
                ((TableField) iterator.next()).writeTo("table", writer, "subtotal-field"); //$NON-NLS-1$ //$NON-NLS-2$
            }
        } finally {
            // release the iterator when it holds resources
            if (Operators.is(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
        writer.writeEndElement();
    }
}
