/*
 * Holds one integer read from the val attribute through StandardValueCodec and defaults to the
 * code for "standard". writeTo omits val when the value equals that default, so reading and then
 * writing val="standard" gives an element with no attribute.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class StandardValueElement extends OoxmlHelper {
    public StandardValueElement(XmlReader2 reader) {
        this.initialize();
        this.readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                switch (nameTable.indexOf(name)) {
                    case 0: {
                        StandardValueElement.this.value = StandardValueCodec.parse(value);
                        return true;
                    }
                }
                return false;
            }
        });
        skipElement(reader);
    }

    public StandardValueElement() {
        this.initialize();
    }

    private void initialize() {
        // Both constructors start at standardValue, so an absent val attribute means the default
        // rather than 0.
        this.value = StandardValueElement.standardValue;
    }

    @Override
    public void writeTo(final String prefix, final TransitionalUriWriter writer, final String name) {
        writer.writeStartElement(prefix, name, (String) null);
        // The check compares integer codes, so setValue(standardValue) also suppresses the
        // attribute.
        if (this.value != StandardValueElement.standardValue) {
            writer.writeMappedAttribute("val", StandardValueCodec.format(this.value));
        }
        writer.writeEndElement();
    }

    public final int getValue() {
        return this.value;
    }

    public final void setValue(final int value) {
        this.value = value;
    }

    /**
     * This static field is computed from the codec once, when the class initialises, which is
     * before any constructor can call initialize.
     */
    public static final int standardValue = StandardValueCodec.parse("standard");
    private static final NameTable nameTable = new NameTable("val");
    private int value;
}
