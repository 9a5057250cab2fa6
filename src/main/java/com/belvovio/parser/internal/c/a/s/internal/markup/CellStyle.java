/*
 * Reads a cell style's attributes and an optional extLst child from an XmlReader2, and
 * writeElement writes them back. The unsigned numbers are kept in longs with 4294967295 as "not
 * set", and the two flags are kept as bytes with -1 as "not set". writeElement always emits xfId
 * and emits the other fields only when they are set.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.core.runtime.shared.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.core.runtime.shared.ms.System.Xml.XmlReader2;

public class CellStyle extends ElementBase {

    private String name;
    /**
     * The unsigned 32-bit values are kept in long fields so the largest value, 4294967295, fits
     * without going negative.
     */
    private long xfId;
    private long builtinId;
    private long outlineLevel;
    private byte hidden;
    private byte customBuiltin;

    private ExtListElement extensionList;

    public CellStyle(XmlReader2 reader) {

        initDefaults();

        readAttributes(reader, new ElementBase.AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                switch (ATTRIBUTE_NAMES.indexOf(name)) {
                    case 0:
                        CellStyle.this.name = value;
                        return true; // name
                    case 1:
                        xfId = parseUnsignedInt(value);
                        return true; // xfId
                    case 2:
                        builtinId = parseUnsignedInt(value);
                        return true; // builtinId
                    case 3:
                        outlineLevel = parseUnsignedInt(value);
                        return true; // iLevel
                    case 4:
                        // hidden and customBuiltin are tri-state: -1 unset, 1 true and any other
                        // value false.
                        hidden = parseBoolean(value);
                        return true; // hidden
                    case 5:
                        customBuiltin = parseBoolean(value);
                        return true; // customBuiltin
                    default:
                        return false;
                }
            }
        });

        // Child element names are looked up in the same ATTRIBUTE_NAMES table, and only index 6,
        // "extLst", is accepted.
        readChildren(reader, new ElementBase.ElementHandler() {
            @Override
            public boolean handle(XmlReader2 elementReader) {
                switch (ATTRIBUTE_NAMES.indexOf(reader.getLocalName())) {
                    case 6:
                        extensionList = new ExtListElement(reader);
                        return true; // extLst
                    default:
                        return false;
                }
            }
        });
    }

    public CellStyle() {

        initDefaults();
    }

    private void initDefaults() {
        // 4294967295L is the largest unsigned 32-bit value (0xFFFFFFFF) and marks builtinId and
        // outlineLevel as unset. xfId gets no default and stays 0 until set.
        builtinId = 4294967295L;
        outlineLevel = 4294967295L;
        hidden = -1;
        customBuiltin = -1;
    }

    private static final NameTable ATTRIBUTE_NAMES
            = new NameTable(
                    "name",
                    "xfId",
                    "builtinId",
                    "iLevel",
                    "hidden",
                    "customBuiltin",
                    "extLst"
            );

    @Override
    public void writeElement(String prefix, TransitionalUriWriter writer, String elementName) {
        writer.writeStartElement(prefix, elementName, null);

        if (this.name != null) {
            writer.writeMappedAttribute("name", this.name);
        }

        // xfId has no "unset" mark, so it is written on every call, as 0 when it was never read.
        writer.writeMappedAttribute("xfId", XmlConvert.formatInt64(this.xfId));

        // The mask keeps only the low 32 bits before the comparison. For example, builtinId 3 is
        // written as "3", while the default 4294967295 is left out.
        if ((this.builtinId & 0xFFFFFFFFL) != 4294967295L) {
            writer.writeMappedAttribute("builtinId", XmlConvert.formatInt64(this.builtinId));
        }

        if ((this.outlineLevel & 0xFFFFFFFFL) != 4294967295L) {
            writer.writeMappedAttribute("iLevel", XmlConvert.formatInt64(this.outlineLevel));
        }

        if (this.hidden != -1) {
            // Writes a stored 1 as "1" and any other stored value except -1 as "0".
            writer.writeMappedAttribute("hidden", (this.hidden == 1) ? "1" : "0");
        }

        if (this.customBuiltin != -1) {
            writer.writeMappedAttribute("customBuiltin", (this.customBuiltin == 1) ? "1" : "0");
        }

        if (this.extensionList != null) {
            // The extension list is written under the fixed prefix "ssml", whatever prefix was
            // passed in for this element.
            this.extensionList.writeElement("ssml", writer, "extLst");
        }

        writer.writeEndElement();
    }
}
