/*
 * Exposes the content, http-equiv, name and scheme attributes of a meta element as string
 * properties. Each getter returns an empty string when its attribute is absent, and each setter
 * writes straight through to the attribute. The element drops out of visitor traversal entirely.
 */
package com.belvovio.parser.internal.c.a.s.internal.html2;

import com.belvovio.parser.internal.c.a.s.ms.System.StringExtensions;
import com.belvovio.parser.internal.c.a.s.internal.dom.XmlDocument2;
import com.belvovio.parser.internal.c.a.s.internal.dom.XmlQualifiedName;
import com.belvovio.parser.internal.markup.css.NodeVisitor;
import com.belvovio.parser.internal.markup.css.StyledElement;

public class HtmlMetaElement extends StyledElement
{
	public HtmlMetaElement(XmlQualifiedName name , XmlDocument2 document)
	{
		super(name, document);
	}

	public final String getContent()
	{
		return getStringAttribute("content", StringExtensions.Empty);
	}

	public final void setContent(String value)
	{
		setStringAttribute("content", value);
	}

	public final String getHttpEquiv()
	{
		return getStringAttribute("http-equiv", StringExtensions.Empty);
	}

	public final void setHttpEquiv(String value)
	{
		setStringAttribute("http-equiv", value);
	}

	public final String getNameAttribute()
	{
		return getStringAttribute("name", StringExtensions.Empty);
	}

	public final void setNameAttribute(String value)
	{
		setStringAttribute("name", value);
	}

	public final String getScheme()
	{
		return getStringAttribute("scheme", StringExtensions.Empty);
	}

	public final void setScheme(String value)
	{
		setStringAttribute("scheme", value);
	}

	/**
	 * Because acceptChildren is not called either, any nodes beneath this element are skipped
	 * along with it.
	 */
	@Override
	public void accept(NodeVisitor v)
	{
		// Meta elements are not visited.
	}
}
