/*
 * Models a data-pilot field element in the "table" namespace. It holds six attributes and up to
 * three child elements: level, field reference and groups. initialize sets the defaults, and the
 * reading constructor then overwrites them with any attributes it finds and stores each recognised
 * child. writeTo always writes the source field name and orientation. The other attributes are
 * written only when they differ from their defaults or are non-null, and the children are written
 * in a fixed order whatever their input order.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class PivotField2 extends ElementBase {
    private String sourceFieldName;
    private int orientation;
    private String selectedPage;
    private String isDataLayoutField;
    private String function;
    private int usedHierarchy;
    private PivotTable level;
    private DataPilotFieldReference fieldReference;
    private DataPilotField groups;
    /**
     * Indices 0 to 5 are attribute names, matched by the attribute handler. Indices 6 to 8 are
     * child local names, matched by the child handler.
     */
    private final static NameTable attributeNames = new NameTable("table:source-field-name", "table:orientation", "table:selected-page", "table:is-data-layout-field", "table:function", "table:used-hierarchy", "data-pilot-level", "data-pilot-field-reference", "data-pilot-groups");

    public PivotField2(XmlReader2 reader) {
        // The defaults go in first, so any attribute missing from the input keeps them:
        // orientation 0, data-layout "false", used hierarchy -1.
        initialize();
        readAttributes(reader, new ElementBase.AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                switch (attributeNames.indexOf(name)) {
                    case 0:
                        sourceFieldName = value;
                        return true;
                    case 1:
                        // Orientation is held as the int that PivotFieldAxisMapper.parseAxis
                        // returns and is turned back into text by axisName in writeTo, so the two
                        // must stay inverse for a round trip.
                        orientation = PivotFieldAxisMapper.parseAxis(value);
                        return true;
                    case 2:
                        selectedPage = value;
                        return true;
                    case 3:
                        // Kept as raw text. writeTo omits it only for the exact string "false", so
                        // an input of "0" or "true" is written back unchanged.
                        isDataLayoutField = value;
                        return true;
                    case 4:
                        function = value;
                        return true;
                    case 5:
                        // An explicit "-1" in the input equals the default, so it is dropped on
                        // write.
                        usedHierarchy = XmlConvert.parseInt32(value);
                        return true;
                    default:
                        return false;
                }
            }
        });
        readChildren(reader, new ElementBase.ElementHandler() {
            @Override
            public boolean handle(XmlReader2 element) {
                switch (attributeNames.indexOf(reader.getLocalName())) {
                    case 6:
                        level = new PivotTable(reader);
                        // A repeated child of the same name replaces the earlier one; only the
                        // last is kept.
                        break;
                    case 7:
                        fieldReference = new DataPilotFieldReference(reader);
                        break;
                    case 8:
                        groups = new DataPilotField(reader);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    public PivotField2() {
        initialize();
    }

    private void initialize() {
        orientation = 0;
        isDataLayoutField = "false";
        usedHierarchy = -1;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);
        writer.writeMappedAttribute("table:source-field-name", sourceFieldName);
        // Written even when no orientation was read, as the name axisName gives for the default 0.
        writer.writeMappedAttribute("table:orientation", PivotFieldAxisMapper.axisName(orientation));
        if (selectedPage != null) {
            writer.writeMappedAttribute("table:selected-page", selectedPage);
        }
        if (!"false".equals(isDataLayoutField)) {
            writer.writeMappedAttribute("table:is-data-layout-field", isDataLayoutField);
        }
        if (function != null) {
            writer.writeMappedAttribute("table:function", function);
        }
        if (usedHierarchy != -1) {
            writer.writeMappedAttribute("table:used-hierarchy", XmlConvert.toStringInt32(usedHierarchy));
        }
        // Children are written in the order level, field reference, groups, regardless of the
        // order they were read in.
        if (level != null) {
            level.writeTo("table", writer, "data-pilot-level");
        }
        if (fieldReference != null) {
            fieldReference.writeTo("table", writer, "data-pilot-field-reference");
        }
        if (groups != null) {
            groups.writeTo("table", writer, "data-pilot-groups");
        }
        writer.writeEndElement();
    }
}
