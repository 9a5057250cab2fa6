/*
 * Keeps the name and fmla attribute strings of an element verbatim and writes them back under the
 * same attribute names. Reading consumes the element and discards any content. Both fields stay
 * null after the no-argument constructor until their setters are called.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class GuideElement extends OoxmlHelper {
    private static final NameTable NAME_ATTRIBUTES = new NameTable("name", "fmla");
    private String name;
    private String formula;

    public GuideElement(final XmlReader2 reader) {
        this.readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(final String name, final String value) {
                // Case numbers are positions in NAME_ATTRIBUTES: 0 is name and 1 is fmla.
                // Reordering that table would route each attribute into the other field.
                switch (GuideElement.NAME_ATTRIBUTES.indexOf(name)) {
                    case 0: {
                        GuideElement.this.name = value;
                        return true;
                    }
                    case 1: {
                        GuideElement.this.formula = value;
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
        });
        // Moves the reader past the element once its attributes are taken, because no child
        // content is stored.
        this.skipElement(reader);
    }

    public GuideElement() {
    }

    @Override
    public void writeXml(final String prefix, final TransitionalUriWriter writer, final String name) {
        writer.writeStartElement(prefix, name, null);
        // Both attributes go to the writer with no null or default check, unlike the conditional
        // writes in IterateNode and Pane.
        writer.writeMappedAttribute("name", this.name);
        writer.writeMappedAttribute("fmla", this.formula);
        writer.writeEndElement();
    }

    public final String getName() {
        return this.name;
    }

    public final void setName(final String value) {
        this.name = value;
    }

    public final String getFormula() {
        return this.formula;
    }

    public final void setFormula(final String value) {
        this.formula = value;
    }
}
