/*
 * Reads and writes a chart element that carries a cell range, an x and y position, a style name
 * and an optional text paragraph. Attributes are matched by qualified name and the single child by
 * local name, both against one table. writeXml emits only the values that were present.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class CellRangeSource extends ElementBase {
    private String cellRange;
    private String xPos;
    private String yPos;

    private String styleName;
    private Paragraph2 paragraph;
    /**
     * Indexes 0 to 3 are attribute names used by the attribute handler; index 4 is the child
     * element name and is used only by the child handler.
     */
    private final static NameTable attributeNames = new NameTable("table:cell-range", "svg:x", "svg:y", "chart:style-name", "p");

    public CellRangeSource(final XmlReader2 reader) {
        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                // An attribute whose name matches none of the four entries returns false and is
                // not kept.
                switch (attributeNames.indexOf(name)) {
                    case 0:
                        /*table:cell-range*/
                        CellRangeSource.this.cellRange = value;
                        return true;
                    case 1:
                        /*svg:x*/
                        CellRangeSource.this.xPos = value;
                        return true;
                    case 2:
                        /*svg:y*/
                        CellRangeSource.this.yPos = value;
                        return true;
                    case 3:
                        /*chart:style-name*/
                        CellRangeSource.this.styleName = value;
                        return true;
                }
                return false;
            }
        });

        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlReader2 current) {
                // The local name is used here, so a p child is taken whatever namespace prefix it
                // carries.
                switch (attributeNames.indexOf(reader.getLocalName())) {
                    // A second p child replaces the first, so only the last one is kept and
                    // written.
                    case 4:
                        /*p*/
                        CellRangeSource.this.paragraph = new Paragraph2(reader);
                        return true;
                }
                return false;
            }
        });
    }

    /**
     * All fields stay null, so writeXml produces an element with no attributes and no child.
     */
    public CellRangeSource() {
    }

    @Override
    public void writeXml(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);
        // Each null check leaves out an attribute that was missing on input instead of writing an
        // empty one.
        if (this.cellRange != null) {
            writer.writeMappedAttribute("table:cell-range", this.cellRange);
        }
        if (this.xPos != null) {
            writer.writeMappedAttribute("svg:x", this.xPos);
        }
        if (this.yPos != null) {
            writer.writeMappedAttribute("svg:y", this.yPos);
        }
        if (this.styleName != null) {
            writer.writeMappedAttribute("chart:style-name", this.styleName);
        }
        if (this.paragraph != null) {
            // The paragraph is always written as text:p, after all attributes.
            this.paragraph.writeXml("text", writer, "p");
        }
        writer.writeEndElement();
    }
}
