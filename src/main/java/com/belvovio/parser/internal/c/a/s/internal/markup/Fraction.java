/*
 * Stores a numerator and a denominator, read as longs from the attributes n and d, and writes both
 * back on one element. Both attributes are always written. A fraction made by the empty
 * constructor, or read without one of the attributes, therefore writes 0 for the missing value.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class Fraction extends OoxmlHelper {
    public Fraction(XmlReader2 reader) {
        this.readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                switch (nameTable.indexOf(name)) {
                    case 0: {
                        // Parsing goes through XmlConvert.parseLong with no range check, so a zero
                        // or negative denominator is stored as given.
                        numerator = XmlConvert.parseLong(value);
                        return true;
                    }
                    case 1: {
                        denominator = XmlConvert.parseLong(value);
                        return true;
                    }
                }
                return false;
            }
        });
        // Attributes are the only content used; the reader is then handed to skipElement instead
        // of readChildren.
        skipElement(reader);
    }

    public Fraction() {
    }

    @Override
    public void writeTo(final String prefix, final TransitionalUriWriter writer, final String name) {
        writer.writeStartElement(prefix, name, (String) null);
        // Example: numerator 3 and denominator 4 write n="3" d="4".
        writer.writeMappedAttribute("n", XmlConvert.toString(this.numerator));
        writer.writeMappedAttribute("d", XmlConvert.toString(this.denominator));
        writer.writeEndElement();
    }

    public final long getNumerator() {
        return this.numerator;
    }

    public final void setNumerator(final long numerator) {
        this.numerator = numerator;
    }

    public final void setDenominator(final long denominator) {
        this.denominator = denominator;
    }

    private static final NameTable nameTable = new NameTable("n",
            "d");
    private long numerator;
    private long denominator;
}
