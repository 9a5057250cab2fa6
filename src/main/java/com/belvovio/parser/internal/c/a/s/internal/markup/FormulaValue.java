/*
 * Pairs an optional f child, parsed into a TableColumn, with an optional v child kept as text, and
 * writes both back under the cx prefix. readChildren hands each child to the handler, which picks
 * the field by the name's position in nameTable and returns false for any other name. For v, the
 * text is gathered by reading values node by node until an end element is reached.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class FormulaValue extends OoxmlHelper {
    private TableColumn formula;
    private String value;

    private static final NameTable nameTable = new NameTable(
            "f",
            "v"
    );

    public FormulaValue(XmlReader2 reader) {
        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlReader2 child) {
                switch (nameTable.indexOf(reader.getName())) {
                    case 0:
                        FormulaValue.this.formula = new TableColumn(reader);
                        return true;
                    case 1:
                        // First value taken from v; for a non-empty v the loop below appends each
                        // later node's value in order.
                        FormulaValue.this.value = reader.readValue();

                        // An empty v has no end element to reach, so the gathering loop is
                        // skipped.
                        if (reader.isEmptyElement())
                            return true;

                        // node type 15: end element
                        while (reader.getNodeType() != 15) {
                            reader.read();
                            FormulaValue.this.value = StringHelper.concat(FormulaValue.this.value, reader.readValue());
                        }
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    public FormulaValue() {
    }

    /**
     * Writes to given writer.
     * @param prefix Namespace prefix of the element.
     * @param writer destination writer.
     * @param localName Local name of the element.
     */
    @Override
    public void write(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);

        if (formula != null)
            formula.write("cx", writer, "f");

        // v is written only when set; formula is likewise omitted when null.
        if (value != null)
            writeTextValue("cx", writer, "v", value, false);

        writer.writeEndElement();
    }

    public final void setFormula(TableColumn value) {
        formula = value;
    }

    public final TableColumn getFormula() {
        return formula;
    }

    public final String getValue() {
        return value;
    }

    public final void setValue(String value) {
        this.value = value;
    }
}
