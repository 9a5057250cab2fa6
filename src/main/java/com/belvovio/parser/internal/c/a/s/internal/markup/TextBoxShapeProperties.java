package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.exceptions.Exception;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

/**
 Shape properties holding the text box flag, the shape locks and an extension list.
 */
public class TextBoxShapeProperties extends OoxmlHelper
{
	/**
	 True if this is a text box.
	 */
	private boolean txBox;
	
	/**
	 Shape Locks
	 */
	private ShapeLocks2 spLocks;
	
	/**
	 Shape Non-Visual Extension List
	 */
	private ExtensionList2 extLst;
	
	/**
	 * Attribute and child names; index 0 is the only attribute, 1 and 2 are the children read by
	 * the child handler.
	 */
	private static final NameTable NAMES;
	
	/**
	 Initializes a new instance of the TextBoxShapeProperties class.
	 */
	public TextBoxShapeProperties() 
	{
		resetDefaults();
	}
	
	/**
	 Resets the defaults for this object.
	 */
	private void resetDefaults() 
	{
		txBox = false;
	}
	
	@Override
	public void writeElement(String prefix, TransitionalUriWriter writer, String localName) 
	{
		writer.writeStartElement(prefix, localName, null);
		// Written as "1" only when set; false is the default and is omitted.
		if (txBox)
			writer.writeMappedAttribute("txBox", txBox ? "1" : "0");
		if (spLocks != null)
			spLocks.writeElement("a", writer, "spLocks");
		if (extLst != null)
			extLst.writeElement("a", writer, "extLst");
		writer.writeEndElement();
	}
	
	/**
	 Initializes a new instance of the TextBoxShapeProperties class.
	 
	 @param reader The XML reader.
	 */
	public TextBoxShapeProperties(final XmlReader2 reader) 
	{
		resetDefaults();
		readAttributes(reader, new AttributeHandler()
		{
			@Override
			public boolean handle(String name, String value) 
			{
				switch (NAMES.indexOf(name))
				{
					case 0:
						txBox = XmlConvert.toBoolean(value);
						return true;
				}
				return false;
			}
		});
		// An spLocks or extLst child that appears twice replaces the earlier one without error,
		// unlike createSpLocks.
		readChildren(reader, new ElementHandler()
		{
			@Override
			public boolean handle(XmlReader2 childReader) 
			{
				switch (NAMES.indexOf(reader.getName()))
				{
					case 1:
						spLocks = new ShapeLocks2(reader);
						break;
					case 2:
						extLst = new ExtensionList2(reader);
						break;
					default:
						return false;
				}
				return true;
			}
		});
	}
	
	/**
	 Creates the shape locks.
	 
	 @return Shape locks.
	 */
	public final ShapeLocks2 createSpLocks() 
	{
		// Only one spLocks element is allowed; a second create call throws instead of replacing
		// the existing one.
		if (spLocks != null)
			throw new Exception("Only one <spLocks> element can be added.");
		spLocks = new ShapeLocks2();
		return spLocks;
	}
	
	/**
	 Sets the extension list.
	 */
	public final void setExtLst(ExtensionBase value) 
	{
		// Accepts the base type but casts, so any value that is not an ExtensionList2 throws
		// ClassCastException; null clears the list.
		extLst = (ExtensionList2)value;
	}
	
	/**
	 True if this is a text box.
	 */
	public final boolean isTxBox() 
	{
		return txBox;
	}
	
	public final void setTxBox(boolean value) 
	{
		txBox = value;
	}
	
	/**
	 Shape Locks
	 */
	public final ShapeLocks2 getSpLocks() 
	{
		return spLocks;
	}
	
	/**
	 Shape Non-Visual Extension List
	 */
	public final ExtensionBase getExtLst() 
	{
		return extLst;
	}
	
	static 
	{
		NAMES = new NameTable("txBox", "spLocks", "extLst");
	}
}
