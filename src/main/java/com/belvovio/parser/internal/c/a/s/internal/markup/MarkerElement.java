/*
 * Holds a style code parsed from the "val" attribute through ScatterStyles. It writes the
 * attribute only when the code differs from the code for "marker".
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.lib.office.core.ms.System.Xml.XmlReader2;

public class MarkerElement extends ElementBase {
    private int value;

    public MarkerElement(XmlReader2 reader) {
        intialize();
        readAttributes(reader, (name, value) -> {
            switch (valueKey.indexOf(name)) {
                case 0:
                    this.value = ScatterStyles.parseStyle(value);
                    return true;
                default:
                    return false;
            }
        });
        skipElement(reader);
    }

    /**
     * Computed once at class load. intialize assigns it, so an element with no val attribute holds
     * the "marker" code.
     */
    public static final int defaultValue = ScatterStyles.parseStyle("marker");
    private static final NameTable valueKey = new NameTable("val");

    public MarkerElement() {
        intialize();
    }

    private void intialize() {
        this.value = defaultValue;
    }

    @Override
    public void writeContent(String prefix, TransitionalUriWriter writer, String name) {
        writer.writeStartElement(prefix, name, null);

        // An explicit val="marker" parses to defaultValue, so it is read in but dropped on write,
        // and the written element reads back the same.
        if (this.value != defaultValue) {
            writer.writeMappedAttribute("val", ScatterStyles.formatStyle(this.value));
        }

        writer.writeEndElement();
    }

    public final int getValue() {
        return this.value;
    }

    public final void setValue(int value) {
        this.value = value;
    }
}
