/*
 * Reads an element's two string attributes from an XmlReader2 and writes them back on an empty
 * element as w:displayText and w:value; child content is skipped.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class DisplayValueElement extends ElementBase {
    private String displayText;
    private String value;

    public DisplayValueElement(XmlReader2 reader) {
        // Attributes are matched by position in childNames: index 0 goes to displayText and index
        // 1 to value. Any other attribute returns false and is not stored.
        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String localName, String value) {
                switch (childNames.indexOf(localName)) {
                    case 0:
                        displayText = value;
                        return true;
                    case 1:
                        // Qualified with DisplayValueElement.this because the handler's parameter
                        // named value hides the field.
                        DisplayValueElement.this.value = value;
                        return true;
                }
                return false;
            }
        });
        skipElement(reader);
    }

    public DisplayValueElement() {
    }

    @Override
    public void writeTo(String namespaceURI, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(namespaceURI, localName, null);
        // An attribute that was never read stays null and is left out of the output.
        if (displayText != null) {
            writer.writeMappedAttribute("w:displayText", displayText);
        }
        if (value != null) {
            writer.writeMappedAttribute("w:value", value);
        }
        writer.writeEndElement();
    }
    private static final NameTable childNames = new NameTable(
            new String[]{"w_DisplayText", "w_Value"}
    );
}
