/*
 * Empty abstract base with no state; only subclasses can be instantiated.
 */
package com.belvovio.parser.internal.c.a.b.internal.markup;

public abstract class BaseRecord {

	protected BaseRecord() {
	}

}
