/*
 * Reads a reference made of an unsigned dxfId and a cellColor flag from an element's attributes,
 * and moves past the element's content. On output it writes only the values that differ from the
 * defaults set in initDefaults, which are the unsigned sentinel for dxfId and true for cellColor.
 * An instance that has read nothing therefore writes an empty element.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class DxfReference extends OoxmlHelper {
    private long dxfId;
    private boolean cellColor;
    private static final NameTable attributeNames = new NameTable("dxfId", "cellColor");

    public DxfReference(XmlReader2 xmlReader) {
        initDefaults();
        readAttributes(xmlReader, new AttributeHandler() {
            @Override
            public boolean handle(String str, String str2) {
                switch (attributeNames.indexOf(str)) {
                    case 0:
                        dxfId = OoxmlHelper.parseUnsignedInt(str2);
                        return true;
                    case 1:
                        // The parsed value replaces the default true, and only a false result is
                        // written back.
                        cellColor = XmlConvert.toBoolean(str2);
                        return true;
                    default:
                        return false;
                }
            }
        });
        // This follows attribute reading so that the reader leaves the element; no child content
        // is kept.
        skipElement(xmlReader);
    }

    public DxfReference() {
        initDefaults();
    }

    private void initDefaults() {
        // 4294967295 (unsigned -1) marks an unset id
        this.dxfId = 4294967295L;
        this.cellColor = true;
    }

    @Override
    public void writeXml(String str, TransitionalUriWriter transitionalUriWriter, String str2) {
        transitionalUriWriter.writeStartElement(str, str2, null);
        // For example, a dxfId of 3 is written as "3", while the default 4294967295 masks to
        // itself and is omitted.
        if ((this.dxfId & 0xffffffffL) != 4294967295L) {
            transitionalUriWriter.writeMappedAttribute("dxfId", XmlConvert.toXmlString(this.dxfId));
        }
        // cellColor is written only when false, so the emitted value is always "0"; true is the
        // default and is left implicit.
        if (!this.cellColor) {
            transitionalUriWriter.writeMappedAttribute("cellColor", this.cellColor ? "1" : "0");
        }
        transitionalUriWriter.writeEndElement();
    }
}
