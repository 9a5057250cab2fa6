/*
 * Holds a single val attribute converted to an int by Token.parseToken, with 0 as the default that
 * writeXml omits. The reading constructor takes the attribute and then calls skipElement, so any
 * content of the element is discarded.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class TokenValue extends ElementBase {
    /**
     * 0 means unset, so setValue(0) makes writeXml drop the val attribute.
     */
    private int value;
    private static final NameTable ATTRIBUTE_NAMES;
    public TokenValue(final XmlReader2 reader) {
        this.initDefaults();
        this.readAttributes(reader, new ElementBase.AttributeHandler() {
            @Override
            public boolean handle(final String name, final String value) {
                switch (TokenValue.ATTRIBUTE_NAMES.indexOf(name)) {
                    case 0: {
                        TokenValue.this.value = Token.parseToken(value);
                        break;
                    }
                    default: {
                        return false;
                    }
                }
                return true;
            }
        });
        // Moves the reader past this element's content after the attributes, so any children are
        // discarded rather than read.
        this.skipElement(reader);
    }
    
    public TokenValue() {
        this.initDefaults();
    }
    
    private void initDefaults() {
        this.value = 0;
    }
    
    @Override
    public void writeXml(final String prefix, final TransitionalUriWriter writer, final String localName) {
        writer.writeStartElement(prefix, localName, null);
        if (this.value != 0) {
            // Token.formatToken maps the int back to attribute text, the reverse of parseToken in
            // the constructor.
            writer.writeMappedAttribute("val", Token.formatToken(this.value));
        }
        writer.writeEndElement();
    }
    
    public final int getValue() {
        return this.value;
    }
    
    public final void setValue(final int value) {
        this.value = value;
    }
    
    static {
        ATTRIBUTE_NAMES = new NameTable("val");
    }
}
