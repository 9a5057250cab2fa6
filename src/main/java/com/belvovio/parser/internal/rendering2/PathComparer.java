/*
 * Orders package part paths so that the content types part, the root relationships and the main
 * document come first, in that order. All other parts follow, sorted by ordinal string comparison.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.common.formats.words.internal.CollectionHelper;
import com.belvovio.parser.internal.common.formats.words.internal.StringComparer;
import java.util.Comparator;
import java.util.HashMap;

final class PathComparer implements Comparator {
	// Parts listed here sort first in this order; all other parts share order 3.
	private static HashMap<String, Integer> partOrder = createPartOrder();

	private static int comparePaths(String first, String second) {
		// A null path skips the rank lookup and goes straight to the ordinal comparison.
		if (first == null || second == null) {
			return StringComparer.ORDINAL.compareOrdinal(first, second);
		}
		else {
			int firstOrder = CollectionHelper.getOrDefault(partOrder, first, Integer.valueOf(3)).intValue();
			int secondOrder = CollectionHelper.getOrDefault(partOrder, second, Integer.valueOf(3)).intValue();
			// For example, /word/document.xml has rank 2 and /word/styles.xml has rank 3, so the
			// document sorts first.
			if (firstOrder == secondOrder) {
				return StringComparer.ORDINAL.compareOrdinal(first, second);
			}
			else {
				return CollectionHelper.compare(firstOrder, secondOrder);
			}
		}
	}

	private static HashMap<String, Integer> createPartOrder() {
		HashMap order = new HashMap();
		order.put("/[Content_Types].xml", 0);
		order.put("/_rels/.rels", 1);
		order.put("/word/document.xml", 2);
		return order;
	}

	@Override
	public final int compare(Object first, Object second) {
		// Both arguments are cast to String, so any other type throws ClassCastException.
		return comparePaths((String) first, (String) second);
	}
}
