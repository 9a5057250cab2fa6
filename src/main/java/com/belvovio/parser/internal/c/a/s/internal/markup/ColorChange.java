/*
 * Models an element with a boolean useA flag, defaulting to true, and two PointElement children
 * named clrFrom and clrTo. It is either read from an XmlReader2, attributes first and then
 * children, or built empty with fresh children, and writeTo emits it back with the children under
 * the "a" prefix.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class ColorChange extends ElementBase {
    private boolean useA;
    private PointElement clrFrom;
    private PointElement clrTo;
    /**
     * One table serves both passes: index 0 is matched against attribute names, and indices 1 and
     * 2 against child local names.
     */
    private static final NameTable attributeNames = new NameTable("useA", "clrFrom", "clrTo");

    public ColorChange(XmlReader2 reader) {
        // The default is set first, so a missing useA attribute leaves the flag true.
        resetUseA();
        readAttributes(reader, new ElementBase.AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {

                switch (attributeNames.indexOf(name)) {
                    case 0:
                        ColorChange.this.useA = XmlConvert.toBoolean(value);
                        return true;
                    default:
                        return false;
                }
            }
        });
        // Each clrFrom or clrTo child replaces any earlier one, so with duplicates the last one
        // wins.
        readChildren(reader, new ElementBase.ElementHandler() {
            @Override
            public boolean handle(XmlReader2 current) {
                switch (attributeNames.indexOf(reader.getLocalName())) {
                    case 1:
                        ColorChange.this.clrFrom = new PointElement(reader);
                        break;
                    case 2:
                        ColorChange.this.clrTo = new PointElement(reader);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    public ColorChange() {
        resetUseA();
        this.clrFrom = new PointElement();
        this.clrTo = new PointElement();
    }

    private void resetUseA() {
        this.useA = true;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);
        // Because true is the default, the attribute is only written when the flag is false, and
        // then its value is "0".
        if (!this.useA)
            writer.writeMappedAttribute("useA", this.useA ? "1" : "0");
        // Both children are written unconditionally, so each must be non-null; the no-argument
        // constructor guarantees that.
        this.clrFrom.writeTo("a", writer, "clrFrom");
        this.clrTo.writeTo("a", writer, "clrTo");
        writer.writeEndElement();
    }

    public final boolean isUseA() {
        return this.useA;
    }

    public final void setUseA(boolean value) {
        this.useA = value;
    }

    public final PointElement getClrFrom() {
        return this.clrFrom;
    }

    public final PointElement getClrTo() {
        return this.clrTo;
    }
}
