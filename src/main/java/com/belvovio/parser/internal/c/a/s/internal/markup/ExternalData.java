/*
 * Maps an external-data element that carries only attributes: a relationship id and an optional
 * autoUpdate flag. Reading fills both and then skips the element's content. Writing declares the
 * relationships namespace prefix when needed and then emits the attributes. autoUpdate is a
 * tri-state byte where -1 means absent, and the setters let callers build an instance without
 * reading.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

/**
 * External Data
 */
public class ExternalData extends ElementBase {

    //<attributes>

    //The attribute relationId denotes the relationship for this related object part.
    private String relationId;

    //Whether the data is updated automatically; -1 when not set.
    private byte autoUpdate;

    //</attributes>

    private static final NameTable ATTRIBUTE_NAMES = new NameTable(
        "r:id",
        "autoUpdate"
    );

    public ExternalData(XmlReader2 reader) {
        initDefaults();
        readAttributes(reader, new AttributeHandler() {
                           @Override
                           public boolean handle(String name, String value) {
                               // "r:id" is matched as the full attribute name, so the
                               // relationships prefix must be spelled "r" to be recognised; the
                               // flag is stored in the byte form that parseBoolean returns.
                               switch (ATTRIBUTE_NAMES.indexOf(name)) {
                                   case 0: {
                                       relationId = value;
                                       return true;
                                   }
                                   case 1: {
                                       autoUpdate = parseBoolean(value);
                                       return true;
                                   }
                               }
                               return false;
                           }
                       }
        );
        // Any child content is discarded after the attributes are taken.
        skipElement(reader);
    }

    public ExternalData() {
        initDefaults();
    }

    private void initDefaults() {
        autoUpdate = -1;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        writer.writeStartElement(prefix, name, null);
        // The xmlns:r declaration is written only when no prefix for the relationships namespace
        // is already in scope on the writer.
        if (writer.lookupPrefix("http://schemas.openxmlformats.org/officeDocument/2006/relationships") == null)
            writer.writeQualifiedAttribute("xmlns", "r", null, "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
        writer.writeMappedAttribute("r:id", relationId);
        // -1 suppresses the attribute; 1 writes "1" and any other value writes "0".
        if (autoUpdate != -1) {
            writer.writeMappedAttribute("autoUpdate", autoUpdate == 1 ? "1" : "0");
        }
        writer.writeEndElement();
    }

    public final void setRelationId(String value) {
        relationId = value;
    }

    public final void setAutoUpdate(byte value) {
        autoUpdate = value;
    }
    
}
