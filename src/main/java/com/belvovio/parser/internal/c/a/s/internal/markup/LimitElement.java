/*
 * Represents a limit construct with optional limLowPr properties, an e child held in numerator and
 * a lim child held in limit. It reads them from XML and writes them back under the m prefix in the
 * order properties, e, lim.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class LimitElement extends OoxmlHelper {
    private LimitLowerProperties limLowPr;
    private MathArgument numerator;
    private MathArgument limit;
    /**
     * This table lists child element names: index 0 limLowPr, 1 e, 2 lim.
     */
    private static final NameTable ATTRIBUTE_NAMES;

    public LimitElement(final XmlReader2 reader) {
        super();
        // No defaults are set here, so numerator and limit stay null unless the XML contains e and
        // lim children.
        this.readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(final XmlReader2 child) {
                switch (LimitElement.ATTRIBUTE_NAMES.indexOf(reader.getLocalName())) {
                    case 0: {
                        LimitElement.this.limLowPr = new LimitLowerProperties(reader);
                        break;
                    }
                    case 1: {
                        LimitElement.this.numerator = new MathArgument(reader);
                        break;
                    }
                    case 2: {
                        LimitElement.this.limit = new MathArgument(reader);
                        break;
                    }
                    default: {
                        return false;
                    }
                }
                return true;
            }
        });
    }

    public LimitElement() {
        super();
        // Both arguments are created up front because writeElement writes them without a null
        // check.
        this.numerator = new MathArgument();
        this.limit = new MathArgument();
    }

    @Override
    public void writeElement(final String prefix, final TransitionalUriWriter writer, final String name) {
        writer.writeStartElement(prefix, name, null);
        if (this.limLowPr != null) {
            this.limLowPr.writeElement("m", writer, "limLowPr");
        }
        // numerator is written as e and limit as lim, and both must be non-null at this point.
        this.numerator.writeElement("m", writer, "e");
        this.limit.writeElement("m", writer, "lim");
        writer.writeEndElement();
    }

    public final LimitLowerProperties addLimLowPr() {
        // Throws instead of replacing properties that were already read or added.
        if (this.limLowPr != null) {
            throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("Only one <limLowPr> element can be added.");
        }
        this.limLowPr = new LimitLowerProperties();
        return this.limLowPr;
    }

    public final LimitLowerProperties getLimLowPr() {
        return this.limLowPr;
    }

    public final MathArgument getNumerator() {
        return this.numerator;
    }

    public final MathArgument getLimit() {
        return this.limit;
    }

    static {
        ATTRIBUTE_NAMES = new NameTable("limLowPr", "e", "lim");
    }
}
