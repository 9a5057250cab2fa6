/*
 * Carries a name and value pair taken from the "name" and "val" attributes and kept as plain
 * strings with no conversion. Reading stores whatever text is given and skips the element body,
 * and writeTo writes each attribute only when it is non-null.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class NameValueElement extends ElementBase {
    /**
     * Null means the attribute was absent; an empty string is kept and written back as an empty
     * attribute.
     */
    private String name;
    private String value;

    private final static NameTable ATTRIBUTES = new NameTable(
            "name",
            "val");

    public NameValueElement(XmlReader2 reader) {
        // No defaults are set, so both fields start null in either constructor.
        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String attrName, String attrValue) {
                switch (ATTRIBUTES.indexOf(attrName)) {
                    case 0://name
                        name = attrValue;
                        return true;
                    case 1://val
                        value = attrValue;
                        return true;
                    default:
                        return false;
                }
            }
        });
        skipElement(reader);
    }

    public NameValueElement() {
    }

    @Override
    public void writeTo(String tag, TransitionalUriWriter writer, String elementName) {
        writer.writeStartElement(tag, elementName, null);
        // Null is the only test for skipping, and the two attributes are checked independently.
        if (this.name != null)// 0
            writer.writeMappedAttribute("name", this.name);
        if (this.value != null)// 1
            writer.writeMappedAttribute("val", this.value);
        writer.writeEndElement();
    }

    public final String getName() {
        return this.name;
    }

    public final void setName(String value) {
        this.name = value;
    }

    public final String getValue()
    {
        return this.value;
    }

    public final void setValue(String value)
    {
        this.value = value;
    }
}
