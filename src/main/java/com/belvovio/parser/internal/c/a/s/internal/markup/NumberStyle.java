/*
 * Holds four number-format attributes in the "number:" namespace: minimum exponent digits, decimal
 * places, minimum integer digits and grouping. Each defaults to zero or false. Reading overwrites
 * them from the attributes and then skips the element's content. Writing emits only the values
 * that differ from their defaults. Before each of those attributes, the writer checks whether the
 * OpenDocument text namespace is bound, and if it is not, declares it under the "odftext" prefix.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.ported.office.core.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.ported.office.core.ms.System.Xml.XmlReader2;

public class NumberStyle extends OoxmlHelper {
    private int minExponentDigits;
    private int decimalPlaces;
    private int minIntegerDigits;
    private boolean grouping;

    /**
     * Names are matched with their "number:" prefix included, and a name's position is its case
     * number in the handler.
     */
    private static final NameTable ATTRIBUTE_NAMES = new NameTable("number:min-exponent-digits", "number:decimal-places",
            "number:min-integer-digits", "number:grouping");

    public NumberStyle(final XmlReader2 reader) {
        resetDefaults();
        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                switch (ATTRIBUTE_NAMES.indexOf(name)) {
                    case 0:
                        // The numeric attributes are parsed as integers. An explicit "0" ends up
                        // the same as an absent attribute, because zero is never written back.
                        minExponentDigits = XmlConvert.parseInteger(value);
                        break;
                    case 1:
                        decimalPlaces = XmlConvert.parseInteger(value);
                        break;
                    case 2:
                        minIntegerDigits = XmlConvert.parseInteger(value);
                        break;
                    case 3:
                        grouping = XmlConvert.toBoolean(value);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
        // Only the attributes are kept; skipElement moves the reader past any content of this
        // element.
        skipElement(reader);
    }

    public NumberStyle() {
        resetDefaults();
    }

    private void resetDefaults() {
        minExponentDigits = 0;
        decimalPlaces = 0;
        minIntegerDigits = 0;
        grouping = false;
    }

    @Override
    public void writeElement(String prefix, TransitionalUriWriter writer, String name) {
        writer.writeStartElement(prefix, name, null);

        // Example: with decimalPlaces 2 and the other fields at their defaults, the output carries
        // only number:decimal-places="2", plus the namespace declaration if it is needed.
        if (minExponentDigits != 0) {
            // A null prefix from lookupPrefix means the text namespace URI has no prefix in scope.
            // The same check comes before each attribute, so the declaration is added whichever
            // attribute happens to be written first.
            if (writer.lookupPrefix("urn:oasis:names:tc:opendocument:xmlns:text:1.0") == null) {
                writer.writeAttributeString("xmlns", "odftext", null, "urn:oasis:names:tc:opendocument:xmlns:text:1.0");
            }
            writer.writeAttribute("number:min-exponent-digits", XmlConvert.toString(minExponentDigits));
        }

        if (decimalPlaces != 0) {
            if (writer.lookupPrefix("urn:oasis:names:tc:opendocument:xmlns:text:1.0") == null) {
                writer.writeAttributeString("xmlns", "odftext", null, "urn:oasis:names:tc:opendocument:xmlns:text:1.0");
            }
            writer.writeAttribute("number:decimal-places", XmlConvert.toString(decimalPlaces));
        }

        if (minIntegerDigits != 0) {
            if (writer.lookupPrefix("urn:oasis:names:tc:opendocument:xmlns:text:1.0") == null) {
                writer.writeAttributeString("xmlns", "odftext", null, "urn:oasis:names:tc:opendocument:xmlns:text:1.0");
            }
            writer.writeAttribute("number:min-integer-digits", XmlConvert.toString(minIntegerDigits));
        }

        if (grouping) {
            if (writer.lookupPrefix("urn:oasis:names:tc:opendocument:xmlns:text:1.0") == null) {
                writer.writeAttributeString("xmlns", "odftext", null, "urn:oasis:names:tc:opendocument:xmlns:text:1.0");
            }
            // This is reached only when grouping is true, so the value written is always "true".
            writer.writeAttribute("number:grouping", grouping ? "true" : "false");
        }

        writer.writeEndElement();
    }

}
