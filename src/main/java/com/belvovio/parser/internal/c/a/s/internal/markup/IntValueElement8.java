/*
 * Wraps one int that is read from a w:val attribute through EmphasisMarkType.parse and written
 * back through EmphasisMarkType.format. The element's content is skipped when it is read.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class IntValueElement8 extends ElementBase {
    /**
     * Starts at 0 from resetValue and changes only when a w:val attribute is read.
     */
    private int value;

    private static final NameTable VALUE_NAMES = new NameTable("w_Val"); //$NON-NLS-1$

    public IntValueElement8(XmlReader2 reader) {
        resetValue();

        readAttributes(reader, new ElementBase.AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                switch (VALUE_NAMES.indexOf(name)) {
                    case 0: {
                        // w:val attribute
                        IntValueElement8.this.value = EmphasisMarkType.parse(value);
                        return true;
                    }
                }
                return false;
            }
        });

        // Child content is skipped, so only the attribute survives a read and write round trip.
        skipElement(reader);
    }

    public IntValueElement8() {
        resetValue();
    }

    private void resetValue() {
        this.value = 0;
    }

    /**
     * Writes an IntValueElement8 instance to the specified XML writer.
     * 
     * @param prefix
     *            Current prefix
     * @param writer
     *            Interface for writing xml data.
     * @param localName
     *            Element name
     */
    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);

        // w:val is always written, even when no attribute was read and value is still 0.
        writer.writeMappedAttribute("w:val", EmphasisMarkType.format(value));

        writer.writeEndElement();
    }
}
