/*
 * Reads four shape-id attributes from an element, keeping the extension attribute as an int and
 * the three id attributes as strings, and stores none of the element's content. When written back,
 * zero or null values are left out.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class ShapeIdMap extends ElementBase {
    private String centerId;
    private int extensionId;
    private String destinationId;
    private String sourceId;

    private static final NameTable attributeNames = new NameTable("v:ext", "idsrc", "iddest", "idcntr");

    public ShapeIdMap(XmlReader2 reader) {
        // extensionId starts at 0, which writeTo treats as not set.
        initExtensionId();
        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                switch (attributeNames.indexOf(name)) {
                    case 0:
                        // The text is converted with ByteCodec.parseLong. A value that converts to
                        // 0 cannot be told apart from an absent attribute and is not written back.
                        ShapeIdMap.this.extensionId = ByteCodec.parseLong(value);
                        return true;
                    case 1:
                        ShapeIdMap.this.sourceId = value;
                        return true;
                    case 2:
                        ShapeIdMap.this.destinationId = value;
                        return true;
                    case 3:
                        ShapeIdMap.this.centerId = value;
                        return true;
                    default:
                        return false;
                }
            }
        });
        // skipElement is called instead of readChildren, so no child content is stored.
        skipElement(reader);
    }

    public ShapeIdMap() {
        initExtensionId();
    }

    private void initExtensionId() {
        this.extensionId = 0;
    }

    /**
     * Each attribute is written only when set: extensionId when non-zero, the ids when non-null,
     * in the order v:ext, idsrc, iddest, idcntr. For example, extensionId 0 with sourceId "a"
     * yields only idsrc.
     */
    @Override
    public void writeTo(String prefix, TransitionalUriWriter o, String str) {
        o.writeStartElement(prefix, str, null);
        if (this.extensionId != 0) {
            o.writeMappedAttribute("v:ext", ByteCodec.toText(this.extensionId));
        }
        if (this.sourceId != null) {
            o.writeMappedAttribute("idsrc", this.sourceId);
        }
        if (this.destinationId != null) {
            o.writeMappedAttribute("iddest", this.destinationId);
        }
        if (this.centerId != null) {
            o.writeMappedAttribute("idcntr", this.centerId);
        }
        o.writeEndElement();
    }

    public final void setExtensionId(int value) {
        this.extensionId = value;
    }

    public final String getSourceId() {
        return this.sourceId;
    }

    public final void setSourceId(String value) {
        this.sourceId = value;
    }

    public final String getDestinationId() {
        return this.destinationId;
    }

    public final void setDestinationId(String value) {
        this.destinationId = value;
    }

    public final void setCenterId(String value) {
        this.centerId = value;
    }
}
