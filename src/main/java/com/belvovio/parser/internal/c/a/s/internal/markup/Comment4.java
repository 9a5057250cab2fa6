package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.Cultures;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.DateTime2;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

/**
 * Comment element with author id, timestamp, index, position, text and an optional extension list.
 */
public  class Comment4 extends OoxmlHelper
{
	
	private long authorId;
	
	private DateTime2 dt = new DateTime2();
	
	private long idx;
	
	private com.belvovio.parser.internal.c.a.s.internal.markup.OffsetElement pos;
	
	private String text;
	
	private com.belvovio.parser.internal.c.a.s.internal.markup.ModExtensionList extLst;
	
	/**
	 * The minimum DateTime2 serves as the "not set" value: when dt still equals it, writeTo leaves
	 * out the dt attribute.
	 */
	public final static DateTime2 epochDate;
	
	/**
	 * Indices 0 to 2 are attribute names and 3 to 5 are child element names, which the two
	 * handlers use separately.
	 */
	private final static NameTable attributeNames;
	
	static {
		// Copied so the shared constant is not an alias of DateTime2.MIN_VALUE.
		epochDate = DateTime2.MIN_VALUE.copy();
		String authorIdName = "authorId";
		String dtName = "dt";
		String idxName = "idx";
		String posName = "pos";
		String textName = "text";
		attributeNames = new NameTable(authorIdName, dtName, idxName, posName, textName, "extLst");
	}
	
	
	/** 
	 Initializes a new instance of the class.
	*/
	public Comment4()
	{
		initEpoch();
		pos = new com.belvovio.parser.internal.c.a.s.internal.markup.OffsetElement();
	}
	
	/** 
	 Initializes a new instance of the class.
	 
	 @param reader The source document reader.
	*/
	public Comment4(com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2 reader)
	{
		initEpoch();
		readAttributes(reader, new OoxmlHelper.AttributeHandler() {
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
			switch(names.indexOf(name))
			{
				case 0:
					authorId = OoxmlHelper.parseUnsignedInt(value);
					return true;
				case 1:
					// The parsed value is copied into the existing dt instance instead of
					// replacing the reference, so a DateTime2 returned earlier by getDt sees the
					// change.
					DateTime2.parse(value, Cultures.getInvariantCulture(), 16).copyTo(dt);
					return true;
				case 2:
					idx = OoxmlHelper.parseUnsignedInt(value);
					return true;
				default:
					return false;
			}
		}
	});
		readChildren(reader, new OoxmlHelper.ElementHandler() {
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
			switch(names.indexOf(localName))
			{
				case 3:
					pos = new com.belvovio.parser.internal.c.a.s.internal.markup.OffsetElement(reader);
					break;
				case 4:
				{
					// Text split across several nodes is joined by reading and concatenating until
					// the end element is reached; the loop is skipped for an empty element and at
					// end of input.
					text = reader.readString();
					if (!reader.isEmptyElement() && !reader.isEof())
					{
						// node type 15 is the end element
						while (reader.getNodeType() != 15)
						{
							reader.read();
							text = com.belvovio.parser.internal.c.a.s.ms.System.Strings.concat(text, reader.readString());
						}
					}
					
					break;
				}
				case 5:
					extLst = new com.belvovio.parser.internal.c.a.s.internal.markup.ModExtensionList(reader);
					break;
				default:
					return false;
			}
			
			return true;
		}
	});
	}
	
	private void initEpoch()
	{
		epochDate.copyTo(dt);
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
		writer.writeMappedAttribute("authorId", com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert.toString(authorId));
		if (DateTime2.notEquals(dt, epochDate))
		{
			writer.writeMappedAttribute("dt", com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert.formatDateTime(dt.copy(), "yyyy-MM-ddTHH:mm:ss.fffffffK"));
		}
		
		writer.writeMappedAttribute("idx", com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert.toString(idx));
		// pos is set by the default constructor, but when reading it stays null unless a pos child
		// is present, and this call does not check for null.
		pos.writeTo("p", writer, "pos");
		writeTextValue("p", writer, "text", text, false);
		if (extLst != null)
		{
			extLst.writeElement("p", writer, "extLst");
		}
		
		writer.writeEndElement();
	}
	
	public final void setExtLst(ExtensionBase value)
	{
		extLst = (com.belvovio.parser.internal.c.a.s.internal.markup.ModExtensionList)value;
	}
	
	public final long getAuthorId()
	{
		return authorId;
	}
	
	public final void setAuthorId(long value)
	{
		authorId = value;
	}
	
	public final DateTime2 getDt()
	{
		return dt;
	}
	
	public final void setDt(DateTime2 value)
	{
		// Copies into the held instance, so the caller's object is not kept and later changes to
		// it have no effect here.
		value.copyTo(dt);
	}
	
	public final long getIdx()
	{
		return idx;
	}
	
	public final void setIdx(long value)
	{
		idx = value;
	}
	
	public final com.belvovio.parser.internal.c.a.s.internal.markup.OffsetElement getPos()
	{
		return pos;
	}
	
	public final String getText()
	{
		return text;
	}
	
	public final void setText(String value)
	{
		text = value;
	}
	
	public final com.belvovio.parser.internal.c.a.s.internal.markup.ExtensionBase getExtLst()
	{
		return extLst;
	}
}
