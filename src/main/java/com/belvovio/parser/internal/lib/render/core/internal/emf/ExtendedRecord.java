/*
 * Adds an OffsetTableRecord to the font data block; size adds the table's size to the inherited
 * total, so the default empty table adds 8 bytes.
 */
package com.belvovio.parser.internal.lib.render.core.internal.emf;

import com.belvovio.parser.internal.c.a.b.internal.geometry.Font2;

/**
 * Extended font block record for EMF outputter.
 */
public class ExtendedRecord extends DataBlockRecord {
	/**
	 * Offset table.
	 */
	public OffsetTableRecord pathInfo = new OffsetTableRecord();

	public ExtendedRecord() {
	}

	public ExtendedRecord(Font2 font) {
		super(font);
	}

	@Override
	public int size() {
		return super.size()
				+ this.pathInfo.size();
	}
}
