/*
 * Reads a color element's auto, indexed, rgb, theme and tint attributes from XML into fields and
 * writes them back, leaving out any attribute still at its unset value. Both constructors start
 * from resetDefaults, so a field the input did not mention keeps its marker value and writeElement
 * skips it. The reading constructor then skips the rest of the element, so any content inside it
 * is ignored.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.dotnet.System.UInt32Helper;
import com.belvovio.parser.internal.c.a.s.dotnet.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.dotnet.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class ColorSpec extends ElementBase {
    /**
     * Three states: -1 means unset, 1 is written as "1", and any other set value is written as
     * "0".
     */
    private byte auto;
    private long indexed;
    private long rgb;
    private long theme;
    private double tint;

    public ColorSpec(XmlReader2 reader) {
        resetDefaults();
        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                switch (attributeKeys.indexOf(name)) {
                    case 0: {
                        auto = parseBoolean(value);
                        return true;
                    }
                    case 1: {
                        indexed = parseUnsignedInt(value);
                        return true;
                    }
                    case 2: {
                        rgb = UInt32Helper.parse(value, 515);
                        return true;
                    }
                    case 3: {
                        theme = parseUnsignedInt(value);
                        return true;
                    }
                    case 4: {
                        tint = parseDouble(value);
                        return true;
                    }
                }
                return false;
            }
        });
        skipElement(reader);
    }

    public ColorSpec() {
        resetDefaults();
    }

    private void resetDefaults() {
        auto = (byte) -1;
        // 4294967295 (all 32 bits set) marks indexed, rgb and theme as unset; a parsed value equal
        // to it is treated the same way and left out on write.
        indexed = 4294967295L;
        rgb = 4294967295L;
        theme = 4294967295L;
        tint = 0;
    }

    @Override
    public void writeElement(String ns, TransitionalUriWriter writer, String name) {
        writer.writeStartElement(ns, name, null);
        if (auto != (byte) -1)
            writer.writeAttributeString("auto", auto == (byte) 1 ? "1" : "0");

        if ((indexed & 4294967295L) != 4294967295L)
            writer.writeAttributeString("indexed", XmlConvert.toString(indexed));

        if ((rgb & 4294967295L) != 4294967295L)
            writer.writeAttributeString("rgb", UInt32Helper.toString((rgb & 4294967295L) & 4294967295L, "X8"));

        if ((theme & 4294967295L) != 4294967295L)
            writer.writeAttributeString("theme", XmlConvert.toString(theme));

        // A tint of exactly 0 counts as absent and is not written.
        if (tint != 0.0d)
            writer.writeAttributeString("tint", XmlConvert.toString(tint));

        writer.writeEndElement();
    }


    private static final NameTable attributeKeys = new NameTable("auto", "indexed", "rgb", "theme", "tint");
}
