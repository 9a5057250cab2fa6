/*
 * Models shape locks: eleven on/off flags read from attributes and an optional extension list read
 * from a child element. Both constructors clear every flag to false. The reading constructor
 * parses attributes and then children. writeTo writes only the flags that are true, each as "1",
 * then the extension list if present. It declares the DrawingML namespace on the element when the
 * writer does not map it to prefix "a".
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class ShapeLocks3 extends OoxmlHelper
{
	private boolean noGroup;
	private boolean noSelect;
	private boolean noRot;
	private boolean noChangeAspect;
	private boolean noMove;
	private boolean noResize;
	private boolean noEditPoints;
	private boolean noAdjustHandles;
	private boolean noChangeArrowheads;
	private boolean noChangeShapeType;
	private boolean noCrop;
	/**
	 * Null unless set by a child element or setExtLst. A null list is skipped on write.
	 */
	private ExtensionList2 extLst;
	
	/**
	 * Indexes 0 to 10 are attribute names, matched in the attribute handler. Index 11, "extLst",
	 * is a child element name, matched only in the children handler, so an attribute named extLst
	 * is not used.
	 */
	private static final NameTable attributeNames = new NameTable(
		"noGrp",
		"noSelect",
		"noRot",
		"noChangeAspect",
		"noMove",
		"noResize",
		"noEditPoints",
		"noAdjustHandles",
		"noChangeArrowheads",
		"noChangeShapeType",
		"noCrop",
		"extLst");
	
	public ShapeLocks3(XmlReader2 reader)
	{
		resetFields();
		readAttributes(reader, new OoxmlHelper.AttributeHandler() 
		{
			@Override
			public boolean handle(String name, String value)
			{
				// An attribute name with no case returns false and leaves every flag unchanged.
				switch (attributeNames.indexOf(name))
				{
					case 0:
						noGroup = XmlConvert.parseBoolean(value);
						return true;
					case 1:
						noSelect = XmlConvert.parseBoolean(value);
						return true;
					case 2:
						noRot = XmlConvert.parseBoolean(value);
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
					case 6:
						noEditPoints = XmlConvert.parseBoolean(value);
						return true;
					case 7:
						noAdjustHandles = XmlConvert.parseBoolean(value);
						return true;
					case 8:
						noChangeArrowheads = XmlConvert.parseBoolean(value);
						return true;
					case 9:
						noChangeShapeType = XmlConvert.parseBoolean(value);
						return true;
					case 10:
						noCrop = XmlConvert.parseBoolean(value);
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
				// Compares the child's local name, so "a:extLst" and an unprefixed "extLst" both
				// reach case 11.
				switch (attributeNames.indexOf(reader.getLocalName()))
				{
					case 11:
						extLst = new ExtensionList2(reader);
						return true;
				}
				return false;
			}
		});
	}
	
	public ShapeLocks3()
	{
		resetFields();
	}
	
	/**
	 * extLst is not touched here, so it remains null until a child element or setter assigns it.
	 */
	private void resetFields()
	{
		noGroup = false;
		noSelect = false;
		noRot = false;
		noChangeAspect = false;
		noMove = false;
		noResize = false;
		noEditPoints = false;
		noAdjustHandles = false;
		noChangeArrowheads = false;
		noChangeShapeType = false;
		noCrop = false;
	}
	
	@Override
	public void writeTo(String elementName, TransitionalUriWriter writer, String prefix)
	{
		// If the writer does not already map the DrawingML namespace to "a", the namespace is
		// given explicitly so the element is written in it. Otherwise null is passed and the
		// current mapping is used.
		if (!"a".equals(writer.lookupPrefix("http://schemas.openxmlformats.org/drawingml/2006/main")))
			writer.writeStartElement(elementName, prefix, "http://schemas.openxmlformats.org/drawingml/2006/main");
		else
			writer.writeStartElement(elementName, prefix, null);
		// Only true flags produce output, so a false flag and a missing attribute are written the
		// same way.
		if (noGroup)
			writer.writeMappedAttribute("noGrp", noGroup ? "1" : "0");
		if (noSelect)
			writer.writeMappedAttribute("noSelect", noSelect ? "1" : "0");
		if (noRot)
			writer.writeMappedAttribute("noRot", noRot ? "1" : "0");
		if (noChangeAspect)
			writer.writeMappedAttribute("noChangeAspect", noChangeAspect ? "1" : "0");
		if (noMove)
			writer.writeMappedAttribute("noMove", noMove ? "1" : "0");
		if (noResize)
			writer.writeMappedAttribute("noResize", noResize ? "1" : "0");
		if (noEditPoints)
			writer.writeMappedAttribute("noEditPoints", noEditPoints ? "1" : "0");
		if (noAdjustHandles)
			writer.writeMappedAttribute("noAdjustHandles", noAdjustHandles ? "1" : "0");
		if (noChangeArrowheads)
			writer.writeMappedAttribute("noChangeArrowheads", noChangeArrowheads ? "1" : "0");
		if (noChangeShapeType)
			writer.writeMappedAttribute("noChangeShapeType", noChangeShapeType ? "1" : "0");
		if (noCrop)
			writer.writeMappedAttribute("noCrop", noCrop ? "1" : "0");
		// The extension list is written after all attributes, as the last content before the end
		// tag.
		if (extLst != null)
			extLst.writeTo("a", writer, "extLst");
		writer.writeEndElement();
	}
	
	/**
	 * Casts to ExtensionList2. An ExtensionBase of another type throws ClassCastException, while
	 * null removes the list.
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
	 * Setting false causes the "noGrp" attribute to be left out on write.
	 */
	public final void setNoGroup(boolean noGroup)
	{
		this.noGroup = noGroup;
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
         * Lock Rotation
         */
	
	public final boolean getNoRot()
	{
		return noRot;
	}
	
	public final void setNoRot(boolean noRot)
	{
		this.noRot = noRot;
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
         * Lock Shape Geometry Editing
         */
	
	public final boolean getNoEditPoints()
	{
		return noEditPoints;
	}
	
	public final void setNoEditPoints(boolean noEditPoints)
	{
		this.noEditPoints = noEditPoints;
	}
	
	/**
         * Lock Adjustment Handles
         */
	
	public final boolean getNoAdjustHandles()
	{
		return noAdjustHandles;
	}
	
	public final void setNoAdjustHandles(boolean noAdjustHandles)
	{
		this.noAdjustHandles = noAdjustHandles;
	}
	
	/**
         * Lock Arrowhead Changes
         */
	
	public final boolean getNoChangeArrowheads()
	{
		return noChangeArrowheads;
	}
	
	public final void setNoChangeArrowheads(boolean noChangeArrowheads)
	{
		this.noChangeArrowheads = noChangeArrowheads;
	}
	
	/**
         * Lock Shape Changes
         */
	
	public final boolean getNoChangeShapeType()
	{
		return noChangeShapeType;
	}
	
	public final void setNoChangeShapeType(boolean noChangeShapeType)
	{
		this.noChangeShapeType = noChangeShapeType;
	}
	
	/**
         * Lock Image Cropping
         */
	
	public final boolean getNoCrop()
	{
		return noCrop;
	}
	
	/**
	 * The flag only changes output: true adds noCrop="1" and false omits it.
	 */
	public final void setNoCrop(boolean noCrop)
	{
		this.noCrop = noCrop;
	}
	
	/**
         * Extensibility
         */
	
	public final ExtensionBase getExtLst()
	{
		// Returns null when no extension list has been read or set.
		return extLst;
	}
}
