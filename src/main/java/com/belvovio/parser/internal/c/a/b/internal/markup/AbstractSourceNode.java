/*
 * Declares the operations a source node can offer: a MetaType check and lookup, and factories for
 * a root, three KeyMap sections and a style node. A caller that reaches an operation the subclass
 * did not override gets NotSupportedException2 instead of a default result.
 */
package com.belvovio.parser.internal.c.a.b.internal.markup;

import com.belvovio.parser.internal.collections.KeyMap;
import com.belvovio.parser.internal.barcode.core.MetaType;

/**
 * Provides a base class for source nodes.
 * Every member throws unless a subclass overrides it.
 */
public abstract class AbstractSourceNode {

	/**
	 * A caller checking support gets an exception, not false, when the subclass has not overridden
	 * this.
	 */
	public boolean accepts(MetaType type) {
		throw new com.belvovio.parser.internal.c.a.b.internal.exceptions.NotSupportedException2();
	}

	public MarkupEntity resolve(MetaType type) {
		throw new com.belvovio.parser.internal.c.a.b.internal.exceptions.NotSupportedException2();
	}

	public IFormattable2 createRoot() {
		throw new com.belvovio.parser.internal.c.a.b.internal.exceptions.NotSupportedException2();
	}

	public KeyMap createBody() {
		throw new com.belvovio.parser.internal.c.a.b.internal.exceptions.NotSupportedException2();
	}

	public KeyMap createHeader() {
		throw new com.belvovio.parser.internal.c.a.b.internal.exceptions.NotSupportedException2();
	}

	public KeyMap createFooter() {
		throw new com.belvovio.parser.internal.c.a.b.internal.exceptions.NotSupportedException2();
	}

	public StyleNode createStyle() {
		throw new com.belvovio.parser.internal.c.a.b.internal.exceptions.NotSupportedException2();
	}
}
