/*
 * Holds a shape tied to a table cell range, made of four attribute strings and an optional
 * paragraph read from a child named p. The constructor reads attributes through one handler and
 * child elements through another, and both are keyed by positions in the same name table. writeXml
 * emits each non-null attribute and then writes the paragraph as text:p before it closes the
 * element.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class CellRangeShape extends OoxmlHelper {
    private String cellRange;
    private String svgX;
    private String svgY;
    private String chartStyleName;
    private Paragraph2 text;
    /**
     * Positions 0 to 3 are attribute names and position 4 is the child element name. The case
     * labels in both handlers depend on these indexes, so reordering the table means changing them
     * too.
     */
    private static final NameTable attributeNames = new NameTable("table:cell-range", "svg:x", "svg:y", "chart:style-name", "p");

    public CellRangeShape(XmlReader2 xmlReader) {
        readAttributes(xmlReader, new AttributeHandler() {
            @Override
            public boolean handle(String str, String str2) {
                switch (attributeNames.indexOf(str)) {
                    case 0:
                        cellRange = str2;
                        return true;
                    case 1:
                        svgX = str2;
                        return true;
                    case 2:
                        svgY = str2;
                        return true;
                    case 3:
                        chartStyleName = str2;
                        return true;
                    default:
                        return false;
                }
            }
        });
        readChildren(xmlReader, new ElementHandler() {
            @Override
            public boolean handle(XmlReader2 reader) {
                // Children are matched by local name only, so a p element in any namespace becomes
                // the paragraph, and a second p replaces the first.
                switch (attributeNames.indexOf(xmlReader.getLocalName())) {
                    case 4:
                        text = new Paragraph2(xmlReader);
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    public CellRangeShape() {
    }

    @Override
    public void writeXml(String str, TransitionalUriWriter transitionalUriWriter, String str2) {
        transitionalUriWriter.writeStartElement(str, str2, null);
        if (this.cellRange != null) {
            transitionalUriWriter.writeMappedAttribute("table:cell-range", this.cellRange);
        }
        if (this.svgX != null) {
            transitionalUriWriter.writeMappedAttribute("svg:x", this.svgX);
        }
        if (this.svgY != null) {
            transitionalUriWriter.writeMappedAttribute("svg:y", this.svgY);
        }
        if (this.chartStyleName != null) {
            transitionalUriWriter.writeMappedAttribute("chart:style-name", this.chartStyleName);
        }
        // The paragraph is written after every attribute, because attributes have to be emitted
        // before any child element is started.
        if (this.text != null) {
            this.text.writeXml("text", transitionalUriWriter, "p");
        }
        transitionalUriWriter.writeEndElement();
    }
}
