/*
 * Models a block of binary data carried as text. The name and an xml:space setting become
 * attributes, and the data string becomes the single child through an element with an empty name.
 */
package com.belvovio.parser.internal.c.a.p.internal.doc.ml;

import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;

public class WbinData implements IXmlWordProperties 
{
	private String name;
	private String space;
	private String binData;

	public WbinData()
	{
	}

	public String getName()
	{
		return this.name;
	}
	public void setName(String value)
	{
		this.name = value;
	}

	public String getSpace()
	{
		return this.space;
	}
	public void setSpace(String value)
	{
		this.space = value;
	}

	public String getBinData()
	{
		return this.binData;
	}
	public void setBinData(String value)
	{
		this.binData = value;
	}
	
	public XmlWordAttribute[] getAttributes()
	{
		GenericList<XmlWordAttribute> attrs = new GenericList<XmlWordAttribute>();

		attrs.addItem(new XmlWordAttribute("name", this.name));
		// xml:space is passed as the full qualified name with empty arguments on both sides; the
		// xml prefix is predeclared in XML and needs no binding.
		attrs.addItem(new XmlWordAttribute("","xml:space", this.space, ""));
		
		XmlWordAttribute[] attrsArr = new XmlWordAttribute[attrs.size()];
		for (int i = 0; i < attrs.size(); i++)
		{
			attrsArr[i] = (XmlWordAttribute) attrs.get_Item(i);
		}

		return attrsArr;
	}
	public XmlWordElement[] getElements()
	{
		// Exactly one element with an empty name carries binData, and it is created even when
		// binData is null.
		return new XmlWordElement[] {
				new XmlWordElement("",binData)
		};
	}
}
