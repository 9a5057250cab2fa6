/*
 * Represents a table formula element that carries three string attributes: a name, an expression
 * and an optional base cell address. The reading constructor takes them from attributes matched by
 * their full prefixed names and then skips the element's content. writeElement writes name and
 * expression in every case and adds the base cell address only when one is set. The no-argument
 * constructor leaves all three null for the caller to set.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class TableFormula extends ElementBase {
    private String name;
    private String expression;
    private String baseCellAddress;

    public TableFormula(XmlReader2 xmlReader2) {
        readAttributes(xmlReader2, new AttributeHandler() {
            @Override
            public boolean handle(String str, String str2) {
                // The lookup uses the raw attribute name including its table: prefix, so an
                // attribute with the same local name but another prefix falls to the default
                // branch.
                switch (ATTRIBUTE_NAMES.indexOf(str)) {
                    case 0:
                        TableFormula.this.name = str2;
                        return true;
                    case 1:
                        TableFormula.this.expression = str2;
                        return true;
                    case 2:
                        TableFormula.this.baseCellAddress = str2;
                        return true;
                    default:
                        return false;
                }
            }
        });
        // Only attributes are read; skipElement follows, so no child content is parsed into this
        // object.
        skipElement(xmlReader2);
    }

    public TableFormula() {
    }

    @Override
    public void writeElement(String str, TransitionalUriWriter transitionalUriWriter, String str2) {
        transitionalUriWriter.writeStartElement(str, str2, null);
        // name and expression have no null check, unlike the base cell address below.
        transitionalUriWriter.writeAttributeString("table:name", this.name);
        transitionalUriWriter.writeAttributeString("table:expression", this.expression);
        if (this.baseCellAddress != null) {
            transitionalUriWriter.writeAttributeString("table:base-cell-address", this.baseCellAddress);
        }
        transitionalUriWriter.writeEndElement();
    }

    private static final NameTable ATTRIBUTE_NAMES = new NameTable("table:name", "table:expression", "table:base-cell-address");
}
