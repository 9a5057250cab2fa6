/*
 * Parses and writes back a header/footer element made of three boolean attributes and six optional
 * text children. Both constructors first apply defaults through initDefaults. The reader
 * constructor then lets readAttributes and readChildren resolve each name through one shared
 * NameTable, where indices 0 to 2 are attributes and 3 to 8 are child elements. writeTo emits only
 * the attributes that differ from the defaults and only the text children that were set, so a
 * parsed element with default flags is written back without those attributes.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public  class HeaderFooter5 extends OoxmlHelper
{
	
	private boolean alignWithMargins;
	
	private boolean differentOddEven;
	
	private boolean differentFirst;
	
	private String oddHeader;
	
	private String oddFooter;
	
	private String evenHeader;
	
	private String evenFooter;
	
	private String firstHeader;
	
	private String firstFooter;
	
	/**
	 * Holds attribute names and child element names in a single table. Each handler switches on a
	 * name's position in it, so the order of the constructor arguments fixes every case number.
	 */
	private final static NameTable attributeNames;
	
	static {
		String alignWithMarginsName = "alignWithMargins";
		String differentOddEvenName = "differentOddEven";
		String differentFirstName = "differentFirst";
		String oddHeaderName = "oddHeader";
		String oddFooterName = "oddFooter";
		String evenHeaderName = "evenHeader";
		String evenFooterName = "evenFooter";
		String firstHeaderName = "firstHeader";
		// The order here must match the case labels, for example "evenHeader" at index 5 and
		// "firstFooter" at index 8; moving a name would send its value to a different field.
		attributeNames = new NameTable(alignWithMarginsName, differentOddEvenName, differentFirstName, oddHeaderName, oddFooterName, evenHeaderName, evenFooterName, firstHeaderName, 
				"firstFooter");
	}
	
	
	/** 
	 Initializes a new instance of the class.
	*/
	public HeaderFooter5()
	{
		initDefaults();
	}
	
	/** 
	 Initializes a new instance of the class.
	 
	 @param reader The source document reader.
	*/
	public HeaderFooter5(XmlReader2 reader)
	{
		// Defaults are set before attributes are read, so any attribute absent from the markup
		// keeps its default: alignWithMargins stays true and the other two flags stay false.
		initDefaults();
		readAttributes(reader, new AttributeHandler() {
		/** 
		 Invokes an attribute handler.
		 
		 @param name The name of the attribute.
		 @param value The attribute value.
		 @return A value indicating whether the attribute was successfully handled.
		*/
		@Override
		public boolean handle(String name, String value)
		{
			NameTable names = attributeNames;
			// Only indices 0 to 2 are treated as attributes. A name matching a text child, or a
			// name not in the table, returns false to report the attribute as unhandled.
			switch(names.indexOf(name))
			{
				case 0:
					alignWithMargins = com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert.toBoolean(value);
					return true;
				case 1:
					differentOddEven = com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert.toBoolean(value);
					return true;
				case 2:
					differentFirst = com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert.toBoolean(value);
					return true;
				default:
					return false;
			}
		}
	});
		readChildren(reader, new ElementHandler() {
		/** 
		 Invokes a child element handler.
		 
		 @param current The reader argument of the handler; the element is read from the constructor's reader.
		 @return A value indicating whether a child element was successfully handled.
		*/
		@Override
		public boolean handle(XmlReader2 current)
		{
			NameTable names = attributeNames;
			String localName = reader.getLocalName();
			// node type 15 is the end element
			switch(names.indexOf(localName))
			{
				// Each text case first reads the element's string. When the element is neither
				// empty nor at end of input, it keeps advancing and appending readString results
				// until the reader sits on an end element, so text split over several nodes ends
				// up in one value.
				case 3:
				{
					oddHeader = reader.readString();
					if (!reader.isEmptyElement() && !reader.isEof())
					{
						while (reader.getNodeType() != 15)
						{
							reader.read();
							oddHeader = com.belvovio.parser.internal.c.a.s.ms.System.Strings.concat(oddHeader, reader.readString());
						}
					}
					
					break;
				}
				case 4:
				{
					oddFooter = reader.readString();
					if (!reader.isEmptyElement() && !reader.isEof())
					{
						while (reader.getNodeType() != 15)
						{
							reader.read();
							oddFooter = com.belvovio.parser.internal.c.a.s.ms.System.Strings.concat(oddFooter, reader.readString());
						}
					}
					
					break;
				}
				case 5:
				{
					evenHeader = reader.readString();
					if (!reader.isEmptyElement() && !reader.isEof())
					{
						while (reader.getNodeType() != 15)
						{
							reader.read();
							evenHeader = com.belvovio.parser.internal.c.a.s.ms.System.Strings.concat(evenHeader, reader.readString());
						}
					}
					
					break;
				}
				case 6:
				{
					evenFooter = reader.readString();
					if (!reader.isEmptyElement() && !reader.isEof())
					{
						while (reader.getNodeType() != 15)
						{
							reader.read();
							evenFooter = com.belvovio.parser.internal.c.a.s.ms.System.Strings.concat(evenFooter, reader.readString());
						}
					}
					
					break;
				}
				case 7:
				{
					firstHeader = reader.readString();
					if (!reader.isEmptyElement() && !reader.isEof())
					{
						while (reader.getNodeType() != 15)
						{
							reader.read();
							firstHeader = com.belvovio.parser.internal.c.a.s.ms.System.Strings.concat(firstHeader, reader.readString());
						}
					}
					
					break;
				}
				case 8:
				{
					firstFooter = reader.readString();
					if (!reader.isEmptyElement() && !reader.isEof())
					{
						while (reader.getNodeType() != 15)
						{
							reader.read();
							firstFooter = com.belvovio.parser.internal.c.a.s.ms.System.Strings.concat(firstFooter, reader.readString());
						}
					}
					
					break;
				}
				default:
					return false;
			}
			
			return true;
		}
	});
	}
	
	/**
	 * Sets the values that writeTo compares against; changing a default here also changes which
	 * attribute values are left out on output.
	 */
	private void initDefaults()
	{
		alignWithMargins = true;
		differentOddEven = false;
		differentFirst = false;
	}
	
	/** 
	 Writes the element markup to a specified writer instance.
	 
	 @param prefix The associated mnemonic.
	 @param writer The markup writer.
	 @param localName The name of the XML element, without namespace.
	*/
	@Override
	public void writeTo(String prefix, TransitionalUriWriter writer, String localName)
	{
		writer.writeStartElement(prefix, localName, null);
		// alignWithMargins is written only when false, and then always as "0"; the two flags below
		// are written only when true, as "1". For example, reading alignWithMargins="0" stores
		// false and writes alignWithMargins="0" back, while reading "1" writes nothing.
		if (!alignWithMargins)
		{
			writer.writeMappedAttribute("alignWithMargins", alignWithMargins ? "1" : "0");
		}
		
		if (differentOddEven)
		{
			writer.writeMappedAttribute("differentOddEven", differentOddEven ? "1" : "0");
		}
		
		if (differentFirst)
		{
			writer.writeMappedAttribute("differentFirst", differentFirst ? "1" : "0");
		}
		
		// Text children are written with the "cx" prefix in a fixed order (odd, even, first) and
		// only when their field is non-null, so a child that never appeared on input is not
		// written as an empty element.
		if (oddHeader != null)
		{
			writeTextValue("cx", writer, "oddHeader", oddHeader, false);
		}
		
		if (oddFooter != null)
		{
			writeTextValue("cx", writer, "oddFooter", oddFooter, false);
		}
		
		if (evenHeader != null)
		{
			writeTextValue("cx", writer, "evenHeader", evenHeader, false);
		}
		
		if (evenFooter != null)
		{
			writeTextValue("cx", writer, "evenFooter", evenFooter, false);
		}
		
		if (firstHeader != null)
		{
			writeTextValue("cx", writer, "firstHeader", firstHeader, false);
		}
		
		if (firstFooter != null)
		{
			writeTextValue("cx", writer, "firstFooter", firstFooter, false);
		}
		
		writer.writeEndElement();
	}
}
