/*
 * Models a map element that exposes its name attribute and the AREA elements beneath it. Like the
 * head element, it passes visitors straight to its children and is never itself visited.
 */
package com.belvovio.parser.internal.c.a.s.internal.html2;

import com.belvovio.parser.internal.c.a.s.ms.System.StringExtensions;
import com.belvovio.parser.internal.c.a.s.internal.dom.XmlDocument2;
import com.belvovio.parser.internal.c.a.s.internal.dom.XmlQualifiedName;
import com.belvovio.parser.internal.markup.css.NodeVisitor;
import com.belvovio.parser.internal.markup.css.StyledElement;

public class HtmlMapElement extends StyledElement
{
	public HtmlMapElement(XmlQualifiedName name , XmlDocument2 document)
	{
		super(name, document);
	}

	/**
	 * Each call runs a new tag-name lookup for AREA elements and wraps the result in a new
	 * collection object.
	 */
	public final CellNode getAreas()
	{
		return new HtmlElementCollection2(getElementsByTagName("AREA"));
	}

	public final String getNameAttribute()
	{
		return getStringAttribute("name", StringExtensions.Empty);
	}

	public final void setNameAttribute(String value)
	{
		setStringAttribute("name", value);
	}

	@Override
	public void accept(NodeVisitor v)
	{
		acceptChildren(v);
	}
}
