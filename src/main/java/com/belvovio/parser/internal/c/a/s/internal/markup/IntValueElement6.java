/*
 * Reads an int from the "val" attribute through ValueConverter and always writes it back through
 * ValueConverter.format.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.lib.office.core.ms.System.Xml.XmlReader2;

public class IntValueElement6 extends ElementBase {
    private int value;

    /**
     * Without intialize, the field keeps Java's 0 when "val" is absent. skipElement moves past any
     * content.
     */
    public IntValueElement6(XmlReader2 reader) {
        readAttributes(reader, (name, value) -> {
            switch (valueKey.indexOf(name)) {
                case 0:
                    this.value = ValueConverter.parse(value);
                    return true;
                default:
                    return false;
            }
        });
        skipElement(reader);
    }

    private static final NameTable valueKey = new NameTable("val");

    public IntValueElement6() {}

    @Override
    public void writeContent(String prefix, TransitionalUriWriter writer, String name) {
        writer.writeStartElement(prefix, name, null);
        // Unlike elements that omit a default, this writes val every time, including for 0.
        writer.writeMappedAttribute("val", ValueConverter.format(this.value));
        writer.writeEndElement();
    }

    public final int getValue() {
        return this.value;
    }

    public final void setValue(int value) {
        this.value = value;
    }
}
