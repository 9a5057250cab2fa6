/*
 * Builds and queries a small XML element tree: a tag, optional text, an ordered attribute list and
 * an ordered child list. Tags, text and attribute values are checked against forbidden-character
 * tables whenever they are set. Text and attribute values are stored unescaped and escaped again
 * by toString and by the copy constructor. The attribute and child lists are created only on first
 * need, so null and empty both mean "none", and equalsElement treats them alike. parse hands the
 * string to FilterParams and returns the element that reader builds.
 */
package com.belvovio.parser.internal.embedded.runtime.compat.internal.security;

import com.belvovio.parser.internal.embedded.runtime.compat.internal.collections.ByteTransform;
import com.belvovio.parser.internal.collections.KeyMap;
import com.belvovio.parser.internal.collections.ListBuilder;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.SyntaxException;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.SystemException3;
import com.belvovio.parser.internal.barcode.core.Environment2;
import com.belvovio.parser.internal.barcode.core.Marker;
import com.belvovio.parser.internal.embedded.runtime.compat.internal.lang.StringHelper;
import com.belvovio.parser.internal.embedded.runtime.compat.internal.ms.System.Text.BitStringBuilder;
import com.belvovio.parser.internal.embedded.runtime.compat.internal.parsing.FilterParams;

import java.util.Iterator;

@Marker
public final class XmlElement2
{
	/**
	 * Stored unescaped; null means the element has no text.
	 */
	private String text;
	private String tag;
	/**
	 * A list of XmlAttribute that is null until the first attribute is added or a non-empty map is
	 * set; it keeps insertion order, and writeTo uses that order.
	 */
	private ListBuilder attributes;
	/**
	 * Holds XmlElement2 objects that may also belong to other trees, since both addChild and the
	 * copy constructor store them by reference.
	 */
	private ListBuilder children;
	/**
	 * Tags reject only a space and the angle brackets; characters such as '&' or '"' pass.
	 */
	private static final char[] invalidTagChars = {' ', '<', '>'};

	private static final char[] invalidContentChars = {'<', '>'};

	private static final char[] invalidAttributeNameChars = {' ', '<', '>'};

	/**
	 * Values may contain spaces and single quotes, but not a double quote or angle brackets.
	 */
	private static final char[] invalidAttributeValueChars = {'"', '<', '>'};

	/**
	 * These are exactly the characters escape replaces; '&' is included so that escaped text
	 * unescapes back to the same string.
	 */
	private static final char[] escapableChars = {'<', '>', '"', '\'', '&'};

	public XmlElement2(String tag)
	{
		this(tag, null);
	}

	public XmlElement2(String tag, String text)
	{
		if (tag == null)
		{
			throw new ArgumentNullException2("tag");
		}

		if (!isValidTagName(tag))
		{
			throw new ArgumentException2("Invalid XML string: " + tag);
		}

		this.tag = tag;
		// setText validates the raw string and stores it unescaped.
		setText(text);
	}

	XmlElement2(XmlElement2 other)
	{
		this.setTag(other.getTag());
		// Stored text is unescaped, so it must be escaped again to pass validation: stored "x<y"
		// becomes "x&lt;y", passes isValidText, and setText stores "x<y" once more.
		this.setText(escape(other.getText()));

		// Copy attributes
		if (other.attributes != null)
		{
			for (XmlAttribute attribute : (Iterable<XmlAttribute>)other.attributes)
			{
				// Same round trip for values; a stored value containing '"' would otherwise be
				// rejected by isValidAttributeValue.
				this.addAttribute(attribute.getName(), escape(attribute.getValue()));
			}
		}

		// Copy children
		if (other.children != null)
		{
			for (Object child : other.children)
			{
				// Children are not deep-copied: the new element's list holds the original child
				// objects.
				this.addChild(((XmlElement2)child));
			}
		}
	}

	public KeyMap getAttributes()
	{
		// Returns null only if the list was never created; after it has been cleared, an empty map
		// is returned instead. Each call builds a new KeyMap, so changes to that map do not affect
		// the element.
		if (this.attributes == null)
		{
			return null;
		}

		KeyMap collection = new KeyMap(this.attributes.size());

		for (XmlAttribute attribute : (Iterable<XmlAttribute>)this.attributes)
		{
			collection.put(attribute.getName(), attribute.getValue());
		}

		return collection;
	}

