package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

/**
 * Holds the single char attribute of an element and ignores its children.
 */
public class CharElement extends OoxmlHelper
{

	private static final NameTable attributeNames = new NameTable("char");
	private String value;

	/** 
	 Gets the value.
	 
	 @return The value.
	*/
	public final String getValue()
	{
		return value;
	}

	/** 
	 Sets the value.
	 
	 @param value The value.
	*/
	public final void setValue(String value)
	{
		this.value = value;
	}

	/** 
	 Initializes a new instance of the <see cref="CharElement"/> class.
	 
	 @param reader The reader.
	*/
	public CharElement(XmlReader2 reader)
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
							CharElement.this.value = value;
							return true;
						}
					default:
						{
							return false;
						}
				}
			}
		});
		// Moves the reader past this element and any content so the caller resumes at the next
		// sibling.
		skipElement(reader);
	}

	/** 
	 Initializes a new instance of the <see cref="CharElement"/> class.
	*/
	public CharElement()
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
		// The attribute is written even when value is null.
		writer.writeMappedAttribute("char", value);
		writer.writeEndElement();
	}
}
