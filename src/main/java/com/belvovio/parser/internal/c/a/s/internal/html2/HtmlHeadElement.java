/*
 * Models a head element as a styled element whose only own property is the profile attribute, read
 * with an empty-string default when absent. During visitor traversal it forwards to its children
 * without calling visit or leave on itself.
 */
package com.belvovio.parser.internal.c.a.s.internal.html2;

import com.belvovio.parser.internal.c.a.s.ms.System.StringExtensions;
import com.belvovio.parser.internal.c.a.s.internal.dom.XmlDocument2;
import com.belvovio.parser.internal.c.a.s.internal.dom.XmlQualifiedName;
import com.belvovio.parser.internal.markup.css.NodeVisitor;
import com.belvovio.parser.internal.markup.css.StyledElement;

public class HtmlHeadElement extends StyledElement
{
	public HtmlHeadElement(XmlQualifiedName name , XmlDocument2 document)
	{
		super(name, document);
	}

	public final String getProfile()
	{
		return getStringAttribute("profile", StringExtensions.Empty);
	}

	public final void setProfile(String value)
	{
		setStringAttribute("profile", value);
	}

	@Override
	public void accept(NodeVisitor v)
	{
		acceptChildren(v);
	}
}
