/*
 * Holds a single enumerated val attribute, converted between text and an int code by
 * ByteTransform, on an element whose content is skipped when it is read.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class ValueElement11 extends OoxmlHelper
{
    private int value;
    /**
     * Code of the text "zero". It is both the default and the value writeElement leaves out, so
     * val="zero" and a missing val both write back with no val attribute.
     */
    public static final int ZERO_VALUE;
    
    public ValueElement11()
    {
        this.resetValue();
    }
    
    private void resetValue()
    {
        this.value = ValueElement11.ZERO_VALUE;
    }
    
    public ValueElement11(final XmlReader2 reader)
    {
        this.resetValue();
        this.readAttributes(reader, new OoxmlHelper.AttributeHandler() {
            @Override
            public boolean handle(final String s, final String value) {
                switch (ValueElement11.attributeNames.indexOf(s)) {
                    case 0: {
                        ValueElement11.this.value = ByteTransform.parse(value);
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
        });
        // Only the attribute is kept; skipElement moves past anything inside the element.
        this.skipElement(reader);
    }
    
    @Override
    public void writeElement(final String s, final TransitionalUriWriter transitionalUriWriter, final String s2) {
        transitionalUriWriter.writeStartElement(s, s2, null);
        // Calling setValue(ZERO_VALUE) therefore removes val from the output, and any other code
        // is formatted back through ByteTransform.
        if (this.value != ValueElement11.ZERO_VALUE) {
            transitionalUriWriter.writeMappedAttribute("val", ByteTransform.format(this.value));
        }
        transitionalUriWriter.writeEndElement();
    }
    
    private static final NameTable attributeNames;
    
    public final int getValue() {
        return this.value;
    }
    
    public final void setValue(final int value) {
        this.value = value;
    }
    
    static {
        ZERO_VALUE = ByteTransform.parse("zero");
        attributeNames = new NameTable(new String[] { "val" });
    }
}