	public void setAttributes(KeyMap value)
	{
		if (value == null || value.size() == 0)
		{
			// A null or empty map clears the list but keeps it non-null.
			if (this.attributes != null)
			{
				this.attributes.clear();
			}
		}
		else
		{
			if (this.attributes == null)
			{
				this.attributes = new ListBuilder();
			}
			else
			{
				this.attributes.clear();
			}

			// Entries go through the XmlAttribute constructor, so names and values are validated
			// and values unescaped, but addAttribute's duplicate check is skipped; an invalid
			// entry throws after the list has already been cleared and partly refilled.
			ByteTransform enumerator = value.entries();
			while (enumerator.hasNext())
			{
				this.attributes.add(new XmlAttribute(((String)enumerator.nextKey()),
					((String)enumerator.nextValue())));
			}
		}
	}

	public ListBuilder getChildren()
	{
		return this.children;
	}

	public void setChildren(ListBuilder value)
	{
		if (value != null)
		{
			// The whole list is checked for null entries before it is stored; the caller's list
			// object itself is kept, not a copy.
			Iterator iterator = value.getEnumerator();
			while (iterator.hasNext())
			{
				if (iterator.next() == null)
				{
					throw new ArgumentNullException2();
				}
			}
		}

		this.children = value;
	}

	public String getTag()
	{
		return this.tag;
	}

	public void setTag(String value)
	{
		if (value == null)
		{
			throw new ArgumentNullException2("Tag");
		}

		if (!isValidTagName(value))
		{
			throw new ArgumentException2("Invalid XML string: " + value);
		}

		this.tag = value;
	}

	public String getText()
	{
		return this.text;
	}

	public void setText(String value)
	{
		// A null value skips validation, and text becomes null.
		if (value != null)
		{
			if (!isValidText(value))
			{
				throw new ArgumentException2("Invalid XML string: " + value);
			}
		}

		// Validation sees the raw string and storage gets it unescaped, e.g. "a &amp; b" is stored
		// as "a & b".
		this.text = unescape(value);
	}

	public void addAttribute(String name, String value)
	{
		if (name == null)
		{
			throw new ArgumentNullException2("name");
		}

		if (value == null)
		{
			throw new ArgumentNullException2("value");
		}

		// Duplicate names are found by a linear scan with exact string comparison.
		if (this.findAttribute(name) != null)
		{
			throw new ArgumentException2(StringHelper.concat(new String[]{"Duplicate attribute : ", name}));
		}

		if (this.attributes == null)
		{
			this.attributes = new ListBuilder();
		}

		// The XmlAttribute constructor validates the raw value and stores it unescaped.
		this.attributes.add(new XmlAttribute(name, value));
	}

	public void addChild(XmlElement2 child)
	{
		if (child == null)
		{
			throw new ArgumentNullException2("child");
		}

		if (this.children == null)
		{
			this.children = new ListBuilder();
		}

		this.children.add(child);
	}

	public String getAttribute(String name)
	{
		if (name == null)
		{
			throw new ArgumentNullException2("name");
		}

		XmlAttribute attr = this.findAttribute(name);

		// null means the attribute is absent; a present value is returned unescaped.
		return attr == null ? null : attr.getValue();
	}

	public XmlElement2 deepCopy()
	{
		return new XmlElement2(this);
	}

