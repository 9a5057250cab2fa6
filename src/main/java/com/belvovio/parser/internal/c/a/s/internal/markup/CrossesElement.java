/*
 * Holds one integer, read from the element's val attribute, and writes it back as an element that
 * carries only that attribute. The reading constructor consumes the whole element. The no-argument
 * constructor leaves value at 0 until setValue is called.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class CrossesElement extends OoxmlHelper {
    private static final NameTable VAL_ATTRIBUTE = new NameTable("val");
    private int value;

    public CrossesElement(final XmlReader2 reader) {
        this.readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(final String name, final String value) {
                // indexOf gives the name's position in VAL_ATTRIBUTE, so only "val" reaches case
                // 0. Any other attribute returns false, which reports it as not handled.
                switch (CrossesElement.VAL_ATTRIBUTE.indexOf(name)) {
                    case 0: {
                        CrossesElement.this.value = XmlChildNodeList.parseValue(value);
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
        });
        // Attributes are read while the reader is still on the element. This call then moves past
        // the element's content, which is not kept.
        this.skipElement(reader);
    }

    public CrossesElement() {
    }

    @Override
    public void writeXml(final String prefix, final TransitionalUriWriter writer, final String name) {
        writer.writeStartElement(prefix, name, null);
        // val is always emitted, even when value is still 0, through the XmlChildNodeList codec
        // that parsed it.
        writer.writeMappedAttribute("val", XmlChildNodeList.formatValue(this.value));
        writer.writeEndElement();
    }

    public final int getValue() {
        return this.value;
    }

    public final void setValue(final int value) {
        this.value = value;
    }
}
