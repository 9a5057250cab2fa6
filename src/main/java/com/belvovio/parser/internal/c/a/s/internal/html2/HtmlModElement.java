/*
 * Exposes the cite and datetime attributes as strings that default to empty, and takes part in
 * visitor traversal as a full node.
 */
package com.belvovio.parser.internal.c.a.s.internal.html2;

import com.belvovio.parser.internal.c.a.s.ms.System.StringExtensions;
import com.belvovio.parser.internal.c.a.s.internal.dom.XmlDocument2;
import com.belvovio.parser.internal.c.a.s.internal.dom.XmlQualifiedName;
import com.belvovio.parser.internal.markup.css.NodeVisitor;
import com.belvovio.parser.internal.markup.css.StyledElement;

public class HtmlModElement extends StyledElement
{
	public HtmlModElement(XmlQualifiedName name , XmlDocument2 document)
	{
		super(name, document);
	}

	public final String getCite()
	{
		return getStringAttribute("cite", StringExtensions.Empty);
	}

	public final void setCite(String value)
	{
		setStringAttribute("cite", value);
	}

	public final String getDateTime()
	{
		return getStringAttribute("datetime", StringExtensions.Empty);
	}

	public final void setDateTime(String value)
	{
		setStringAttribute("datetime", value);
	}

	/**
	 * Visitors see this element before its children and are told it is left after them, so a
	 * visitor can bracket the child output, e.g. open on visit and close on leave.
	 */
	@Override
	public void accept(NodeVisitor v)
	{
		v.visit(this);
		acceptChildren(v);
		v.leave(this);
	}
}
