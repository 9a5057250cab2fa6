/*
 * Subclass of UriParser whose constructor takes a flags value and does nothing with it.
 */
package com.belvovio.parser.internal.barcode.core;

class IndexOutOfRangeError extends UriParser
{
	public IndexOutOfRangeError(int flags)
	{
	}
}
