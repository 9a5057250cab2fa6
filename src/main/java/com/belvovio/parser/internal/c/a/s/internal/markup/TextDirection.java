/*
 * Holds a single text direction code read from a dir attribute and written back only when it
 * differs from the default. Both constructors start from DEFAULT_VALUE, so an element without dir
 * reads as the default and a default value writes no attribute. The value is stored as whatever
 * int TextDirectionValues.parse returns, and setValue accepts any int without a check.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class TextDirection extends ElementBase {
    private int value;

    public TextDirection(XmlReader2 xmlReader2) {
        // Sets the default first so that a missing dir attribute leaves value at DEFAULT_VALUE
        // rather than 0.
        initialize();
        readAttributes(xmlReader2, new AttributeHandler() {
            @Override
            public boolean handle(String str, String str2) {
                switch (ATTRIBUTE_NAMES.indexOf(str)) {
                    case 0:
                        TextDirection.this.value = TextDirectionValues.parse(str2);
                        return true;
                    default:
                        return false;
                }
            }
        });
        // Only the dir attribute is read; skipElement follows, so no child content is parsed into
        // this object.
        skipElement(xmlReader2);
    }

    public TextDirection() {
        initialize();
    }

    private void initialize() {
        this.value = DEFAULT_VALUE;
    }

    @Override
    public void writeElement(String str, TransitionalUriWriter transitionalUriWriter, String str2) {
        transitionalUriWriter.writeStartElement(str, str2, null);
        // Omitting dir for the default keeps a round trip stable: reading the written element back
        // yields DEFAULT_VALUE again through initialize.
        if (this.value != DEFAULT_VALUE) {
            transitionalUriWriter.writeAttributeString("dir", TextDirectionValues.toXmlValue(this.value));
        }
        transitionalUriWriter.writeEndElement();
    }

    public final int getValue() {
        return this.value;
    }

    public final void setValue(int i) {
        this.value = i;
    }

    /**
     * Computed once from the code TextDirectionValues.parse gives for "lu"; both the initial value
     * and the omit test in writeElement compare against it.
     */
    public static final int DEFAULT_VALUE = TextDirectionValues.parse("lu");
    private static final NameTable ATTRIBUTE_NAMES = new NameTable("dir");
}
