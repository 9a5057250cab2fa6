/*
 * Holds a chart style reference with an optional width, filled from the attributes of an XML
 * element and written back as an element with the same two attributes. The reading constructor
 * takes both attributes and then moves past the element. The no-argument constructor leaves both
 * fields null, so writing it emits a bare element.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class ChartStyleElement extends OoxmlHelper
{
    private String width;
    private String styleName;
    private static final NameTable ATTRIBUTE_NAMES;
    
    public ChartStyleElement(final XmlReader2 reader) {
        this.readAttributes(reader, new OoxmlHelper.AttributeHandler() {
            @Override
            public boolean handle(final String attributeName, final String attributeValue) {
                // The NameTable index picks the field: 0 is svg:width and 1 is chart:style-name.
                // Returning false marks any other attribute as not handled here.
                switch (ChartStyleElement.ATTRIBUTE_NAMES.indexOf(attributeName)) {
                    case 0: {
                        ChartStyleElement.this.width = attributeValue;
                        return true;
                    }
                    case 1: {
                        ChartStyleElement.this.styleName = attributeValue;
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
        });
        // Child content is not read; the element goes to skipElement once its attributes are
        // taken.
        this.skipElement(reader);
    }
    
    public ChartStyleElement() {
    }
    
    @Override
    public void writeTo(final String prefix, final TransitionalUriWriter transitionalUriWriter, final String localName) {
        transitionalUriWriter.writeStartElement(prefix, localName, null);
        // Null fields are left out, so an attribute absent on read stays absent on write.
        if (this.width != null) {
            transitionalUriWriter.writeMappedAttribute("svg:width", this.width);
        }
        if (this.styleName != null) {
            transitionalUriWriter.writeMappedAttribute("chart:style-name", this.styleName);
        }
        transitionalUriWriter.writeEndElement();
    }
    
    static {
        ATTRIBUTE_NAMES = new NameTable(new String[] { "svg:width", "chart:style-name" });
    }

    private static final com.belvovio.parser.internal.c.a.s.internal.casting.NameTable NAMES = new com.belvovio.parser.internal.c.a.s.internal.casting.NameTable("chart:style-name");

    @Override
    public void writeElement(String prefix, com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter writer, String localName)
    {
        // Delegates to writeTo, so both write entry points give the same output.
        writeTo(prefix, writer, localName);
    }
}
