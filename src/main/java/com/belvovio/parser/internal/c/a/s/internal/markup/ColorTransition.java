/*
 * Holds a pair of color strings that are read from and written back to an element's "tocolor" and
 * "fromcolor" attributes. The reading constructor fills both fields through the shared name table
 * and then skips the element's content. The no-argument constructor leaves both fields null so the
 * object can be built in code. writeTo emits both attributes on an empty element whose prefix and
 * name the caller supplies.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

/// <summary>
/// Basic color transition pattern.
/// </summary>
public class ColorTransition extends ElementBase {
    private String toColor;
    private String fromColor;

    public ColorTransition(XmlReader2 reader) {
        readAttributes(reader, new AttributeHandler() {
			@Override
			public boolean handle(String name, String value) {
				// Case numbers are positions in the names table, so 0 is "tocolor" and 1 is
				// "fromcolor". Any other attribute name matches no case, and the handler reports
				// false.
				switch (names.indexOf(name)) {
	                case 0:
	                    ColorTransition.this.toColor = value;
	                    return true;
	                case 1:
	                    ColorTransition.this.fromColor = value;
	                    return true;
	            }
	            return false;
			}
		});
        // Runs after the attributes are read, so any child content of the element is passed over
        // rather than parsed.
        skipElement(reader);
    }

    public ColorTransition() {
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String elementName) {
        writer.writeStartElement(prefix, elementName, null);
        // Both attributes are written with no null check, even for an instance whose colors were
        // never set.
        writer.writeMappedAttribute("tocolor", this.toColor);
        writer.writeMappedAttribute("fromcolor", this.fromColor);
        writer.writeEndElement();
    }

    /// <summary>
    /// Returns or sets the ToColor attribute.
    /// </summary>
    public final String getToColor() {
        return this.toColor;
    }

    public final void setToColor(String value) {
        this.toColor = (value);
    }

    /// <summary>
    /// Returns or sets the FromColor attribute.
    /// </summary>
    public final String getFromColor() {
        return this.fromColor;
    }

    public final void setFromColor(String value) {
        this.fromColor = (value);
    }
    
    private static final NameTable names = new NameTable("tocolor", "fromcolor");
}
