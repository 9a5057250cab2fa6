package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

/// <summary>
/// Represents an element with a single "val" attribute.
/// </summary>
public class ValueElement4 extends ElementBase {

    private int value;
    private static final NameTable attributeNames = new NameTable("val");

    private void resetDefaults() {
        // A missing "val" attribute leaves the value at 0, which is still written out.
        value = 0;
    }

    /// <summary>
    /// Initializes a new instance of the ValueElement4 class.
    /// </summary>
    /// <param name="reader">The reader that is used to read the element.</param>
    public ValueElement4(final XmlReader2 reader) {
        resetDefaults();
        readAttributes(reader, new ElementBase.AttributeHandler(){
            @Override
            public boolean handle(String ns, String value) {

                switch (attributeNames.indexOf(ns)) {
                    case 0:
                        // The qualified name is needed because the handler's parameter shadows the
                        // field.
                        ValueElement4.this.value = ValueParser.parseValue(value);
                        return true;

                    default:
                        return false;

                }
            }
        });

        // Only the attribute is read; child content is skipped.
        skipElement(reader);
    }

    /// <summary>
    /// Initializes a new instance of the ValueElement4 class.
    /// </summary>
    public ValueElement4() {
        resetDefaults();
    }

    @Override
    public void writeElement(String prefix, TransitionalUriWriter writer, String name) {
        writer.writeStartElement(prefix, name, null);
        writer.writeMappedAttribute("val", ValueParser.formatValue(value));
        writer.writeEndElement();
    }

    /// <summary>
    /// Sets the value written to the "val" attribute.
    /// </summary>
    public final void setValue(int value) {
        this.value = value;
    }
}
