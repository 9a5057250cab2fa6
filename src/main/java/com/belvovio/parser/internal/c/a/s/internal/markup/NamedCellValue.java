/*
 * Reads and writes an element that carries a named value. Its attributes give a name, description,
 * value type, display mode and data style, and its text content is collected while nested elements
 * are skipped. writeElement writes the attributes back, emitting name and value type in every
 * case, followed by the collected text.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class NamedCellValue extends OoxmlHelper
{
    private String name;
    private String description;
    private String valueType;
    /**
     * 0 means no display mode is set, and writeElement then omits text:display.
     */
    private int display;
    private String dataStyleName;
    /**
     * Stays null for an empty element, so nothing is written between the tags.
     */
    private String textContent;
    
    public NamedCellValue() {
        this.resetDefaults();
    }
    
    public NamedCellValue(final XmlReader2 reader) {
        this.resetDefaults();
        this.readAttributes(reader, new OoxmlHelper.AttributeHandler() {
            @Override
            public boolean handle(final String name, final String value) {
                switch (NamedCellValue.attrNames.indexOf(name)) {
                    case 0: {
                        NamedCellValue.this.name = value;
                        return true;
                    }
                    case 1: {
                        NamedCellValue.this.description = value;
                        return true;
                    }
                    case 2: {
                        NamedCellValue.this.valueType = value;
                        return true;
                    }
                    case 3: {
                        NamedCellValue.this.display = DisplayConverter.parse(value);
                        return true;
                    }
                    case 4: {
                        NamedCellValue.this.dataStyleName = value;
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
        });
        // An empty element has no content or separate end tag, so the text scan is not run.
        if (reader.isEmptyElement()) {
            return;
        }
        // Collect the text content up to the matching end tag, skipping child elements
        final String startName = reader.localName();
        // After reader.skip() the loop must examine the current node instead of calling read()
        // again, which the skipping flag arranges; atEnd stops the loop if the skip reached the
        // end of input.
        boolean skipping = false;
        while ((skipping && !reader.atEnd()) || reader.read()) {
            // Stops at node type 15 carrying the start tag's local name; a nested element with the
            // same name never reaches this test because it is skipped whole.
            if (reader.nodeType() == 15 && StringHelper.isEqual(reader.localName(), startName)) {
                break;
            }
            skipping = false;
            if (reader.nodeType() == 1) {
                // The switch has just a default branch, so every child element is skipped together
                // with its subtree.
                switch (NamedCellValue.attrNames.indexOf(reader.localName())) {
                    default: {
                        reader.skip();
                        skipping = true;
                        continue;
                    }
                }
            }
            else {
                // Only node types 3, 13 and 14 contribute text; other nodes are passed over.
                if (reader.nodeType() != 3 && reader.nodeType() != 13 && reader.nodeType() != 14) {
                    continue;
                }
                // Pieces are appended in document order, so text split around a skipped child is
                // joined without that child: content a<b>x</b>c yields "ac".
                this.textContent = StringHelper.concat(this.textContent, reader.readText());
            }
        }
    }
    
    private void resetDefaults() {
        this.display = 0;
    }
    
    @Override
    public void writeElement(final String prefix, final TransitionalUriWriter xmlWriter, final String name) {
        xmlWriter.writeStartElement(prefix, name, null);
        // text:name and office:value-type are written even when null, unlike the optional
        // attributes that follow.
        xmlWriter.writeMappedAttribute("text:name", this.name);
        if (this.description != null) {
            xmlWriter.writeMappedAttribute("text:description", this.description);
        }
        xmlWriter.writeMappedAttribute("office:value-type", this.valueType);
        if (this.display != 0) {
            xmlWriter.writeMappedAttribute("text:display", DisplayConverter.format(this.display));
        }
        if (this.dataStyleName != null) {
            xmlWriter.writeMappedAttribute("style:data-style-name", this.dataStyleName);
        }
        if (this.textContent != null) {
            // Collected text is written escaped.
            xmlWriter.writeString(this.textContent);
        }
        xmlWriter.writeEndElement();
    }
    
    private static final NameTable attrNames = new NameTable(new String[] { "text:name", "text:description", "office:value-type", "text:display", "style:data-style-name" });
}
