package com.belvovio.parser;

import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.List;

/**
 * Holds a generic list.
 * @param <T> item type
 */
class GenericListHolder<T> implements TypedMarker<T> {
	/**
	 * The field is final, so this list is never replaced.
	 */
	private final List<T> list = new List<T>();
	
	public GenericListHolder() {
	}
}
