/*
 * Reads and writes a fraction number-format element defined by five attributes: minimum numerator,
 * denominator and integer digit counts, a fixed denominator value, and a grouping flag. All five
 * start at zero or false, and that default also means absent: writeTo emits an attribute only when
 * its value differs from it. Before writing each attribute, it checks the writer for a prefix
 * bound to the text namespace URI and declares one when that is missing. The element keeps no
 * children.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.dotnet.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.dotnet.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class FractionElement extends ElementBase
{
    private int minNumeratorDigits;
    private int minDenominatorDigits;
    /**
     * Zero doubles as unset, so an explicit 0 in the input cannot be told apart from a missing
     * attribute and is not written back.
     */
    private int denominatorValue;
    private int minIntegerDigits;
    private boolean grouping;

    public FractionElement(XmlReader2 r)
    {
        init();
        readAttributes(r, new AttributeHandler()
        {
            @Override
            public boolean handle(String name, String value)
            {
                // Names are matched including their "number:" prefix exactly as written, so the
                // same attribute under a different prefix falls through to false.
                switch (ATTRIBUTE_NAMES.indexOf(name))
                {
                    case 0:
                        minNumeratorDigits = XmlConvert.toInt32(value);
                        return true;
                    case 1:
                        minDenominatorDigits = XmlConvert.toInt32(value);
                        return true;
                    case 2:
                        denominatorValue = XmlConvert.toInt32(value);
                        return true;
                    case 3:
                        minIntegerDigits = XmlConvert.toInt32(value);
                        return true;
                    case 4:
                        grouping = XmlConvert.toBoolean(value);
                        return true;
                }
                return false;
            }
        });

        // Only attributes are kept, and any child content is discarded through skipElement.
        skipElement(r);
    }

    public FractionElement()
    {
        init();
    }

    /**
     * Shared by both constructors, so a parsed element that lacks an attribute gets the same
     * default as a newly built one.
     */
    private void init()
    {
        this.minNumeratorDigits = 0;
        this.minDenominatorDigits = 0;
        this.denominatorValue = 0;
        this.minIntegerDigits = 0;
        this.grouping = false;
    }

    @Override
    public void writeTo(String ns, TransitionalUriWriter w, String name)
    {
        w.writeStartElement(ns, name, null);
        // A count of zero is treated as unset, so number:min-numerator-digits="0" in the input is
        // not written back.
        if (minNumeratorDigits != 0)
        {
            // Each attribute repeats this check because any one of them may be the first written.
            if (w.lookupPrefix("urn:oasis:names:tc:opendocument:xmlns:text:1.0") == null)
            {
                w.writeQualifiedAttribute("xmlns", "odftext", null, "urn:oasis:names:tc:opendocument:xmlns:text:1.0");
            }
            w.writeMappedAttribute("number:min-numerator-digits", XmlConvert.toString(minNumeratorDigits));
        }
        if (minDenominatorDigits != 0)
        {
            if (w.lookupPrefix("urn:oasis:names:tc:opendocument:xmlns:text:1.0") == null)
            {
                w.writeQualifiedAttribute("xmlns", "odftext", null, "urn:oasis:names:tc:opendocument:xmlns:text:1.0");
            }
            w.writeMappedAttribute("number:min-denominator-digits", XmlConvert.toString(minDenominatorDigits));
        }
        if (denominatorValue != 0)
        {
            if (w.lookupPrefix("urn:oasis:names:tc:opendocument:xmlns:text:1.0") == null)
            {
                w.writeQualifiedAttribute("xmlns", "odftext", null, "urn:oasis:names:tc:opendocument:xmlns:text:1.0");
            }
            w.writeMappedAttribute("number:denominator-value", XmlConvert.toString(denominatorValue));
        }
        if (minIntegerDigits != 0)
        {
            if (w.lookupPrefix("urn:oasis:names:tc:opendocument:xmlns:text:1.0") == null)
            {
                w.writeQualifiedAttribute("xmlns", "odftext", null, "urn:oasis:names:tc:opendocument:xmlns:text:1.0");
            }
            w.writeMappedAttribute("number:min-integer-digits", XmlConvert.toString(minIntegerDigits));
        }
        // grouping is written as "true"/"false" text rather than "1"/"0", and under this guard it
        // is always "true".
        if (grouping)
        {
            if (w.lookupPrefix("urn:oasis:names:tc:opendocument:xmlns:text:1.0") == null)
            {
                w.writeQualifiedAttribute("xmlns", "odftext", null, "urn:oasis:names:tc:opendocument:xmlns:text:1.0");
            }
            w.writeMappedAttribute("number:grouping", grouping ? "true" : "false");
        }
        w.writeEndElement();
    }

    /**
     * Index order must match switch cases 0 to 4 in the reading constructor.
     */
    private static final NameTable ATTRIBUTE_NAMES = new NameTable(
        "number:min-numerator-digits",
        "number:min-denominator-digits",
        "number:denominator-value",
        "number:min-integer-digits",
        "number:grouping"
    );
}
