/*
 * Reads a chart cell-range element: four prefixed attributes (table:cell-range, svg:x, svg:y,
 * chart:style-name) and an optional p child, and writes them back. Every field starts as null, and
 * null means "absent", so writeTo skips that attribute or child.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class OdfChartCellRange extends ElementBase {
    private String cellRange;
    private String positionX;
    private String positionY;
    private String styleName;
    private Paragraph2 paragraph;
    /**
     * Indices 0-3 are matched against attribute names including their prefixes. Index 4 is matched
     * against a child's local name.
     */
    private static final NameTable ATTR_NAMES = new NameTable("table:cell-range", "svg:x", "svg:y", "chart:style-name", "p");

    public OdfChartCellRange(XmlReader2 reader) {
        readAttributes(reader,
                new AttributeHandler() {
                    @Override
                    public boolean handle(String attrName, String value) {
                        switch (ATTR_NAMES.indexOf(attrName)) {
                            case 0: {
                                OdfChartCellRange.this.cellRange = value;
                                return true;
                            }
                            case 1: {
                                OdfChartCellRange.this.positionX = value;
                                return true;
                            }
                            case 2: {
                                OdfChartCellRange.this.positionY = value;
                                return true;
                            }
                            case 3: {
                                OdfChartCellRange.this.styleName = value;
                                return true;
                            }
                        }
                        return false;
                    }
                });
        readChildren(reader,
                new ElementHandler() {
                    @Override
                    public boolean handle(XmlReader2 element) {
                        // Only a p child is kept. If several p children appear, each one replaces
                        // the previous one, so the last p wins.
                        switch (ATTR_NAMES.indexOf((reader).getLocalName())) {
                            case 4: {
                                OdfChartCellRange.this.paragraph = new Paragraph2(reader);
                                return true;
                            }
                        }
                        return false;
                    }
                });
    }

    /**
     * Leaves every field null, so writeTo emits an empty element with no attributes.
     */
    public OdfChartCellRange() {
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);
        if (this.cellRange != null)
            writer.writeMappedAttribute("table:cell-range", this.cellRange);
        if (this.positionX != null)
            writer.writeMappedAttribute("svg:x", this.positionX);
        if (this.positionY != null)
            writer.writeMappedAttribute("svg:y", this.positionY);
        if (this.styleName != null)
            writer.writeMappedAttribute("chart:style-name", this.styleName);
        // The paragraph is always written as text:p, whatever prefix was passed for this element.
        if (this.paragraph != null)
            this.paragraph.writeTo("text", writer, "p");
        writer.writeEndElement();
    }
   
}
