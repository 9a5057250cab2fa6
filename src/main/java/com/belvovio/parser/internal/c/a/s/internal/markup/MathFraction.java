/*
 * Models a math fraction made of an optional properties element plus numerator and denominator
 * containers. These are read from the fPr, num and den children or created empty, and written back
 * in that order under the m prefix.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class MathFraction extends OoxmlHelper {

    private MathElement fractionProperties;
    private OMathContainer numerator;
    private OMathContainer denominator;
    private static final NameTable FRACTION_NAMES = new NameTable("fPr", "num", "den");

    // Read from XML
    public MathFraction(final XmlReader2 reader) {

        this.readChildren(reader, new ElementHandler() {

            @Override
            public boolean handle(XmlReader2 child) {

                // The position in FRACTION_NAMES picks which field receives the parsed child; a
                // repeated child replaces the earlier one.
                switch (FRACTION_NAMES.indexOf(reader.getLocalName())) {

                    case 0:
                        fractionProperties = new MathElement(reader);
                        break;

                    case 1:
                        numerator = new OMathContainer(reader);
                        break;

                    case 2:
                        denominator = new OMathContainer(reader);
                        break;

                    default:
                        return false;
                }

                return true;
            }
        });
    }

    /**
     * Creates empty numerator and denominator containers because writeTo uses both without a null
     * check; fractionProperties stays null and is left out of the output.
     */
    public MathFraction() {
        numerator = new OMathContainer();
        denominator = new OMathContainer();
    }

    @Override
    public void writeTo(String targetPrefix, TransitionalUriWriter writer, String tagName) {
        writer.writeStartElement(targetPrefix, tagName, null);

        if (fractionProperties != null) {
            fractionProperties.writeTo("m", writer, "fPr");
        }

        // When the object was built from XML, these two are non-null only if num and den children
        // were present in the input.
        numerator.writeTo("m", writer, "num");
        denominator.writeTo("m", writer, "den");
        writer.writeEndElement();
    }

    public final void setFractionProperties(MathElement value) {
        fractionProperties = value;
    }

    public final MathElement getFractionProperties() {
        return fractionProperties;
    }

    public final OMathContainer getNumerator() {
        return numerator;
    }

    public final OMathContainer getDenominator() {
        return denominator;
    }
}
