/*
 * Contract that returns a names array and accepts an ItemCollection.
 */
package com.belvovio.parser.internal.fonts;

import com.belvovio.parser.internal.shared.lib.base.internal.collections.ItemCollection;

public interface Segment
{
	String[] getNames();

	void setFillFormatter(ItemCollection collection);
}
