/*
 * Adds typed attribute access on top of an XML element: string accessors for six common
 * attributes, and protected helpers that subclasses use to read attributes converted to a
 * requested type, write int, float and boolean values, and select nodes. A read takes the
 * attribute text, optionally narrows it with a regex match, and passes it to a type converter. A
 * missing attribute, a failed match or a failed conversion yields the caller's default instead of
 * an exception.
 */
package com.belvovio.parser.internal.c.a.s.internal.v3;

import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericEnumerable;
import com.belvovio.parser.internal.c.a.s.ms.System.EnumValueConverter;
import com.belvovio.parser.internal.c.a.s.ms.System.FloatHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Int32;
import com.belvovio.parser.internal.c.a.s.ms.System.RuntimeType;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.Cultures.InvariantCulture;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.dom.DomNodeList;
import com.belvovio.parser.internal.c.a.s.internal.dom.NodeSelection;
import com.belvovio.parser.internal.c.a.s.internal.dom.XmlDocument2;
import com.belvovio.parser.internal.c.a.s.internal.dom.XmlElement;
import com.belvovio.parser.internal.c.a.s.internal.dom.XmlQualifiedName;
import com.belvovio.parser.internal.c.a.s.internal.nodes.AttributeNode;
import com.belvovio.parser.internal.c.a.s.internal.regex.RegexMatch;
import com.belvovio.parser.internal.c.a.s.internal.regex.RegexSplitter;

public class ElementAttributes extends XmlElement
{
	/**
	 * One culture object, shared by every instance, that is passed to each conversion in
	 * convertAttribute so parsing does not vary per call.
	 */
	private static final InvariantCulture culture = new InvariantCulture("en-US");
	public ElementAttributes(XmlQualifiedName qN, XmlDocument2 d) 
	{
		super(qN, d);
	}
	/**
	 * Each string getter passes StringHelper.empty as the default, so an absent attribute comes
	 * back as that constant rather than null.
	 */
	public final String getId()
	{
		return getStringAttribute("id", StringHelper.empty);
	}
	public final void setId(String value)
	{
		setAttribute("id", value);
	}
	public final String getTitle()
	{
		return getStringAttribute("title", StringHelper.empty);
	}
	public final void setTitle(String value)
	{
		setAttribute("title", value);
	}
	public final String getLang()
	{
		return getStringAttribute("lang", StringHelper.empty);
	}
	public final void setLang(String value)
	{
		setAttribute("lang", value);
	}
	public final String getDir()
	{
		return getStringAttribute("dir", StringHelper.empty);
	}
	public final void setDir(String value)
	{
		setAttribute("dir", value);
	}
	public final String getClassName()
	{
		return getStringAttribute("class", StringHelper.empty);
	}
	public final void setClassName(String value)
	{
		setAttribute("class", value);
	}
	public final String getStyle()
	{
		return getStringAttribute("style", StringHelper.empty);
	}
	public final void setStyle(String value)
	{
		setAttribute("style", value);
	}
	/**
	 * A null from getAttributeValue means the attribute is absent, so the default is returned
	 * without trying a conversion; otherwise the outcome depends on convertAttribute, which also
	 * falls back to the default.
	 */
	protected final <T> T getAttribute(String name, T defaultValue, Class<T> type)
	{
		String val = getAttributeValue(name);
		return val != null ? convertAttribute(val, defaultValue, type) : defaultValue;
	}
	/**
	 * fmt is a regex, and only the text of its match is converted. If the attribute is absent or
	 * the pattern does not match, the default is returned, so a subclass can pull a number out of
	 * surrounding text.
	 */
	protected final <T> T getAttributeFormatted(String name, T defaultValue, Class<T> type, String fmt)
	{
		String val = getAttributeValue(name);
		if (val != null)
		{
			RegexMatch m = new RegexSplitter(fmt).match(val);
			if (m.isSuccess())
			{
				return convertAttribute(m.getValue(), defaultValue, type);
			}
		}
		return defaultValue;
	}
	// Falls back to the default value when the text cannot be converted.
	private <T> T convertAttribute(String val, T defaultValue, Class<T> type)
	{
		try
		{
			// The cast is unchecked because of erasure, so a converter result of the wrong type
			// does not fail here; it fails where the caller uses the value as T.
			@SuppressWarnings("unchecked")
			T arg = (T)EnumValueConverter.convert(val, RuntimeType.getTypeCode(ObjectCasts.typeOf(type)), culture);
			return arg;
		}
		catch (RuntimeException ex)
		{
			return defaultValue;
		}
	}
	/**
	 * The int is boxed and handed to the object overload of setAttribute, and the float setter
	 * below does the same.
	 */
	protected final void setIntAttribute(String name, int value)
	{
		setAttribute(name, Int32.boxInt32(value));
	}
	protected final void setFloatAttribute(String name, float value)
	{
		setAttribute(name, FloatHelper.boxSingle(value));
	}
	/**
	 * Writes the literal text true or false.
	 */
	protected final void setBooleanAttribute(String name, boolean value)
	{
		setAttribute(name, value ? "true" : "false");
	}
	protected final String getStringAttribute(String name, String defaultValue)
	{
		// The value is read straight from the attribute collection, and a null node or a null
		// value both fall through to the default.
		AttributeNode attr = getAttributeCollection().getNamedItem(name);
		if (attr != null)
		{
			String val = attr.getValue();
			if (val != null)
			{
				return val;
			}
		}
		return defaultValue;
	}
	/**
	 * Both selectors hand this element to NodeSelection.create as the context; this one passes a
	 * list of names, the next one an expression string.
	 */
	protected final DomNodeList selectNodes(IGenericEnumerable<String> names)
	{
		return NodeSelection.create(this, names);
	}
	protected final DomNodeList selectByExpression(String expr)
	{
		return NodeSelection.create(this, expr);
	}
}
