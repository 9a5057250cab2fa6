/*
 * Models a VML image-data element and hands it to an XML writer through the IXmlWordProperties
 * pair getAttributes and getElements. The image is named either by a relationship id, written as
 * r:id in the relationships namespace, or by a direct src path. A title goes next to it, and the
 * element has no children.
 */
package com.belvovio.parser.internal.c.a.p.internal.doc.ml;

import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;

public class VimageData implements IXmlWordProperties 
{ 
	private String id;
	private String src;
	private String title;

	public VimageData()
	{
		this.id = null;
	}

	public String getId()
	{
		return this.id;
	}
	public void setId(String value)
	{
		this.id = value;
	}

	public String getSrc()
	{
		return this.src;
	}
	public void setSrc(String value)
	{
		this.src = value;
	}

	public String getTitle()
	{
		return this.title;
	}
	public void setTitle(String value)
	{
		this.title = value;
	}

	/**
	 * Builds exactly two attributes in this order: first r:id or src, then title. Title is added
	 * even when it is null.
	 */
	public XmlWordAttribute[] getAttributes()
	{
		GenericList<XmlWordAttribute> attrs = new GenericList<XmlWordAttribute>();

		// a relationship id takes precedence over a direct source
		if ((this.id != null) && (this.id.length() > 0))
		{
			XmlWordAttribute xwa = new XmlWordAttribute("id", this.id);
			xwa.setNs(OpenXmlNamespaces.R);
			xwa.setPrefix("r");
			attrs.addItem(xwa);
		}
		else
		{
			// Reached when id is null or empty; src is written as it is, even if it was never set.
			XmlWordAttribute xwa = new XmlWordAttribute("src", this.src);
			xwa.setPrefix("");
			attrs.addItem(xwa);
		}

		attrs.addItem(new XmlWordAttribute("o","title", this.title, ""));

		// Copies the list into a plain array and keeps the insertion order.
		XmlWordAttribute[] attrsArr = new XmlWordAttribute[attrs.size()];
		for (int i = 0; i < attrs.size(); i++) 
		{
			attrsArr[i] = (XmlWordAttribute)attrs.get_Item(i);
		}

		return attrsArr;
	}
	public XmlWordElement[] getElements()
	{
		return new XmlWordElement[0];
	}
}
