/*
 * Models group shape locks: six on/off flags read from attributes and an optional extension list
 * read from a child element. Both constructors clear the flags. The reading constructor then
 * handles attributes first and children second. writeTo emits only the flags that are true,
 * followed by the extension list if present. It declares the DrawingML namespace on the element
 * when the writer does not already map it to "a".
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class GroupShapeLocks2 extends OoxmlHelper
{
	private boolean noGroup;
	private boolean noDrilldown;
	private boolean noSelect;
	private boolean noChangeAspect;
	private boolean noMove;
	private boolean noResize;
	/**
	 * Stays null unless read from a child element or given through setExtLst. writeTo skips it
	 * when null.
	 */
	private ExtensionList2 extLst;
	
	/**
	 * Indexes 0 to 5 are attribute names. Index 6, "extLst", is matched only against child element
	 * names in the children handler.
	 */
	private static final NameTable attributeNames = new NameTable(
		"noGrp",
		"noDrilldown",
		"noSelect",
		"noChangeAspect",
		"noMove",
		"noResize",
		"extLst");
	
	public GroupShapeLocks2(XmlReader2 reader)
	{
		resetFields();
		readAttributes(reader, new OoxmlHelper.AttributeHandler() 
		{
			@Override
			public boolean handle(String name, String value)
			{
				switch (attributeNames.indexOf(name))
				{
					case 0:
						// Each flag takes its value from the attribute as XmlConvert parses it;
						// absent attributes keep the false value set by resetFields.
						noGroup = XmlConvert.parseBoolean(value);
						return true;
					case 1:
						noDrilldown = XmlConvert.parseBoolean(value);
						return true;
					case 2:
						noSelect = XmlConvert.parseBoolean(value);
						return true;
					case 3:
						noChangeAspect = XmlConvert.parseBoolean(value);
						return true;
					case 4:
						noMove = XmlConvert.parseBoolean(value);
						return true;
					case 5:
						noResize = XmlConvert.parseBoolean(value);
						return true;
				}
				return false;
			}
		});
		readChildren(reader, new OoxmlHelper.ElementHandler() 
		{
			@Override
			public boolean handle(XmlReader2 child)
			{
				// Matches on the local name, so an extLst child is found whatever prefix it
				// carries.
				switch (attributeNames.indexOf(reader.getLocalName()))
				{
					case 6:
						extLst = new ExtensionList2(reader);
						return true;
				}
				return false;
			}
		});
	}
	
	public GroupShapeLocks2()
	{
		resetFields();
	}
	
	/**
	 * extLst is left out of the reset, so it keeps its null default.
	 */
	private void resetFields()
	{
		noGroup = false;
		noDrilldown = false;
		noSelect = false;
		noChangeAspect = false;
		noMove = false;
		noResize = false;
	}
	
	@Override
	public void writeTo(String elementName, TransitionalUriWriter writer, String prefix)
	{
		// When the writer has no "a" prefix for the DrawingML namespace, that namespace is passed
		// so the element is placed in it. Otherwise null is passed and the existing binding
		// applies.
		if (!"a".equals(writer.lookupPrefix("http://schemas.openxmlformats.org/drawingml/2006/main")))
			writer.writeStartElement(elementName, prefix, "http://schemas.openxmlformats.org/drawingml/2006/main");
		else
			writer.writeStartElement(elementName, prefix, null);
		// A false flag is never written, and a true one is always written as "1". The same holds
		// for each flag below.
		if (noGroup)
			writer.writeMappedAttribute("noGrp", noGroup ? "1" : "0");
		if (noDrilldown)
			writer.writeMappedAttribute("noDrilldown", noDrilldown ? "1" : "0");
		if (noSelect)
			writer.writeMappedAttribute("noSelect", noSelect ? "1" : "0");
		if (noChangeAspect)
			writer.writeMappedAttribute("noChangeAspect", noChangeAspect ? "1" : "0");
		if (noMove)
			writer.writeMappedAttribute("noMove", noMove ? "1" : "0");
		if (noResize)
			writer.writeMappedAttribute("noResize", noResize ? "1" : "0");
		if (extLst != null)
			extLst.writeTo("a", writer, "extLst");
		writer.writeEndElement();
	}
	
	/**
	 * Casts to ExtensionList2, so passing any other ExtensionBase subtype throws
	 * ClassCastException. Passing null clears the list.
	 */
	public final void setExtLst(ExtensionBase extLst)
	{
		this.extLst = (ExtensionList2)extLst;
	}
	
	/**
         * Whether To Disallow Shape Grouping
         */
	
	public final boolean getNoGroup()
	{
		return noGroup;
	}
	
	/**
	 * Setting false makes writeTo omit the "noGrp" attribute.
	 */
	public final void setNoGroup(boolean noGroup)
	{
		this.noGroup = noGroup;
	}
	
	/**
         * Lock Drilldown
         */
	
	public final boolean getNoDrilldown()
	{
		return noDrilldown;
	}
	
	public final void setNoDrilldown(boolean noDrilldown)
	{
		this.noDrilldown = noDrilldown;
	}
	
	/**
         * Lock Shape Selection
         */
	
	public final boolean getNoSelect()
	{
		return noSelect;
	}
	
	public final void setNoSelect(boolean noSelect)
	{
		this.noSelect = noSelect;
	}
	
	/**
         * Lock Aspect Ratio
         */
	
	public final boolean getNoChangeAspect()
	{
		return noChangeAspect;
	}
	
	public final void setNoChangeAspect(boolean noChangeAspect)
	{
		this.noChangeAspect = noChangeAspect;
	}
	
	/**
         * Lock Position Movement
         */
	
	public final boolean getNoMove()
	{
		return noMove;
	}
	
	public final void setNoMove(boolean noMove)
	{
		this.noMove = noMove;
	}
	
	/**
         * Lock Size Changes
         */
	
	public final boolean getNoResize()
	{
		return noResize;
	}
	
	public final void setNoResize(boolean noResize)
	{
		this.noResize = noResize;
	}
	
	/**
         * Extensibility
         */
	
	public final ExtensionBase getExtLst()
	{
		// Returns null when no extension list was read or set.
		return extLst;
	}
}
