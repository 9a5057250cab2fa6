/*
 * Pulls HTML-like tags out of a string one at a time. nextTag skips ahead to a '<', and parseTag
 * matches a tag from there with a regular expression, moves the shared cursor past it and collects
 * its attributes into a Tag. Text between tags is never returned. Tag names and attribute keys are
 * uppercased, so lookups ignore case.
 */
package com.belvovio.parser;

import com.belvovio.parser.internal.c.a.ms.System.ArgumentException;
import com.belvovio.parser.internal.c.a.ms.System.StringExtensions;
import com.belvovio.parser.internal.core.api.ms.System.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.IGenericDictionary;
import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.KeyValuePair;
import com.belvovio.parser.internal.c.a.ms.System.Globalization.CultureInfo;

final class ChmHtmlParser
{
	private final String text;
	/**
	 * Position in text where the next search starts. It only moves forward: by one per skipped
	 * character, or to the end of a matched tag.
	 */
	private int cursor;

	public ChmHtmlParser(String text)
	{
		// Null input is treated as empty, so nextTag returns null at once.
		this.text = text == null ? StringExtensions.Empty : text;
		this.cursor = 0;
	}

	public ChmHtmlParser.Tag nextTag()
	{
		while (this.cursor < this.text.length())
		{
			if (this.text.charAt(this.cursor) == '<')
				return this.parseTag();
			else
				this.cursor++;
		}
		return null;
	}

	private ChmHtmlParser.Tag parseTag()
	{
		// The pattern is compiled anew on every call. A leading '/' in the name marks a closing
		// tag; attribute values may be double-quoted, single-quoted or bare up to whitespace or '>'.
		java.util.regex.Matcher matchName = java.util.regex.Pattern
				.compile(StringExtensions.concat(new String[]{
						"\\<(?<name>[/a-zA-Z_][a-zA-Z0-9_]*)(\\s+(?<attrname>[a-zA-Z_][a-zA-Z0-9_]*)",
						"\\s*\\=\\s*(?<attrvalue>(\\\"[^\\\"]*\\\")|(\\'[^\\']*\\')|([^\\s>]*)))*\\s*\\>"})).matcher(this.text);
		int startIndex = 2;
		// find searches from the cursor onward rather than requiring a match at it, so a '<' that
		// starts no valid tag is passed over for the next one that does. With no match the cursor
		// stays put, so this and every later nextTag call returns null.
		if (matchName.find(this.cursor))
		{
			String name = matchName.group("name");
			// For "<a href='x'>" found at 0, the cursor moves to 12, just past '>'.
			this.cursor = matchName.end();

			IGenericDictionary<String, String> attributes = new Dictionary<String, String>();

			// Attributes are matched again inside the whole tag text, because the first pattern's
			// repeated group keeps only its last repetition. For example, "<img src=a.png
			// alt='x'>" yields src=a.png and alt='x'.
			java.util.regex.Matcher matchAttr = java.util.regex.Pattern.compile("(?<attrname>[a-zA-Z_][a-zA-Z0-9_]*)\\s*\\=\\s*(?<attrvalue>(\\\"[^\\\"]*\\\")|(\\'[^\\']*\\')|([^\\s>]*))").matcher(matchName.group(0));
			startIndex = 0;
			while (matchAttr.find(startIndex))
			{
				startIndex = matchAttr.end();
				String key = matchAttr.group("attrname");
				String value = matchAttr.group("attrvalue");

				boolean isSingleQuoted = value.startsWith("'");
				boolean isDoubleQuoted = value.startsWith("\"");
				// Quoted values lose their first and last character, so 'x' becomes x. Bare values
				// are kept as matched and may be empty.
				if (isSingleQuoted || isDoubleQuoted)
					value = value.substring(1, value.length() - 1);

				attributes.set_Item(key, value);
			}

			return new ChmHtmlParser.Tag(name, attributes);
		}
		else
		{
			return null;
		}
	}

	public static final class Tag
	{
		private final String name;
		private final boolean closeTag;
		private final Dictionary<String, String> attributes;

		/**
		 * Rejects a null or empty name, and also a bare "/", which the tag pattern produces from
		 * text such as "</>".
		 */
		public Tag(String name, IGenericDictionary<String, String> attributes)
		{
			if (StringExtensions.isNullOrEmpty(name))
				throw new ArgumentException("Tag's name can't be null or empty string", "name");

			this.closeTag = StringExtensions.startsWith(name, "/", true, CultureInfo.getInvariantCulture());
			if (this.closeTag && name.length() == 1)
				throw new ArgumentException("Tag's name can't be null or empty string", "name");

			// A closing tag keeps its name without the slash, so "</b>" and "<b>" both give B and
			// differ only in isCloseTag.
			if (this.closeTag)
				this.name = StringExtensions.toUpperInvariant(StringExtensions.substring(name, 1));
			else
				this.name = StringExtensions.toUpperInvariant(name);

			this.attributes = new Dictionary<String, String>();
			if (attributes != null)
			{
				// Keys that differ only in case collapse onto the same uppercased key.
				for (KeyValuePair<String, String> pair : attributes)
				{
					this.attributes.set_Item(StringExtensions.toUpperInvariant(pair.getKey()), pair.getValue());
				}
			}
		}

		public String getName()
		{
			return name;
		}

		public boolean isCloseTag()
		{
			return closeTag;
		}

		public String get_Item(String name)
		{
			if (StringExtensions.isNullOrEmpty(name))
				return StringExtensions.Empty;

			String key = StringExtensions.toUpperInvariant(name);
			// A missing key yields StringExtensions.Empty rather than null.
			return this.attributes.containsKey(key) ? this.attributes.get_Item(key) : StringExtensions.Empty;
		}
	}
}
