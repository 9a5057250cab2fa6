/*
 * Three long fields with a fixed size of 12, four bytes per field, all zero by default.
 */
package com.belvovio.parser.internal.lib.render.core.internal.emf;

/**
 * Triple record for EMF outputter.
 */
public class TripleRecord extends BaseRecord {
	public long xScale = 0;
	public long yScale = 0;
	public long unitFactor = 0;

	@Override
	public int size() {
		return 12;
	}
}
