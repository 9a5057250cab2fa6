/*
 * Reads an element's anim:name and anim:value attributes into two strings and writes them back as
 * an element with the caller's prefix and local name. Attributes with other names are reported as
 * unhandled to readAttributes, and the element's content is not kept.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class AnimationProperty extends OoxmlHelper {
    private String animName;
    private String animValue;
    private static final NameTable attributeNames = new NameTable("anim:name", "anim:value");

    public AnimationProperty(XmlReader2 xmlReader) {
        readAttributes(xmlReader, new AttributeHandler() {
            @Override
            public boolean handle(String str, String str2) {
                switch (attributeNames.indexOf(str)) {
                    case 0:
                        animName = str2;
                        return true;
                    case 1:
                        animValue = str2;
                        return true;
                    default:
                        return false;
                }
            }
        });
        // This runs after the attributes are read so that the reader leaves this element; any
        // child content is dropped rather than stored.
        skipElement(xmlReader);
    }

    public AnimationProperty() {
    }

    @Override
    public void writeXml(String str, TransitionalUriWriter transitionalUriWriter, String str2) {
        transitionalUriWriter.writeStartElement(str, str2, null);
        // Both values go to writeMappedAttribute whether or not they were read; nothing here
        // checks for null.
        transitionalUriWriter.writeMappedAttribute("anim:name", this.animName);
        transitionalUriWriter.writeMappedAttribute("anim:value", this.animValue);
        transitionalUriWriter.writeEndElement();
    }
}
