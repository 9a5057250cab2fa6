package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

/**
 * Rotation Value Element.
 */
public class RotationValue extends ElementBase {

    private int value;
    private static final NameTable ATTRIBUTES
            = new NameTable("val");

    /**
     * Initializes a new instance of class from stream reader.
     *
     * @param reader Stream reader positioned at current element.
     */
    public RotationValue(XmlReader2 reader) {
        // -1 marks the value as unset until a val attribute is read or setValue is called.
        resetDefaults();
        readAttributes(reader, new AttributeHandler() {
            public boolean handle(String name, String value) {
                switch (ATTRIBUTES.indexOf(name)) {
                    case 0: {
                        // The outer class is named because the handler parameter value hides the
                        // field.
                        RotationValue.this.value = MarkerSymbols2.parseSymbol(value);
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
        });
        skipElement(reader);
    }

    /**
     * Initializes a new instance of class.
     */
    public RotationValue() {
        resetDefaults();
    }

    private void resetDefaults() {
        this.value = -1;
    }

    /**
     * Stores object to XML output stream.
     *
     * @param writer Transitional Uri Writer.
     * @param prefix the String value that identifies a namespace.
     * @param localName Local name of the element.
     */
    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);
        // Always written, even when the value is still the unset -1.
        writer.writeMappedAttribute("val", MarkerSymbols2.formatSymbol(this.value));
        // Attributes now written
        writer.writeEndElement();
    }

    /**
     * @return Rotation Value.
     */
    public final int getValue() {
        return value;
    }

    /**
     * @param value Rotation Value.
     */
    public final void setValue(int value) {
        this.value = value;
    }
}
