/*
 * A context record of type 1006 that gives ContextRecord its list of allowed child types and
 * returns typed children looked up by type.
 */
package com.belvovio.parser.internal.records2;

public class LayoutRecordList extends ContextRecord {
	/**
	 * The array is read as pairs: each record type is followed by a second number, which is
	 * Integer.MAX_VALUE for most types and 1 or 3 for two of them.
	 */
	private static final int[] typeIds = new int[] {
		  0x3ef, Integer.MAX_VALUE
		, 0x3f9, Integer.MAX_VALUE
		, 0xfd9, Integer.MAX_VALUE
		, 0x3714, Integer.MAX_VALUE
		, 0x40c, Integer.MAX_VALUE
		, 0x7f0, 1
		, 0xfba, 3
		, 0x1388, Integer.MAX_VALUE
		, 0x40e, Integer.MAX_VALUE
		, 0x40f, Integer.MAX_VALUE
		, 0x41d, Integer.MAX_VALUE
		, 0x3714, Integer.MAX_VALUE
		, 0x2b0d, Integer.MAX_VALUE
		, 0x2b0b, Integer.MAX_VALUE
		, 0x422, Integer.MAX_VALUE
		};

	boolean hasData = true;

	public LayoutRecordList() {
		getHeader().setType(1006);
	}

	@Override
	protected int[] getTypeIds() {
		return typeIds;
	}

	public final StyleRecord getStyleRecordA() {
		// The cast throws ClassCastException if the child of type 14100 is not a StyleRecord; a
		// null result passes through unchanged.
		return (StyleRecord) getRecordByType(14100);
	}

	public final ShapeIdRecord2 getDocumentAtom() {
		return (ShapeIdRecord2) getRecordByType(1058);
	}

	public final StyleRecord getStyleRecordB() {
		return (StyleRecord) getRecordByType(14100);
	}
}
