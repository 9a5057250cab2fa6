/*
 * Reads a presentation element's unsigned lvl attribute and its tnLst child, and writes both back,
 * omitting lvl when it is zero. The reader constructor fills level through parseUnsignedInt and
 * builds tnList from the tnLst child. The parameterless constructor supplies an empty TimeNodeList
 * instead.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

/**
 * Represents a presentation element with a lvl attribute and a tnLst child.
 */
public class TimeNodeList2 extends ElementBase {

    /**
     * A long is used so an unsigned value parsed from lvl fits without a sign.
     */
    private long level;
    private TimeNodeList tnList;

    private static final NameTable names = new NameTable("lvl", "tnLst");

    public TimeNodeList2(XmlReader2 reader) {
        resetFields();
        readAttributes(reader, new ElementBase.AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                switch (names.indexOf(name)) {
                    case 0: {
                        level = parseUnsignedInt(value);
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
        });

        readChildren(reader, new ElementBase.ElementHandler() {
            @Override
            public boolean handle(XmlReader2 elementReader) {
                // Only tnLst is taken; a second tnLst replaces the first.
                switch (names.indexOf(reader.getName())) {
                    case 1: {
                        tnList = new TimeNodeList(reader);
                        return true;
                    }
                    default: {
                        return false;
                    }
                }

            }
        });
    }

    /**
     * Parameterless constructor.
     **/
    public TimeNodeList2() {
        resetFields();
        // write calls tnList.write without a null check, so this constructor must give it a value.
        tnList = new TimeNodeList();
    }

    private void resetFields() {
        level = 0;
    }

    /**
     * Writes this element into the specified writer.
     *
     * @param writer The writer.
     */
    @Override
    public void write(String prefix, TransitionalUriWriter writer, String name) {
        writer.writeStartElement(prefix, name, null);
        // The mask keeps the low 32 bits; for example, level 5 gives 5, which is non-zero, so
        // lvl="5" is written, while 0 leaves lvl out.
        if ((level & 0xFFFFFFFFL) != 0) writer.writeMappedAttribute("lvl", XmlConvert.toString(level));
        // tnLst is always written under prefix p, whatever prefix this element uses.
        tnList.write("p", writer, "tnLst");
        writer.writeEndElement();
    }
}
