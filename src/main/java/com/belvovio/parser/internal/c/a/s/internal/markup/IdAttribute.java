/*
 * Carries a single optional "id" attribute. The reading constructor stores the id if it is present
 * and skips any content. writeTo writes an element that carries the id only when one is set, so a
 * default-constructed instance writes an empty element.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

/// <summary>
/// Class representing IdAttribute XML Schema element.
/// </summary>
public class IdAttribute extends ElementBase {
    private String elementId;

    public IdAttribute(XmlReader2 reader) {
        readAttributes(reader, new AttributeHandler() {
			@Override
			public boolean handle(String name, String value) {
				// Only index 0 ("id") is handled, and every other attribute name returns false.
				switch (names.indexOf(name)) {
	                case 0:
	                    IdAttribute.this.elementId = value;
	                    return true;
	            }
	            return false;
			}
		});
        skipElement(reader);
    }

    public IdAttribute() {
    }

    /// <summary>
    /// Writes the IdAttribute to an existing TransitionalUriWriter.
    /// </summary>
    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String elementName) {
        writer.writeStartElement(prefix, elementName, null);
        // A null id is omitted, so an element read without an id is written back without one.
        if (this.elementId != null)
            writer.writeMappedAttribute("id", this.elementId);
        writer.writeEndElement();
    }

    /// <summary>
    /// Returns or sets the ElementId attribute.
    /// </summary>
    public final String getElementId() {
        return this.elementId;
    }

    public final void setElementId(String value) {
        this.elementId = (value);
    }
    
    private static final NameTable names = new NameTable("id");
}
