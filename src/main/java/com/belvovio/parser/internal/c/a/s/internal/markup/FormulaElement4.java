/*
 * Models a cell formula element: a set of optional attributes plus its text, read from markup or
 * built through setters. reset sets the defaults that both constructors start from and that
 * writeTo compares against, so any attribute still at its default is omitted on output. The text
 * is read after the attributes and written as the element's content.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class FormulaElement4 extends OoxmlHelper {
    /**
     * Type code from FormulaTypeConverter; NORMAL is the default and is not written.
     */
    private int type;
    private boolean shared;
    private String reference;
    private boolean twoDimensional;
    private boolean dataTableRow;
    private boolean deleteFlag1;
    private boolean deleteFlag2;
    private String ref1;
    private String ref2;
    private boolean alwaysCalc;
    /**
     * Held as a long so the unsigned 32-bit range fits; 0xFFFFFFFF marks it as unset.
     */
    private long sharedIndex;
    private boolean isBox;
    private String textContent;

    public static final int NORMAL = FormulaTypeConverter.parseFormulaType("normal");

    /**
     * Table order drives the switch cases below: t is 0, aca 1, and so on through bx at 11.
     */
    private static final NameTable names = new NameTable("t", "aca", "ref", "dt2D", "dtr",
        "del1", "del2", "r1", "r2", "ca", "si", "bx");

    public FormulaElement4(XmlReader2 reader) {
        reset();

        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(final String reader, final String localName) {
                switch (names.indexOf(reader)) {
                    case 0:
                        type = FormulaTypeConverter.parseFormulaType(localName);
                        return true;
                    case 1:
                        shared = XmlConvert.toBoolean(localName);
                        return true;
                    case 2:
                        FormulaElement4.this.reference = localName;
                        return true;
                    case 3:
                        twoDimensional = XmlConvert.toBoolean(localName);
                        return true;
                    case 4:
                        dataTableRow = XmlConvert.toBoolean(localName);
                        return true;
                    case 5:
                        deleteFlag1 = XmlConvert.toBoolean(localName);
                        return true;
                    case 6:
                        deleteFlag2 = XmlConvert.toBoolean(localName);
                        return true;
                    case 7:
                        ref1 = localName;
                        return true;
                    case 8:
                        ref2 = localName;
                        return true;
                    case 9:
                        alwaysCalc = XmlConvert.toBoolean(localName);
                        return true;
                    case 10:
                        sharedIndex = parseUnsignedInt(localName);
                        return true;
                    case 11:
                        isBox = XmlConvert.toBoolean(localName);
                        return true;
                    default:
                        return false;
                }
            }
        });

        // A self-closing element has no text, so textContent stays null.
        if (reader.isEmptyElement())
            return;

        // read moves from the start tag onto the content before readString collects the formula
        // text.
        reader.read();
        textContent = reader.readString();
    }

    public FormulaElement4() {
        reset();
    }

    /**
     * Sets the defaults that writeTo checks: NORMAL type, every flag false and the si sentinel;
     * the string fields keep their initial null.
     */
    private void reset() {
        type = NORMAL;
        shared = false;
        twoDimensional = false;
        dataTableRow = false;
        deleteFlag1 = false;
        deleteFlag2 = false;
        alwaysCalc = false;
        // All 32 bits set means no shared index.
        sharedIndex = 0xFFFFFFFFL;
        isBox = false;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);

        // Each attribute below is written only when it differs from its reset default.
        if (type != NORMAL)
            writer.writeMappedAttribute("t", FormulaTypeConverter.formatFormulaType(type));

        // The flag is checked first, so the ternary yields 1 whenever it runs; a false flag is
        // left out entirely.
        if (shared)
            writer.writeMappedAttribute("aca", shared ? "1" : "0");

        if (reference != null)
            writer.writeMappedAttribute("ref", reference);

        if (twoDimensional)
            writer.writeMappedAttribute("dt2D", twoDimensional ? "1" : "0");

        if (dataTableRow)
            writer.writeMappedAttribute("dtr", dataTableRow ? "1" : "0");

        if (deleteFlag1)
            writer.writeMappedAttribute("del1", deleteFlag1 ? "1" : "0");

        if (deleteFlag2)
            writer.writeMappedAttribute("del2", deleteFlag2 ? "1" : "0");

        if (ref1 != null)
            writer.writeMappedAttribute("r1", ref1);

        if (ref2 != null)
            writer.writeMappedAttribute("r2", ref2);

        if (alwaysCalc)
            writer.writeMappedAttribute("ca", alwaysCalc ? "1" : "0");

        // Only the low 32 bits are compared, so 0xFFFFFFFF is skipped, as is any value whose low
        // 32 bits are all set, such as 0x1FFFFFFFF; a value of 5 masks to 5 and is written.
        if ((sharedIndex & 0xFFFFFFFFL) != 0xFFFFFFFFL)
            writer.writeMappedAttribute("si", XmlConvert.toXmlUInt32(sharedIndex));

        if (isBox)
            writer.writeMappedAttribute("bx", isBox ? "1" : "0");

        // The formula text follows all attributes as the element's content.
        writer.writeString(textContent);
        writer.writeEndElement();
    }

    public final int getType() {
        return type;
    }

    public final void setType(final int value) {
        type = value;
    }

    public final String getReference() {
        return reference;
    }

    public final void setReference(final String value) {
        reference = value;
    }

    public final boolean getAlwaysCalc() {
        return alwaysCalc;
    }

    public final void setAlwaysCalc(final boolean value) {
        alwaysCalc = value;
    }

    public final long getSharedIndex() {
        return sharedIndex;
    }

    /**
     * The value is stored unchecked; setting 0xFFFFFFFF makes writeTo drop si.
     */
    public final void setSharedIndex(final long value) {
        sharedIndex = value;
    }

    public final String getTextContent() {
        return textContent;
    }

    public final void setTextContent(final String value) {
        textContent = value;
    }
}
