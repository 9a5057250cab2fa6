/*
 * Reads and writes a shape build entry with three attributes (spid, an unsigned grpId and a
 * uiExpand flag) and at most one build child, either bldAsOne or bldSub. One name table serves
 * both steps: indexes 0 to 2 for attributes and 3 to 4 for children. The chosen child is kept as a
 * NamedObject whose name drives the cast in writeXml.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class ShapeBuild extends ElementBase {
    private String shapeId;
    private long groupId;
    private boolean uiExpand;
    private NamedObject build;
    private static final NameTable attributeNames = new NameTable("spid", "grpId", "uiExpand", "bldAsOne", "bldSub");

    public ShapeBuild(final XmlReader2 reader) {
        // uiExpand is reset before the attributes are read, so it stays false when the attribute
        // is absent.
        initUiExpand();

        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                switch (attributeNames.indexOf(name)) {
                    case 0:
                        /*spid*/
                        ShapeBuild.this.shapeId = value;
                        return true;
                    // groupId stays 0 when grpId is missing, and writeXml then writes that 0.
                    case 1:
                        /*grpId*/
                        ShapeBuild.this.groupId = ElementBase.parseUnsignedInt(value);
                        return true;
                    case 2:
                        /*uiExpand*/
                        ShapeBuild.this.uiExpand = XmlConvert.toBoolean(value);
                        return true;
                }
                return false;
            }
        });

        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlReader2 current) {
                // Names at indexes 0 to 2 reach no case here, so only the two build elements are
                // taken.
                switch (attributeNames.indexOf(reader.getLocalName())) {
                    // A later build child replaces an earlier one, so at most one is kept even if
                    // both kinds appear.
                    case 3:
                        /*bldAsOne*/
                        ShapeBuild.this.build = new NamedObject("bldAsOne", new AllSlides(reader));
                        break;
                    case 4:
                        /*bldSub*/
                        ShapeBuild.this.build = new NamedObject("bldSub", new ChartBuildSettings(reader));
                        break;
                    default:
                        return false;
                }

                return true;
            }
        });
    }

    public ShapeBuild() {
        initUiExpand();
    }

    private void initUiExpand() {
        this.uiExpand = false;
    }

    @Override
    public void writeXml(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);
        // spid and grpId are written every time, even when the attributes were missing on input.
        writer.writeMappedAttribute("spid", this.shapeId);
        writer.writeMappedAttribute("grpId", XmlConvert.toString(this.groupId));
        // uiExpand is written only when true, so within this branch the value is always "1".
        if (this.uiExpand) {
            writer.writeMappedAttribute("uiExpand", this.uiExpand ? "1" : "0");
        }
        if (this.build != null) {
            // The cast in each case matches the type the reader stored for the same name,
            // AllSlides for bldAsOne and ChartBuildSettings for bldSub.
            switch (attributeNames.indexOf(this.build.getName())) {
                case 3:
                    ((AllSlides) this.build.getValue()).writeXml("p", writer, this.build.getName());
                    break;
                case 4:
                    ((ChartBuildSettings) this.build.getValue()).writeXml("p", writer, this.build.getName());
                    break;
            }
        }
        writer.writeEndElement();
    }

    public final String getShapeId() {
        return shapeId;
    }
}
