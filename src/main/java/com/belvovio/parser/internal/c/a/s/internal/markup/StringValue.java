/*
 * Holds the single value attribute of an element. The reader constructor fills it and skips any
 * child content, and writeXml writes it back as the element's only attribute.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class StringValue extends OoxmlHelper
{
	private String value;
	private static final NameTable ATTRIBUTE_NAMES = new NameTable("value");

	public StringValue(XmlReader2 reader)
	{
                super.readAttributes(reader, new AttributeHandler()
        {
            @Override
            public boolean handle(String name, String value)
            {
                switch (StringValue.ATTRIBUTE_NAMES.indexOf(name))
                {
                    case 0: 
                        // Qualified with StringValue.this because the handler parameter named
                        // value shadows the field.
                        StringValue.this.value = value;
                        return true;
                }
                return false;
                  }
                });

                super.skipElement(reader);
	}

	public StringValue()
	{
	}

	@Override
	public void writeXml(String prefix, TransitionalUriWriter writer, String localName)
	{
		writer.writeStartElement(prefix, localName, null);
		// Written whether or not the attribute was present in the input or set.
		writer.writeMappedAttribute("value", value);
		writer.writeEndElement();
	}

	public final String getValue()
	{
		return value;
	}

	public final void setValue(String value)
	{
		this.value = value;
	}
}
