/*
 * Models a reference to a drawing object by numeric id and relationship id, with an optional
 * extension list. The reading constructor takes the id and r:id attributes, then the extLst child.
 * writeTo writes id only when it differs from the all-ones "unset" marker, always writes r:id, and
 * writes extLst under the "p" prefix when present. Accessors expose each part; setExtLst narrows
 * its argument to ExtensionList3.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class DrawingObjectRef extends ElementBase {
    private long id;
    private String relId;
    private ExtensionList3 extLst;
    /**
     * A single table serves both passes. The attribute handler acts only on indices 0 and 1, and
     * the child handler only on index 2.
     */
    private final static NameTable attributeNames = new NameTable("id", "r:id", "extLst");

    public DrawingObjectRef(XmlReader2 reader) {
        // The unset marker is set before reading, so a missing id attribute leaves it in place and
        // writeTo then leaves id out.
        initialize();
        readAttributes(reader, new ElementBase.AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                switch (attributeNames.indexOf(name)) {
                    case 0:
                        // The id is parsed as an unsigned 32-bit value into a long, so
                        // "3000000000" keeps its value instead of turning negative.
                        id = ElementBase.parseUnsignedInt(value);
                        return true;
                    case 1:
                        relId = value;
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
                    case 2:
                        extLst = new ExtensionList3(reader);
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    public DrawingObjectRef() {
        initialize();
    }

    private void initialize() {
        // 4294967295 is 0xFFFFFFFF, the largest unsigned 32-bit value; writeTo treats it as "no
        // id".
        id = 4294967295L;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);
        // Only the low 32 bits are compared. A value of 5 is written as "5", but a value set
        // through setId as 0x1FFFFFFFFL also matches the marker and is left out.
        if ((id & 0xffffffffL) != 4294967295L) {
            writer.writeMappedAttribute("id", XmlConvert.toStringInt64(id));
        }
        if (writer.lookupPrefix("http://schemas.openxmlformats.org/officeDocument/2006/relationships") == null) {
            writer.writeQualifiedAttribute("xmlns", "r", null, "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
        }
        writer.writeMappedAttribute("r:id", relId);
        if (extLst != null) {
            extLst.writeTo("p", writer, "extLst");
        }
        writer.writeEndElement();
    }

    /**
     * Any ExtensionBase that is not an ExtensionList3 makes this cast throw ClassCastException.
     */
    public final void setExtLst(ExtensionBase extensionBase) {
        extLst = (ExtensionList3) extensionBase;
    }

    public final long getId() {
        return id;
    }

    public final void setId(long id) {
        this.id = id;
    }

    public final String getRelId() {
        return relId;
    }

    public final void setRelId(String relId) {
        this.relId = relId;
    }

    public final ExtensionBase getExtLst() {
        return extLst;
    }
}
