/*
 * Holds an ordered list of media queries together with a parallel list of their texts, and answers
 * whether any query matches the given page settings. add is the only method that writes, and it
 * appends to both lists together. getCount reads the text list, so it equals the number of
 * queries.
 */
package com.belvovio.parser.internal.c.a.s.internal.counters;

import com.belvovio.parser.internal.bundled.documents.engine.Collections.Generic.IGenericEnumerable;
import com.belvovio.parser.internal.bundled.documents.engine.Collections.Generic.IGenericEnumerator;
import com.belvovio.parser.internal.bundled.documents.engine.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.bundled.documents.engine.internal.media.MediaQuery;
import com.belvovio.parser.internal.page.PageSettings;
import com.belvovio.parser.internal.bundled.documents.engine.internal.stylemodel.ValueRecordBase;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.bundled.documents.engine.ms.System.IDisposable;
import com.belvovio.parser.internal.bundled.documents.engine.ms.System.StringHelper;

import java.util.Iterator;

public class RuleCollection implements IGenericEnumerable<MediaQuery>, ValueRecordBase
{
	private List<String> selectorNames = new List<String>();
	private List<MediaQuery> rules = new List<MediaQuery>();

	/**
	 * Joins the queries' current texts with ", ", so the queries "screen" and "print" give
	 * "screen, print". An empty collection gives the empty string.
	 */
	public final String getJoinedText()
	{
		if (getCount() == 0)
		{
			return StringHelper.EMPTY;
		}
		TextBuilder2 sb = new TextBuilder2();
		sb.append(rules.get_Item(0).getText());
		for (int i = 1; i < getCount(); i++)
		{
			sb.append(", ");
			sb.append(rules.get_Item(i).getText());
		}
		return sb.toString();
	}

	public final long getCount()
	{
		return selectorNames.size();
	}

	public final void add(MediaQuery item)
	{
		rules.addItem(item);
		selectorNames.addItem(item.getText());
	}

	/**
	 * Stops at the first matching query and returns true, and an empty collection returns false.
	 * The finally block disposes the iterator when it is disposable, on either exit.
	 */
	public final boolean anyRuleMatches(PageSettings document)
	{
		Iterator iterator = rules.iterator();
		try
		{
			while (iterator.hasNext())
			{
				if (((MediaQuery) iterator.next()).matches(document))
				{
					return true;
				}
			}
			return false;
		}
		finally
		{
			if (ObjectCasts.isDisposable(iterator, IDisposable.class))
			{
				((IDisposable) iterator).dispose();
			}
		}
	}


	@Override
	public IGenericEnumerator<MediaQuery> iterator()
	{
		return rules.iterator();
	}
}
