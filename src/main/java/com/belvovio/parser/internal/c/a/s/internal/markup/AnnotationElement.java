/*
 * Reads an element's i and annotation attributes from an XML reader, skips whatever content
 * follows, and writes the same element back out. The reader constructor matches each attribute
 * name against a two-entry name table and fills the fields. write emits only the attributes that
 * were set.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

/**
 * Represents an element with i and annotation attributes.
 */
public class AnnotationElement extends ElementBase {
    private BinaryData item;
    /**
     * Zero doubles as the absent value: write leaves the annotation attribute out when it is 0.
     */
    private int annotation;

    private static final NameTable names = new NameTable(
            "i",
            "annotation");

    public AnnotationElement(XmlReader2 reader) {
        resetFields();
        readAttributes(reader, new ElementBase.AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                switch (names.indexOf(name)) {
                    case 0: {
                        // Seeing i is what creates item; write emits i, taken from item.getData(),
                        // only when item exists.
                        item = new BinaryData();
                        return true;
                    }
                    case 1: {
                        annotation = IntAttrConverter.parse(value);
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
        });
        // Moves the reader past the rest of the element, so the caller resumes at the following
        // node.
        skipElement(reader);
    }

    /**
     * Parameterless constructor.
     **/
    public AnnotationElement() {
        resetFields();
    }

    private void resetFields() {
        annotation = 0;
    }

    /**
     * Writes this element into the specified writer.
     *
     * @param writer The writer.
     */
    @Override
    public void write(String prefix, TransitionalUriWriter writer, String name) {
        writer.writeStartElement(prefix, name, null);
        if (item != null) writer.writeMappedAttribute("i", item.getData());
        if (annotation != 0) writer.writeMappedAttribute("annotation", IntAttrConverter.format(annotation));
        writer.writeEndElement();
    }
}
