/*
 * Reads and writes an element that carries a boolean useDef attribute and an optional dataModel
 * child. Attributes are handled first, then children, and both passes look names up in one shared
 * table. Index 0 is honoured only as an attribute and index 1 only as a child. writeTo emits
 * useDef only when it is true, and writes the child under the dgm prefix.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class DiagramDefinition extends OoxmlHelper {
    private boolean useDef;
    private DiagramData dataModel;
    /**
     * Both handlers share this table. An attribute named dataModel or a child named useDef finds
     * its index but matches no case, so it is reported unhandled.
     */
    private static final NameTable ATTRIBUTE_NAMES = new NameTable("useDef", "dataModel");

    public DiagramDefinition(XmlReader2 xmlReader2) {
        // Sets useDef to false before the attributes are read, so an absent attribute leaves it
        // false.
        resetDefaults();
        readAttributes(xmlReader2, new OoxmlHelper.AttributeHandler() { // from class: com.belvovio.parser.internal.c.a.s.internal.markup.DiagramDefinition.1
            @Override // com.belvovio.parser.internal.c.a.s.internal.markup.OoxmlHelper.AttributeHandler
            public boolean handle(String attributeName, String attributeValue) {
                switch (DiagramDefinition.ATTRIBUTE_NAMES.indexOf(attributeName)) {
                    case 0:
                        DiagramDefinition.this.useDef = XmlConvert.parseBoolean(attributeValue);
                        return true;
                    default:
                        return false;
                }
            }
        });
        readChildren(xmlReader2, new OoxmlHelper.ElementHandler() { // from class: com.belvovio.parser.internal.c.a.s.internal.markup.DiagramDefinition.2
            @Override // com.belvovio.parser.internal.c.a.s.internal.markup.OoxmlHelper.ElementHandler
            public boolean handle(XmlReader2 xmlReader2Param) {
                switch (DiagramDefinition.ATTRIBUTE_NAMES.indexOf(xmlReader2.getLocalName())) {
                    case 1:
                        DiagramDefinition.this.dataModel = new DiagramData(xmlReader2);
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    public DiagramDefinition() {
        resetDefaults();
    }

    private void resetDefaults() {
        this.useDef = false;
    }

    @Override // com.belvovio.parser.internal.c.a.s.internal.markup.OoxmlHelper
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        writer.writeStartElement(prefix, name, null);
        // False is the default and is omitted, so the ternary always yields 1 here. useDef="0" and
        // a missing attribute both read back as false and write nothing.
        if (this.useDef) {
            writer.writeMappedAttribute("useDef", this.useDef ? "1" : "0");
        }
        if (this.dataModel != null) {
            this.dataModel.writeTo("dgm", writer, "dataModel");
        }
        writer.writeEndElement();
    }
}
