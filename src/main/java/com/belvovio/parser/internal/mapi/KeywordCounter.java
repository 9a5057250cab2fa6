/*
 * Counts how often each capture of the first group of PATTERN occurs in a text, keeping the counts
 * in a dictionary sorted by the captured string. countKeywords walks successive matches and
 * increments each capture through incrementCount, and counts accumulate across calls.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.mapi.system.collections.generic.SortedDictionary;
import com.belvovio.parser.internal.regex.Match;
import com.belvovio.parser.internal.regex.StringSplitter;

class KeywordCounter
{
	public static final String PATTERN = StringDecoder.decode(new byte[]{});
	private final SortedDictionary<String, Integer> counts = new SortedDictionary<String, Integer>();
	public final SortedDictionary<String, Integer> getCounts()
	{
		return this.counts;
	}

	public final void countKeywords(String text)
	{
		final int keywordCount = 3000;
		boolean atomCountLimit = RuntimeMode.getMode() == 0;

		Match match = new StringSplitter(KeywordCounter.PATTERN, 0).split(text);
		while (match.isSuccess())
		{
			incrementCount(match.getGroups().getAt(1).getValue());

			// When the runtime mode is 0, scanning stops once 3000 distinct keys exist. The check
			// runs after the increment, so the match that adds the 3000th key is still counted.
			if (atomCountLimit && (this.counts.size() >= keywordCount))
			{
				break;
			}

			match = match.nextMatch();
		}
	}

	private void incrementCount(String item)
	{
		// A new key starts at 1; an existing key is read, incremented and written back.
		if (!this.counts.containsKey(item))
		{
			this.counts.addItem(item, 1);
		}
		else
		{
			this.counts.set_Item(item, counts.get_Item(item) + 1);
		}
	}
}
