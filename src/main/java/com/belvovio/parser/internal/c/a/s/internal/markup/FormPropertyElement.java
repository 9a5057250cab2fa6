/*
 * Holds a form property made of a name, a value type kept as an integer index, and a list of
 * list-value children. The reading constructor reads the attributes first, turning the type text
 * into an index through ValueTypeMapper. It then reads the children and builds one OfficeValue for
 * each list-value element. writeElement reverses this: it writes the two attributes, mapping the
 * index back to a type name, then writes each OfficeValue as a list-value child in the order read.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

import java.util.Iterator;

public class FormPropertyElement extends ElementBase {
    private String propertyName;
    private int valueType;
    private List<OfficeValue> listValues;

    /**
     * One table serves both passes. Indices 0 and 1 are handled only as attributes and index 2
     * only as a child element name. So an attribute called list-value, or a child element named
     * like an attribute, falls to default and is reported as not handled.
     */
    private static final NameTable attributeKeys = new NameTable("form:property-name", "office:value-type", "list-value");

    public FormPropertyElement(XmlReader2 reader) {
        initDefaults();
        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                switch (attributeKeys.indexOf(name)) {
                    case  0:
                        propertyName = value;
                        break;
                    case  1:
                        // The type is stored as an index, not as the text read, so writeElement
                        // must map it back with getTypeName.
                        valueType = ValueTypeMapper.getTypeIndex(value);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlReader2 element) {
                switch (attributeKeys.indexOf(reader.getName())) {
                    case  2:
                        OfficeValue officeValue = new OfficeValue(reader);
                        // Each list-value child becomes its own entry; repeated children are all
                        // kept, in document order.
                        listValues.addItem(officeValue);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    public FormPropertyElement() {
        initDefaults();
    }

    private void initDefaults() {
        // Index 0 is the type used when no office:value-type attribute is read. propertyName gets
        // no default and stays null unless the attribute is present.
        valueType = 0;
        listValues = new List<OfficeValue>();
    }

    @Override
    public void writeElement(String ns, TransitionalUriWriter writer, String name) {
        writer.writeStartElement(ns, name, null);
        writer.writeMappedAttribute("form:property-name", propertyName);
        writer.writeMappedAttribute("office:value-type", ValueTypeMapper.getTypeName(valueType));

        Iterator iterator = listValues.iterator();
        try {
            while (iterator.hasNext())
                ((OfficeValue) iterator.next()).writeElement("", writer, "list-value");
        } finally {
            // Runs in finally so a failure while writing a child still disposes the iterator when
            // it is IDisposable.
            if (ObjectCasts.isInstance(iterator, IDisposable.class))
                ((IDisposable) iterator).dispose();
        }
        writer.writeEnd();
    }
}
