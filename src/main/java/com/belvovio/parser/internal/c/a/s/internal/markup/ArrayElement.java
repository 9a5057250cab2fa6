/*
 * Reads an element with an optional boolean "array" attribute and text content, and writes it
 * back, emitting the attribute only when it is true.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.converted.api.system.dotnet.System.Xml.XmlConvert;
import com.belvovio.parser.internal.converted.api.system.dotnet.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class ArrayElement extends ElementBase {
    /**
     * Stays false unless the "array" attribute parses to true.
     */
    private boolean arrayFlag;
    /**
     * Stays null when the element is empty or when the no-argument constructor is used.
     */
    private String text;
    
    private static final NameTable attributeNames = new NameTable("array");

    public ArrayElement(XmlReader2 reader) {
        initDefaults();
        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String attrName, String value) {
                switch (attributeNames.indexOf(attrName)) {
                    case 0:
                        arrayFlag = XmlConvert.parseBoolean(value);
                        return true;
                    default:
                        return false;
                }
            }
        });
        // An empty element has no content to read, so the constructor stops here with text left
        // null.
        if (reader.isEmptyElement()) {
            return;
        }
        // Steps past the start tag so that readString reads the element's content.
        reader.read();
        text = reader.readString();
    }

    public ArrayElement() {
        initDefaults();
    }

    private void initDefaults() {
        arrayFlag = false;
    }

    @Override
    public void write(String prefix, TransitionalUriWriter writer, String elementName) {
        writer.writeStartElement(prefix, elementName, null);
        // False is the default and is left out of the output, so the value written here is always
        // "1".
        if (arrayFlag) {
            writer.writeMappedAttribute("array", arrayFlag ? "1" : "0");
        }
        writer.writeText(text);
        writer.writeEndElement();
    }
}
