/*
 * Holds the Format and Value text of a digital-signature info element. That text is read from its
 * two child elements and written back under the mdssi prefix and namespace. The reading
 * constructor joins the text pieces of each child, and the setters let code supply the strings
 * directly before writeTo runs.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringExtensions;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader;

public class DigitalSignatureInfo extends OoxmlHelper
{
    private String format;
    private String value;
    /**
     * Index 0 is "Format" and index 1 is "Value"; these match the handler's case numbers.
     */
    private static final NameTable ELEMENTS;
    
    public DigitalSignatureInfo(final XmlReader reader) {
        this.readChildren(reader, new OoxmlHelper.ElementHandler() {
            @Override
            public boolean handle(final XmlReader current) {
                switch (DigitalSignatureInfo.ELEMENTS.indexOf(reader.getLocalName())) {
                    case 0: {
                        // Starts from the current node's value, and then for a non-empty element
                        // appends each following node's value until the end-element node is
                        // reached, so text split across several nodes becomes one string.
                        DigitalSignatureInfo.this.format = reader.getValue();
                        // An empty element such as a self-closing Format has no inner nodes, so
                        // the loop is skipped.
                        if (!reader.isEmptyElement()) {
                            // 15 is the end-element node type
                            while (reader.getNodeType() != 15) {
                                reader.moveToNext();
                                DigitalSignatureInfo.this.format = StringExtensions.concat(DigitalSignatureInfo.this.format, reader.getValue());
                            }
                            break;
                        }
                        break;
                    }
                    case 1: {
                        // Same accumulation as Format, but the result goes into the value field.
                        DigitalSignatureInfo.this.value = reader.getValue();
                        if (!reader.isEmptyElement()) {
                            while (reader.getNodeType() != 15) {
                                reader.moveToNext();
                                DigitalSignatureInfo.this.value = StringExtensions.concat(DigitalSignatureInfo.this.value, reader.getValue());
                            }
                            break;
                        }
                        break;
                    }
                    default: {
                        return false;
                    }
                }
                return true;
            }
        });
    }
    
    public DigitalSignatureInfo() {
    }
    
    @Override
    public void writeTo(final String prefix, final TransitionalUriWriter writer, final String localName) {
        // The prefix argument is ignored; the element always uses the mdssi prefix together with
        // its namespace URI.
        writer.writeStartElement("mdssi", localName, "http://schemas.openxmlformats.org/package/2006/digital-signature");
        // Format is always written before Value, in that fixed order.
        this.writeTextValue("mdssi", writer, "Format", this.format, false);
        this.writeTextValue("mdssi", writer, "Value", this.value, false);
        writer.writeEndElement();
    }
    
    public final String getFormat() {
        return this.format;
    }
    
    public final void setFormat(final String value) {
        this.format = value;
    }
    
    public final String getValue() {
        return this.value;
    }
    
    public final void setValue(final String value) {
        this.value = value;
    }
    
    static {
        ELEMENTS = new NameTable("Format", "Value");
    }
}
