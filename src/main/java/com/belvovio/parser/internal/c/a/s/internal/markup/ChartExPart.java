/*
 * Holds an element with optional shape properties and an optional extension list. It is filled
 * either from XML by the reader constructor or by code through addShapeProperties. writeTo writes
 * both children under the "cx" prefix.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.exceptions.Exception;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class ChartExPart extends ElementBase {
    private ShapeProperties6 shapeProperties;
    private ExtensionListElement extensionList;

    public ChartExPart(final XmlReader2 reader) {
        readChildren(reader, new ElementHandler() {
            public boolean handle(XmlReader2 childReader) {
                // The current element's local name is looked up in childNames, where 0 is spPr and
                // 1 is extLst; returning false leaves any other child to readChildren.
                switch (childNames.indexOf(reader.getLocalName())) {
                    case 0:
                        shapeProperties = new ShapeProperties6(reader);
                        return true;
                    case 1:
                        extensionList = new ExtensionListElement(reader);
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    public ChartExPart() {
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        // Children are written in the fixed order spPr then extLst, each only when set, so an
        // empty instance writes just the start and end tags.
        writer.writeStartElement(prefix, name, null);
        if (shapeProperties != null) {
            shapeProperties.writeTo("cx", writer, "spPr");
        }
        if (extensionList != null) {
            extensionList.writeTo("cx", writer, "extLst");
        }

        writer.writeEndElement();
    }

    /**
     * Creates the spPr child for a newly built element; it throws if one already exists, whether
     * read from XML or added earlier.
     */
    public final ShapeProperties6 addShapeProperties() {
        if (shapeProperties != null)
            throw new Exception("Only one <spPr> element can be added.");

        shapeProperties = new ShapeProperties6();
        return shapeProperties;
    }

    public final ShapeProperties6 getShapeProperties() {
        return shapeProperties;
    }

    private static final NameTable childNames = new NameTable(
            "spPr",
            "extLst"
    );
}
