package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

/**
 * Holds a w:val attribute parsed as an Alignment2 code, with 0 as the default.
 */
public class PatternValue extends OoxmlHelper
{

	private static final NameTable attributeNames = new NameTable("w_Val");
	private int value;

	/** 
	 Initializes a new instance of the <see cref="PatternValue"/> class.
	 
	 @param reader The reader.
	*/
	public PatternValue(XmlReader2 reader)
	{
		initDefaults();
		readAttributes(reader, new AttributeHandler()
		{
			@Override
			public boolean handle(String localName, String value)
			{
				switch (attributeNames.indexOf(localName))
				{
					case 0:
						{
							// The string is mapped to an integer code here, and formatAlignment
							// maps it back in writeTo.
							PatternValue.this.value = Alignment2.parseAlignment(value);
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
	 Initializes a new instance of the <see cref="PatternValue"/> class.
	*/
	public PatternValue()
	{
		initDefaults();
	}

	private void initDefaults()
	{
		this.value = 0;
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
		// Always written; when the attribute was absent, the default 0 is formatted.
		writer.writeMappedAttribute("w:val", Alignment2.formatAlignment(this.value));
		writer.writeEndElement();
	}
}
