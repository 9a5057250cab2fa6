package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

/**
 * Holds one integer w:val attribute; the name table lists it as "w_Val", which is what indexOf is
 * matched against.
 */
public class IntValue4 extends OoxmlHelper
{

	private static final NameTable attributeNames = new NameTable("w_Val");
	private int value;

	/** 
	 Initializes a new instance of the <see cref="IntValue4"/> class.
	 
	 @param reader The reader.
	*/
	public IntValue4(XmlReader2 reader)
	{
		readAttributes(reader, new AttributeHandler()
		{
			@Override
			public boolean handle(String localName, String value)
			{
				switch (attributeNames.indexOf(localName))
				{
					case 0:
						{
							// XmlConvert.parseInt handles the conversion, so how non-numeric input
							// is treated depends on it.
							IntValue4.this.value = XmlConvert.parseInt(value);
							return true;
						}
					default:
						{
							return false;
						}
				}
			}
		});
		skipElement(reader);
	}

	/** 
	 Initializes a new instance of the <see cref="IntValue4"/> class.
	*/
	public IntValue4()
	{
	}

	/** 
	 Writes this element and all children to XML writer.
	 
	 @param prefix The namespace prefix, 
	 @param writer The writer.
	 @param localName Local name of the element.
	*/
	@Override
	public void writeTo(String prefix, TransitionalUriWriter writer, String localName)
	{
		writer.writeStartElement(prefix, localName, null);
		// Always written; an instance built without a reader writes 0.
		writer.writeMappedAttribute("w:val", XmlConvert.toString(value));
		writer.writeEndElement();
	}
}
