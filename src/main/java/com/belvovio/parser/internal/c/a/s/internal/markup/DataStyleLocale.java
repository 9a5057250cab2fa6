/*
 * Reads and writes an element that holds language and country attributes plus its text content.
 * The reading constructor takes both attributes, then walks the element's nodes, appending
 * text-like values to text and skipping every child element. writeTo emits each attribute only
 * when it is non-null, first declaring the text namespace under prefix odftext if the writer has
 * no prefix for it. It then writes the collected text.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class DataStyleLocale extends MarkupElement
{
    private String language;
    private String country;
    private String text;
    private static final NameTable childNames = new NameTable("number:language", "number:country");
    
    public DataStyleLocale(final XmlReader2 reader) {
        this.readAttributes(reader, (name, value) -> {
            switch (DataStyleLocale.childNames.indexOf(name)) {
                case 0: {
                    this.language = value;
                    return true;
                }
                case 1: {
                    this.country = value;
                    return true;
                }
                default: {
                    return false;
                }
            }
        });
        // An empty element has no end node, so without this return the scan below would run past
        // it into the content that follows.
        if (reader.isEmptyElement()) {
            return;
        }
        final String name = reader.getName();
        // Collect the text content of the element, skipping any child elements.
        boolean skipped = false;
        // The loop stops at a node of type 15 whose name equals this element's name. After a skip
        // the reader already sits on the next node, so skipped suppresses one read() to avoid
        // losing that node.
        while ((skipped || reader.read()) && (reader.getNodeType() != 15 || !StringHelper.equals(reader.getName(), name))) {
            skipped = false;
            if (reader.getNodeType() == 1) {
                // The switch has only a default branch, so every child element is skipped in full,
                // whatever its name.
                switch (DataStyleLocale.childNames.indexOf(reader.getName())) {
                    default: {
                        reader.skip();
                        skipped = true;
                        continue;
                    }
                }
            }
            else {
                // Only node types 3, 13 and 14 add to text; other nodes are passed over without
                // changing it.
                if (reader.getNodeType() != 3 && reader.getNodeType() != 13 && reader.getNodeType() != 14) {
                    continue;
                }
                this.text = StringHelper.concat(this.text, reader.getValue());
            }
        }
    }
    
    public DataStyleLocale() {
    }
    
    @Override
    public void writeTo(final String prefix, final TransitionalUriWriter writer, final String localName) {
        writer.writeStartElement(prefix, localName, null);
        if (this.language != null) {
            if (writer.lookupPrefix("urn:oasis:names:tc:opendocument:xmlns:text:1.0") == null) {
                writer.writeQualifiedAttribute("xmlns", "odftext", null, "urn:oasis:names:tc:opendocument:xmlns:text:1.0");
            }
            writer.writeMappedAttribute("number:language", this.language);
        }
        if (this.country != null) {
            if (writer.lookupPrefix("urn:oasis:names:tc:opendocument:xmlns:text:1.0") == null) {
                writer.writeQualifiedAttribute("xmlns", "odftext", null, "urn:oasis:names:tc:opendocument:xmlns:text:1.0");
            }
            writer.writeMappedAttribute("number:country", this.country);
        }
        if (this.text != null) {
            writer.writeValue(this.text);
        }
        writer.writeEndElement();
    }
}
