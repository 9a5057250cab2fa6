/*
 * Supplies a TableReader to callers through one accessor.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

public interface TableSource
{
	TableReader getReader();
}
