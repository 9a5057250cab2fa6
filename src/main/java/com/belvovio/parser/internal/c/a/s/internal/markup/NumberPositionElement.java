/*
 * Represents an element with an integer number:position attribute and optional text content.
 * Reading takes the attribute and then walks the content itself: child elements are skipped, and
 * all text and whitespace nodes are joined into one string. Writing declares the text namespace
 * under the prefix odftext when the writer has none for it, then writes the position, then the
 * text if any.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class NumberPositionElement extends OoxmlHelper
{
    private int position;
    private String text;
    private static final NameTable ATTRIBUTE_NAMES;
    
    public NumberPositionElement(final XmlReader2 reader) {
        this.readAttributes(reader, new OoxmlHelper.AttributeHandler() {
            @Override
            public boolean handle(final String attributeName, final String attributeValue) {
                switch (NumberPositionElement.ATTRIBUTE_NAMES.indexOf(attributeName)) {
                    case 0: {
                        // Without the attribute, position stays 0 and is still written as 0.
                        NumberPositionElement.this.position = XmlConvert.parseInt(attributeValue);
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
        });
        // An empty element has no content, so text stays null and is not written.
        if (reader.isEmpty()) {
            return;
        }
        final String localName = reader.getLocalName();
        // set once a child element was skipped, as the reader then already stands on the next node
        int alreadyAdvanced = 0;
        while ((alreadyAdvanced != 0 && !reader.atEnd()) || reader.read()) {
            // node types: 15 end element, 1 element, 3 text, 13 whitespace, 14 significant whitespace
            if (reader.getNodeType() == 15 && StringHelper.equals(reader.getLocalName(), localName)) {
                break;
            }
            alreadyAdvanced = 0;
            if (reader.getNodeType() == 1) {
                // No child element name is recognised, so each child is skipped whole and any text
                // inside it is dropped.
                switch (NumberPositionElement.ATTRIBUTE_NAMES.indexOf(reader.getLocalName())) {
                    default: {
                        reader.skipNode();
                        alreadyAdvanced = 1;
                        continue;
                    }
                }
            }
            if (reader.getNodeType() == 3 || reader.getNodeType() == 13 || reader.getNodeType() == 14) {
                // Text runs are appended in document order, so text before and after a skipped
                // child ends up as one string; for example, a and b give ab.
                this.text = StringHelper.concat(this.text, reader.readString());
            }
        }
    }
    
    public NumberPositionElement() {
    }
    
    @Override
    public void writeTo(final String prefix, final TransitionalUriWriter transitionalUriWriter, final String localName) {
        transitionalUriWriter.writeStartElement(prefix, localName, null);
        // The namespace is declared only when no prefix is bound for it, so it is not added again
        // where it is already in scope.
        if (transitionalUriWriter.getPrefix("urn:oasis:names:tc:opendocument:xmlns:text:1.0") == null) {
            transitionalUriWriter.writeQualifiedAttribute("xmlns", "odftext", null, "urn:oasis:names:tc:opendocument:xmlns:text:1.0");
        }
        transitionalUriWriter.writeMappedAttribute("number:position", XmlConvert.toString(this.position));
        if (this.text != null) {
            transitionalUriWriter.writeText(this.text);
        }
        transitionalUriWriter.writeEndElement();
    }
    
    static {
        ATTRIBUTE_NAMES = new NameTable(new String[] { "number:position" });
    }
}
