/*
 * Models a text reference mark: an optional reference name, a reference format, and the element's
 * mixed text content. The reader constructor reads the two attributes and then walks the element's
 * content, joining its text nodes into one string and skipping any child elements. writeTo writes
 * the attributes and then the text.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class TextReferenceMark extends OoxmlHelper {
    private String refName;
    /**
     * A value of 0 means "not set" and is never written.
     */
    private int referenceFormat;
    /**
     * Stays null when the element is empty, so writeTo then writes no text.
     */
    private String text;
    private static final NameTable ATTRIBUTE_NAMES = new NameTable("text:ref-name", "text:reference-format");

    public TextReferenceMark() {
        this.resetDefaults();
    }

    private void resetDefaults() {
        this.referenceFormat = 0;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        writer.writeStartElement(prefix, name, (String)null);
        if (this.refName != null) {
            writer.writeMappedAttribute("text:ref-name", this.refName);
        }

        if (this.referenceFormat != 0) {
            // FieldTypeMapper turns the stored int back into the attribute string.
            writer.writeMappedAttribute("text:reference-format", FieldTypeMapper.formatFieldType(this.referenceFormat));
        }

        if (this.text != null) {
            writer.writeText(this.text);
        }

        writer.writeEndElement();
    }

    public TextReferenceMark(XmlReader2 reader) {
        this.resetDefaults();
        OoxmlHelper.AttributeHandler AttributeHandler = new OoxmlHelper.AttributeHandler() {
            @Override
            public boolean handle(String attributeName, String attributeValue) {
                switch(ATTRIBUTE_NAMES.indexOf(attributeName)) {
                case 0:
                    refName = attributeValue;
                    return true;
                case 1:
                    referenceFormat = FieldTypeMapper.parseFieldType(attributeValue);
                    return true;
                }
                // Any attribute other than the two names is reported as unhandled.
                return false;
            }
        };
        this.readAttributes(reader, AttributeHandler);
        // An empty element has no content to walk, so the loop is skipped and text stays null.
        if (reader.isEmptyElement()) {
            return;
        }

        // The start element's qualified name is saved so the loop stops only at its own end tag
        // and not at a nested end tag.
        String elementName = reader.getName();
        boolean skipped = false;

        // Collects text nodes up to the matching end element (node type 15); child elements (node type 1) are skipped.
        while((skipped && !reader.isEOF() || reader.read()) && (reader.getNodeType() != 15 || !StringHelper.equals(reader.getName(), elementName))) {
            // After skip() the reader already sits on the next node, so the loop condition reads
            // again only when the previous step did not skip.
            skipped = false;
            if (reader.getNodeType() == 1) {
                // The switch has only a default branch, so every child element is skipped whatever
                // its name.
                switch(ATTRIBUTE_NAMES.indexOf(reader.getName())) {
                default:
                    reader.skip();
                    skipped = true;
                }
            } else if (reader.getNodeType() == 3 || reader.getNodeType() == 13 || reader.getNodeType() == 14) {
                this.text = StringHelper.concat(this.text, reader.getValue());
            }
        }
    }
}
