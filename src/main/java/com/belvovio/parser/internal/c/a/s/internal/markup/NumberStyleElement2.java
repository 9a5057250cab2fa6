/*
 * Models an element carrying ODF number attributes: textual, possessive form, style and calendar.
 * The reader constructor fills them from attributes, and writeTo writes them back. Only
 * non-default values are written: the two flags when true, style when it differs from the value
 * parsed from "short", and calendar when non-null. Each namespace declaration is added only when
 * the writer has no prefix for it.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class NumberStyleElement2 extends OoxmlHelper
{
    private boolean textual;

    private boolean possessiveForm;

    /**
     * Computed once from "short"; resetValues uses it as the starting style, and writeTo uses it
     * to decide whether style needs writing.
     */
    public static final int DEFAULT_STYLE = NumberStyleConverter.parse("short");

    private int style;

    /**
     * resetValues does not touch this field, so it stays null unless the attribute was read or a
     * later assignment sets it.
     */
    private String calendar;

	public NumberStyleElement2(final XmlReader2 reader)
    {
        resetValues();
        readAttributes(reader, new AttributeHandler()
		{
			@Override
			public boolean handle(String localName, String value)
			{
				switch (attributeNames.indexOf(localName))
				{
					case 0:
						textual = XmlConvert.toBoolean(value);
						return true;

					case 1:
						possessiveForm = XmlConvert.toBoolean(value);
						return true;

					case 2:
						style = NumberStyleConverter.parse(value);
						return true;

					case 3:
						calendar = value;
						return true;
				}

				return false;
			}
		});

        // Any content of the element is skipped, so only the four attributes survive a read and
        // write round trip.
        skipElement(reader);
    }

    public NumberStyleElement2()
    {
        resetValues();
    }

    private void resetValues()
    {
        textual = false;
        possessiveForm = false;
        style = DEFAULT_STYLE;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName)
    {
        writer.writeStartElement(prefix, localName, null);

        // Both flags are written only when true, so the conditional in each attribute value always
        // yields "true".
        if (textual)
        {
            // The text namespace is checked separately for each flag; after the first declaration
            // the writer presumably reports a prefix, which keeps the second check from declaring
            // it again.
            if (writer.lookupPrefix("urn:oasis:names:tc:opendocument:xmlns:text:1.0") == null)
            {
                writer.writeQualifiedAttribute("xmlns", "odftext", null, "urn:oasis:names:tc:opendocument:xmlns:text:1.0");
            }

            writer.writeMappedAttribute("number:textual", textual ? "true" : "false");
        }

        if (possessiveForm)
        {
            if (writer.lookupPrefix("urn:oasis:names:tc:opendocument:xmlns:text:1.0") == null)
            {
                writer.writeQualifiedAttribute("xmlns", "odftext", null, "urn:oasis:names:tc:opendocument:xmlns:text:1.0");
            }

            writer.writeMappedAttribute("number:possessive-form", possessiveForm ? "true" : "false");
        }

        // The comparison is against DEFAULT_STYLE, so a style read explicitly as "short" is not
        // written back.
        if (style != DEFAULT_STYLE)
        {
            writer.writeMappedAttribute("number:style", NumberStyleConverter.format(style));
        }

        if (calendar != null)
        {
            if (writer.lookupPrefix("urn:oasis:names:tc:opendocument:xmlns:datastyle:1.0") == null)
            {
                writer.writeQualifiedAttribute("xmlns", "odfnum", null, "urn:oasis:names:tc:opendocument:xmlns:datastyle:1.0");
            }

            writer.writeMappedAttribute("number:calendar", calendar);
        }

        writer.writeEndElement();
    }

    /**
     * Entries include their prefixes, and the order fixes the case numbers used in the
     * constructor's switch.
     */
    private static final NameTable attributeNames = new NameTable(
        "number:textual",
        "number:possessive-form",
        "number:style",
        "number:calendar");
}
