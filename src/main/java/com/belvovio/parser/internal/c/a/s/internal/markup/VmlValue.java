/*
 * Stores the text of a single "o:v" attribute. The reading constructor captures it and skips the
 * element's content, and writeTo writes it back on an empty element named by the caller.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

/// <summary>
/// Class representing VMLValue XML Schema element.
/// </summary>
public class VmlValue extends ElementBase {
    private String text;

    public VmlValue(XmlReader2 reader) {
        readAttributes(reader, new AttributeHandler() {
			@Override
			public boolean handle(String name, String value) {
				switch (names.indexOf(name)) {
	                case 0:
	                    VmlValue.this.text = value;
	                    return true;
	            }
	            return false;
			}
		});
        skipElement(reader);
    }

    public VmlValue() {
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String elementName) {
        writer.writeStartElement(prefix, elementName, null);
        // Written with no null check, including for a default-constructed instance whose text was
        // never set.
        writer.writeMappedAttribute("o:v", this.text);
        writer.writeEndElement();
    }

    private static final NameTable names = new NameTable("o:v");
}
