/*
 * Models a VML shape that wraps one image-data element and exposes it as attributes and one child
 * through IXmlWordProperties. Only id and style reach the output, followed by a fixed type
 * reference. Coordsize, filled and stroked are stored through their accessors, but getAttributes
 * does not read them.
 */
package com.belvovio.parser.internal.c.a.p.internal.doc.ml;

import com.belvovio.parser.internal.c.a.p.internal.collections.LineList;
import com.belvovio.parser.internal.c.a.p.internal.common.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.SystemArray;

public class Vshape  implements IXmlWordProperties 
{
	
	private com.belvovio.parser.internal.c.a.p.internal.doc.ml.VimageData imageData;

	public Vshape()
	{
	}

	public com.belvovio.parser.internal.c.a.p.internal.doc.ml.VimageData getImageData()
	{
		return imageData;
	}
	public void setImageData(com.belvovio.parser.internal.c.a.p.internal.doc.ml.VimageData value)
	{
		imageData = value;
	}

	public String getId()
	{
		return this.id;
	}
	public void setId(String value)
	{
		this.id = value;
	}

	public String getStyle()
	{
		return this.style;
	}
	public void setStyle(String value)
	{
		this.style = value;
	}

	public String getCoordsize()
	{
		return this.coordsize;
	}
	public void setCoordsize(String value)
	{
		this.coordsize = value;
	}

	public String getFilled()
	{
		return this.filled;
	}
	public void setFilled(String value)
	{
		this.filled = value;
	}

	/**
	 * The stroked value is kept in the scanEncoder field.
	 */
	public String getStroked()
	{
		return this.scanEncoder;
	}
	public void setStroked(String value)
	{
		this.scanEncoder = value;
	}
	public XmlWordAttribute[] getAttributes()	{
		LineList listAattr = new LineList();
		
		listAattr.add(new XmlWordAttribute("", "id", id, ""));
		listAattr.add(new XmlWordAttribute("", "style", style, ""));
		// The type value is a fixed literal, written unchanged for every shape.
		listAattr.add(new XmlWordAttribute("", "type", "#_x0000_t75", ""));
		
		// Turns the list into a typed XmlWordAttribute array through the helper classes; the order
		// stays id, style, type.
		XmlWordAttribute[] res = (XmlWordAttribute[]) SystemArray.wrap(listAattr.toArray(TypeHelper.typeOf(XmlWordAttribute.class)));
		return res;
	}
	public XmlWordElement[] getElements()
	{
		// The single child is always built from imageData, even while it is still null, and is
		// bound to the same URI as OpenXmlNamespaces.V.
		XmlWordElement[] resultElement = new XmlWordElement[] {
				new XmlWordElement("v","imagedata",imageData, "urn:schemas-microsoft-com:vml")
		};
		return resultElement;
	}

	private String id;
	private String style;
	private String coordsize;
	private String filled;
	private String scanEncoder;
}