	public boolean equalsElement(XmlElement2 other)
	{
		if (other == null)
		{
			return false;
		}
		if (this == other)
		{
			return true;
		}
		if (!StringHelper.stringEquals(this.text, other.text))
		{
			return false;
		}
		if (!StringHelper.stringEquals(this.tag, other.tag))
		{
			return false;
		}
		// A null list equals an empty one; only a list with entries on one side makes the elements
		// differ.
		if (this.attributes == null && other.attributes != null && other.attributes.size() != 0)
		{
			return false;
		}
		if (other.attributes == null && this.attributes != null && this.attributes.size() != 0)
		{
			return false;
		}
		if (this.attributes != null && other.attributes != null)
		{
			if (this.attributes.size() != other.attributes.size())
			{
				return false;
			}
			// Attribute order is ignored: equal sizes plus a name-by-name lookup of each value are
			// enough.
			for (XmlAttribute attribute : (Iterable<XmlAttribute>)this.attributes)
			{
				XmlAttribute otherAttribute = other.findAttribute(attribute.getName());
				if (otherAttribute == null || !StringHelper.stringEquals(attribute.getValue(), otherAttribute.getValue()))
				{
					return false;
				}
			}
		}
		if (this.children == null && other.children != null && other.children.size() != 0)
		{
			return false;
		}
		if (other.children == null && this.children != null && this.children.size() != 0)
		{
			return false;
		}
		if (this.children != null && other.children != null)
		{
			if (this.children.size() != other.children.size())
			{
				return false;
			}
			int childCount = this.children.size();
			// Children are compared pairwise in list order, recursing into each pair.
			for (int i = 0; i < childCount; i++)
			{
				if (!((XmlElement2)this.children.get(i)).equalsElement(((XmlElement2)other.children.get(i))))
				{
					return false;
				}
			}
		}

		return true;
	}

	public static String escape(String s)
	{
		if (s == null)
		{
			return null;
		}

		// Returns s itself when nothing needs escaping; otherwise "a<b" becomes "a&lt;b".
		if (StringHelper.indexOfAny(s, escapableChars) == -1)
		{
			return s;
		}

		BitStringBuilder result = new BitStringBuilder();
		int len = s.length();
		// Escaping is one pass, so an existing "&lt;" becomes "&amp;lt;" rather than staying as it
		// is.
		for (int i = 0; i < len; i++)
		{
			char ch = s.charAt(i);
			switch (ch)
			{
				case '<':
					result.append("&lt;");
					break;
				case '>':
					result.append("&gt;");
					break;
				case '&':
					result.append("&amp;");
					break;
				case '"':
					result.append("&quot;");
					break;
				case '\'':
					result.append("&apos;");
					break;
				default:
					result.append(ch);
					break;
			}
		}

		return result.toString();
	}

	private static String unescape(String s)
	{
		if (s == null)
		{
			return null;
		}

		BitStringBuilder sb = new BitStringBuilder(s);
		// &amp; is replaced after &lt; and &gt;, so "&amp;lt;" becomes "&lt;" rather than "<".
		sb.replace("&lt;", "<");
		sb.replace("&gt;", ">");
		sb.replace("&amp;", "&");
		sb.replace("&quot;", "\"");
		sb.replace("&apos;", "'");
		return sb.toString();
	}

	public static XmlElement2 parse(String xml)
	{
		if (xml == null)
		{
			throw new ArgumentNullException2("xml");
		}

		// Null input throws ArgumentNullException2 and empty input throws SyntaxException, before
		// any reader is created.
		if (xml.length() == 0)
		{
			throw new SyntaxException("Empty string.");
		}

		try
		{
			FilterParams reader = new FilterParams();
			reader.load(xml);
			return reader.getElement();
		}
		catch (SystemException3 ex)
		{
			// Only SystemException3 is wrapped, with the original kept as the cause; other
			// exceptions from the reader pass through unchanged.
			throw new SyntaxException("Invalid XML.", ex);
		}
	}

	public static boolean isValidAttributeName(String s)
	{
		// All four validators return false for null, so a null attribute name or value is rejected
		// by XmlAttribute's constructor with ArgumentException2.
		return s != null && StringHelper.indexOfAny(s, invalidAttributeNameChars) == -1;
	}

	public static boolean isValidAttributeValue(String s)
	{
		return s != null && StringHelper.indexOfAny(s, invalidAttributeValueChars) == -1;
	}

	public static boolean isValidTagName(String s)
	{
		return s != null && StringHelper.indexOfAny(s, invalidTagChars) == -1;
	}

	public static boolean isValidText(String s)
	{
		return s != null && !(StringHelper.indexOfAny(s, invalidContentChars) != -1);
	}

