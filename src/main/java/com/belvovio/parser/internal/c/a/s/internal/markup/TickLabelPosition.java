/*
 * Holds one integer tick label position read from the val attribute and writes it back only when
 * it differs from the "nextTo" default. Any content inside the element is skipped on read.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.engine.office.lib.ms.System.Xml.XmlReader;

public class TickLabelPosition extends OoxmlHelper {
    // <val> ::= 'val' $&<tick_label_position>
    private int value;

    /**
     * Parsed from "nextTo"; writeTo compares against it to decide whether to emit val.
     */
    public static final int defaultValue = TickLabelPositionConverter.parse("nextTo");


    // Constructors

    public TickLabelPosition(XmlReader reader) {
        initDefaults();

        // Read attributes
        readAttributes(reader, new AttributeHandler() {

            @Override
            public boolean handle(String localName, String value) {
                switch (attributeNames.indexOf(localName)) {
                    case 0: // val
                        // The field is qualified because the handler's value parameter shadows it.
                        TickLabelPosition.this.value = TickLabelPositionConverter.parse(value);
                        return true;

                    default:
                        return false;
                }
            }

        });

        // Skip element
        skipElement(reader);
    }

    public TickLabelPosition() {
        initDefaults();
    }


    // Initializing

    private void initDefaults() {
        value = defaultValue;
    }


    //  Serializing

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        // Start element
        writer.writeStartElement(prefix, localName, null);

        // val
        if (value != defaultValue) {
            // A value left at the default produces an element with no val attribute.
            writer.writeMappedAttribute("val", TickLabelPositionConverter.format(value));
        }

        // End element
        writer.writeEndElement();
    }


    // Fields

    // <val> ::= 'val' $&<tick_label_position>
    public final int getValue() {
        return value;
    }

    /**
     * Stores the value without a range check; setting defaultValue makes writeTo drop val.
     */
    public final void setValue(int value) {
        this.value = value;
    }


    // Scope

    private static final NameTable attributeNames = new NameTable("val");
}
