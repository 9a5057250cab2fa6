/*
 * Splits text on ',' into a list of items and joins them back with ','; the no-argument
 * constructor gives an empty list that renders as empty text.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.bundled.email.mapi.system.collections.generic.List;

class StringList
{
	public StringList()
	{
	}

	private final List<String> items = new List<String>();
	public StringList(String text)
	{
		CookieTokenizer enumerator = new CookieTokenizer(text, ",");
		while (enumerator.hasNext())
		{
			items.addItem(enumerator.next());
		}
	}

	@Override
	public String toString()
	{
		TextBuilder2 text = new TextBuilder2();
		for (String item : items)
		{
			// Each item is followed by a comma, so items a and b build "a,b," before the last
			// character is cut off, giving "a,b".
			text.append(item).append(',');
		}

		// drop the trailing separator
		if (text.getSize() > 0)
		{
			return text.substring(0, text.getSize() - 1);
		}
		return text.toString();
	}
}
