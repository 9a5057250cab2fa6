/*
 * Holds an annotation element: an optional id, an ordered list of documentation and appinfo
 * children, and any extra raw XML nodes. The inherited name accessors are routed to the id, so
 * name and id are one value, and they are kept out of XML mapping by XmlIgnore.
 */
package com.belvovio.parser.internal.c.a.b.internal.convert;

import com.belvovio.parser.internal.ported.dotnet.runtime.internal.markup.AnyNodes;
import com.belvovio.parser.internal.c.a.b.internal.markup.ElementMeta;
import com.belvovio.parser.internal.c.a.b.internal.markup.TypeSelectorPart;
import com.belvovio.parser.internal.c.a.b.internal.markup.XmlIgnore;
import com.belvovio.parser.internal.ported.dotnet.runtime.internal.xml.XmlNodeItem;

public class AnnotatedComponent extends SchemaObjectBase
{
	private String identifier;

	@ElementMeta(name = "id", type = "ID")
	public final String getIdentifier()
	{
		return identifier;
	}

	@ElementMeta(name = "id", type = "ID")
	public final void setIdentifier(String value)
	{
		identifier = value;
	}

	/**
	 * Created empty and never replaced, so callers add to the returned list; a documentation
	 * element becomes a DocumentationItem and an appinfo element becomes an AppInfoItem.
	 */
	private SchemaObjectList annotations = new SchemaObjectList();

	@TypeSelectorPart.List(
		value = {
			@TypeSelectorPart(name = "documentation", type = DocumentationItem.class),
			@TypeSelectorPart(name = "appinfo", type = AppInfoItem.class)
		})
	public final SchemaObjectList getAnnotations()
	{
		return annotations;
	}

	private XmlNodeItem[] children;

	@AnyNodes
	public final XmlNodeItem[] getChildren()
	{
		return children;
	}

	@AnyNodes
	public final void setChildren(XmlNodeItem[] value)
	{
		children = value;
	}

	@Override
	@XmlIgnore
	public String getName()
	{
		return getIdentifier();
	}

	@Override
	@XmlIgnore
	public void setName(String value)
	{
		setIdentifier(value);
	}

	/**
	 * Writes the same field as setChildren, so either route sets what getChildren returns.
	 */
	@Override
	public void setChildrenList(XmlNodeItem[] value)
	{
		children = value;
	}
}
