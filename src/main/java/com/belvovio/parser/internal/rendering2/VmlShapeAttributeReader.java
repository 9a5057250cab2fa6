/*
 * Copies VML diagram attributes from an XML reader onto a shape, mapping each attribute name
 * through a shared name index to a numeric shape attribute. It then walks the children of the
 * diagram element and turns each relation table into an array of relations stored on the shape.
 * Attributes are read before child elements, so the reader must be on the element with its
 * attributes still unread.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.ListHelper;
import com.belvovio.parser.internal.chart.render.internal.MessageFormatter;
import com.belvovio.parser.internal.chart.render.internal.NameIndex;
import java.util.ArrayList;
import java.util.List;

final class VmlShapeAttributeReader extends VmlAttributeReaderBase {
    /**
     * A name's position in this list is its case number in both switches, so inserting or
     * reordering names shifts every case.
     */
    private static final NameIndex attributeNames = new NameIndex(
        "ext",
        "dgmstyle", "dgmscalex", "dgmscaley", "dgmfontsize",
        "constrainbounds",
        "autoformat", "reverse", "idsrc", "iddest", "idcntr"
    );

    static void readShapeAttributes(ShapeBase shape, XmlAttributeReader reader) {
        while (reader.moveToNextAttribute()) {
            switch (attributeNames.indexOf(reader.getLocalName())) {

                        // The ext attribute is matched only so that it is skipped without a
                        // warning.
                        case 0: break; // ext

                case 1: shape.setShapeAttr(1281, reader.getValueAsInt()); break;
                case 2: shape.setShapeAttr(1285, reader.getValueAsInt()); break;
                case 3: shape.setShapeAttr(1286, reader.getValueAsInt()); break;
                case 4: shape.setShapeAttr(1287, reader.getValueAsInt()); break;
                // The constrainbounds value is parsed as bounds rather than as an integer.
                case 5: shape.setShapeAttr(1288, ValueConverter.parseBounds(reader.getValue())); break;
                case 6: setBoolShapeAttr(shape, 1340, reader.getValue()); break;
                case 7: setBoolShapeAttr(shape, 1341, reader.getValue()); break;
                // Unknown names reach this branch, and so do idsrc, iddest and idcntr when they
                // appear on the shape itself.
                default: reader.warn(65536, 4, MessageFormatter.format("Import of element '{0}' is not supported upon VML import by Aspose.Words.", reader.getLocalName())); break;

            }
        }

        // Only relationtable children are read; the loop passes over any other child.
        while (reader.moveToNextElement("diagram")) {
            if ("relationtable".equals(reader.getLocalName()))
                readRelationTable(shape, reader);
        }
    }

    private static void readRelationTable(ShapeBase shape, XmlAttributeReader reader) {
        List<DiagramRelation> connections = new ArrayList<DiagramRelation>();
        while (reader.moveToNextElement("relationtable")) {
            if ("rel".equals(reader.getLocalName()))
                ListHelper.add(connections, readRelation(reader));
        }
        // All rel entries are stored as one array, so a table without rel elements stores an empty
        // array.
        shape.setShapeAttr(1284, connections.toArray(new DiagramRelation[0]));
    }

    // Reads the idsrc, iddest and idcntr attributes of a rel element.
    private static DiagramRelation readRelation(XmlAttributeReader reader) {
        // Fields whose attribute is absent keep their DiagramRelation defaults, and names outside
        // cases 8 to 10 are ignored without a warning.
        DiagramRelation c = new DiagramRelation();
        while (reader.moveToNextAttribute()) {
            String value = reader.getValue();
            switch (attributeNames.indexOf(reader.getLocalName())) {
                case 8: c.sourceId = ValueConverter.parseId(value); break;
                case 9: c.destinationId = ValueConverter.parseId(value); break;
                case 10: c.connectorId = ValueConverter.parseId(value); break;
            }
        }
        return c;
    }
}