	public XmlElement2 getChild(String tag)
	{
		if (tag == null)
		{
			throw new ArgumentNullException2("tag");
		}
		if (this.children == null)
		{
			return null;
		}

		int childCount = this.children.size();
		// Searches direct children only and returns the first child whose tag matches, in list
		// order.
		for (int i = 0; i < childCount; i++)
		{
			XmlElement2 child = ((XmlElement2)this.children.get(i));
			if (StringHelper.stringEquals(child.tag, tag))
			{
				return child;
			}
		}
		return null;
	}

	public String findText(String tag)
	{
		if (tag == null)
		{
			throw new ArgumentNullException2("tag");
		}
		// The search is depth-first with the element itself first; a matching element returns its
		// text at once, even if that text is null, and its children are not searched.
		if (StringHelper.stringEquals(this.tag, tag))
		{
			return this.text;
		}
		if (this.children == null)
		{
			return null;
		}

		int childCount = this.children.size();
		for (int i = 0; i < childCount; i++)
		{
			// A child subtree that returns null, whether it had no match or matched with null
			// text, lets the search go on to the next child.
			String value = ((XmlElement2)this.children.get(i)).findText(tag);
			if (value != null)
			{
				return value;
			}
		}
		return null;
	}

	@Override
	public String toString()
	{
		// The builder is passed inside a one-element array, and writeTo appends through sb[0].
		BitStringBuilder[] builder = new BitStringBuilder[]{new BitStringBuilder()};
		this.writeTo(builder, 0);
		return builder[0].toString();
	}

	private void writeTo(BitStringBuilder[] sb, int level)
	{
		sb[0].append("<");
		sb[0].append(this.tag);
		if (this.attributes != null)
		{
			// The space before the first attribute is written whenever the list exists, even when
			// the list is empty; attributes after the first each start on a new line.
			sb[0].append(" ");
			int attrCount = this.attributes.size();
			for (int i = 0; i < attrCount; i++)
			{
				XmlAttribute attr = ((XmlAttribute)this.attributes.get(i));
				// Example: attribute x with value a"b is written as x="a&quot;b".
				sb[0].append(attr.getName()).append("=\"").append(escape(attr.getValue())).append("\"");
				if (i != attrCount - 1)
				{
					sb[0].append(Environment2.lineSeparator);
				}
			}
		}
		// An element with null or empty text and no children is written self-closing: tag p gives
		// "<p/>" followed by the line separator.
		if ((this.text != null && !StringHelper.stringEquals(this.text, StringHelper.EMPTY))
			|| (this.children != null && this.children.size() != 0))
		{
			sb[0].append(">").append(escape(this.text));
			if (this.children != null)
			{
				// Children begin on a new line, and each child's output ends with its own
				// separator, so the closing tag also starts on a fresh line.
				sb[0].append(Environment2.lineSeparator);
				for (Object child : this.children)
				{
					((XmlElement2)child).writeTo(sb, level + 1);
				}
			}
			sb[0].append("</").append(this.tag).append(">").append(Environment2.lineSeparator);
		}
		else
		{
			sb[0].append("/>").append(Environment2.lineSeparator);
		}
	}

	XmlAttribute findAttribute(String name)
	{
		if (this.attributes != null)
		{
			for (XmlAttribute attribute : (Iterable<XmlAttribute>)this.attributes)
			{
				if (StringHelper.stringEquals(attribute.getName(), name))
				{
					return attribute;
				}
			}
		}
		return null;
	}

	static class XmlAttribute
	{
		private String name;
		private String value;

		public XmlAttribute(String name, String value)
		{
			// Checks run on the raw strings, and only the value is unescaped before it is stored;
			// the name is kept as given.
			if (!isValidAttributeName(name))
			{
				throw new ArgumentException2("Invalid XML attribute name: " + name);
			}
			if (!isValidAttributeValue(value))
			{
				throw new ArgumentException2("Invalid XML attribute value: " + value);
			}

			this.name = name;
			this.value = unescape(value);
		}

		public String getName()
		{
			return name;
		}

		public String getValue()
		{
			return value;
		}
	}
}
