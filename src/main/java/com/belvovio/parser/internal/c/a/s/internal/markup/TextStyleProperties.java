/*
 * Reads an element that carries an optional text:style-name attribute and some text, and writes
 * both back. The reader constructor stores the attribute, then gathers text nodes up to the
 * element's end tag while skipping child elements. writeElement emits the attribute and the text
 * only when each is non-null.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class TextStyleProperties extends OoxmlHelper
{
    private String styleName;
    private String text;
    
    private static final NameTable styleNameAttribute;
    
    static {
        styleNameAttribute = new NameTable("text:style-name");
    }
    
    public TextStyleProperties(final XmlReader2 reader) {
        this.readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(final String name, final String value) {
                switch (TextStyleProperties.styleNameAttribute.indexOf(name)) {
                    case 0: {
                        TextStyleProperties.this.styleName = value;
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
        });
        // A self-closing element has no content, so text stays null and no text is written.
        if (reader.isEmptyElement()) {
            return;
        }
        // Name of the element being read, whose end tag stops the loop. Child elements are skipped
        // whole, so a nested element with the same name cannot stop the loop early.
        final String str = reader.getName();
        boolean skipped = false;
        // Collect text content up to the matching end element; child elements are skipped,
        // and after a skip the reader already stands on the next node.
        while ((skipped || reader.read())
                && (reader.getNodeType() != 15 || !StringHelper.equals(reader.getName(), str))) {
            skipped = false;
            if (reader.getNodeType() == 1) {
                // The name table has no element cases, so every child element goes to default and
                // is skipped.
                switch (TextStyleProperties.styleNameAttribute.indexOf(reader.getName())) {
                    default: {
                        reader.skip();
                        skipped = true;
                        continue;
                    }
                }
            }
            else {
                // Only nodes of these three kinds add their value to text; nodes of any other kind
                // are passed over.
                if (reader.getNodeType() != 3 && reader.getNodeType() != 13) {
                    if (reader.getNodeType() != 14) {
                        continue;
                    }
                }
                this.text = StringHelper.concat(this.text, reader.getValue());
            }
        }
    }
    
    public TextStyleProperties() {
    }
    
    @Override
    public void writeElement(final String prefix, final TransitionalUriWriter writer, final String localName) {
        writer.writeStartElement(prefix, localName, null);
        if (this.styleName != null) {
            writer.writeMappedAttribute("text:style-name", this.styleName);
        }
        if (this.text != null) {
            writer.writeText(this.text);
        }
        writer.writeEndElement();
    }
}
