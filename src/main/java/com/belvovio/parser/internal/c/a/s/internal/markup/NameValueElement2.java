/*
 * Stores three string attributes, a uri, a name and a value, read from an element and written back
 * as an empty element. The reading constructor sends the attributes through a handler keyed by
 * ATTRIBUTE_NAMES and then skips the element's content. There is no reset step, because all three
 * fields start as null.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class NameValueElement2 extends OoxmlHelper {
    private String uri;
    private String name;
    private String value;
    private static final NameTable ATTRIBUTE_NAMES = new NameTable("w_Uri", "w_Name", "w_Val");

    public NameValueElement2(XmlReader2 reader) {
        this.readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String attributeName, String attributeValue) {
                switch (ATTRIBUTE_NAMES.indexOf(attributeName)) {
                    case 0:
                        NameValueElement2.this.uri = attributeValue;
                        return true;
                    case 1:
                        NameValueElement2.this.name = attributeValue;
                        return true;
                    case 2:
                        NameValueElement2.this.value = attributeValue;
                        return true;
                    default:
                        return false;
                }
            }
        });
        // Any child content of the element is discarded here.
        this.skipElement(reader);
    }

    public NameValueElement2() {
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);
        // Only the uri is optional on output; the name and value are passed to the writer even
        // when they are null.
        if (this.uri != null) {
            writer.writeMappedAttribute("w:uri", this.uri);
        }

        writer.writeMappedAttribute("w:name", this.name);
        writer.writeMappedAttribute("w:val", this.value);
        writer.writeEndElement();
    }
}
