/*
 * Holds a tm attribute, an fmla attribute and an optional val child, reading them from XML and
 * writing them back, with the child under the p prefix. resetDefaults gives both attributes
 * defaults, and they are omitted on write while they still equal those defaults. addVal creates
 * the child at most once.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class FormulaElement3 extends OoxmlHelper {
    private String tm;
    private String fmla;
    private ChartValue val;
    /**
     * Entries 0 and 1 are attribute names and entry 2 is the child element name, so attributes and
     * children share one index space.
     */
    private static final NameTable ATTRIBUTE_NAMES;

    public FormulaElement3(final XmlReader2 reader) {
        super();
        // Defaults go in first, so a missing tm or fmla attribute keeps indefinite or the empty
        // string.
        this.resetDefaults();
        this.readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(final String name, final String value) {
                switch (FormulaElement3.ATTRIBUTE_NAMES.indexOf(name)) {
                    case 0: {
                        FormulaElement3.this.tm = value;
                        return true;
                    }
                    case 1: {
                        FormulaElement3.this.fmla = value;
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
        });
        this.readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(final XmlReader2 child) {
                // Only index 2, val, is accepted as a child; a later val replaces an earlier one.
                switch (FormulaElement3.ATTRIBUTE_NAMES.indexOf(reader.getLocalName())) {
                    case 2: {
                        FormulaElement3.this.val = new ChartValue(reader);
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
        });
    }

    public FormulaElement3() {
        super();
        this.resetDefaults();
    }

    private void resetDefaults() {
        this.tm = "indefinite";
        this.fmla = "";
    }

    @Override
    public void writeElement(final String prefix, final TransitionalUriWriter writer, final String name) {
        writer.writeStartElement(prefix, name, null);
        // A tm of indefinite is omitted; any other value, such as 5s, is written as given.
        if (!"indefinite".equals(this.tm)) {
            writer.writeMappedAttribute("tm", this.tm);
        }
        // An empty fmla is omitted, so setting it to the empty string removes the attribute on the
        // next write.
        if (!"".equals(this.fmla)) {
            writer.writeMappedAttribute("fmla", this.fmla);
        }
        if (this.val != null) {
            this.val.writeElement("p", writer, "val");
        }
        writer.writeEndElement();
    }

    public final ChartValue addVal() {
        // Throws rather than replacing when val already exists, whether it was read from XML or
        // added earlier.
        if (this.val != null) {
            throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("Only one <val> element can be added.");
        }
        this.val = new ChartValue();
        return this.val;
    }

    public final String getTm() {
        return this.tm;
    }

    public final void setTm(final String tm1) {
        this.tm = tm1;
    }

    public final String getFmla() {
        return this.fmla;
    }

    public final void setFmla(final String fmla1) {
        this.fmla = fmla1;
    }

    public final ChartValue getVal() {
        return this.val;
    }

    static {
        ATTRIBUTE_NAMES = new NameTable("tm", "fmla", "val");
    }
}
