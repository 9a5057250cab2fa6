/*
 * A container whose type is built from 4014 and 9. findFollowingRecord scans its children for a
 * pair atom whose first value is the given shape id and whose instance matches the flags, and
 * returns the shape record that comes right after that atom.
 */
package com.belvovio.parser.internal.records2;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

public class ShapeDataContainer2 extends OfficeArtContainer {

	public ShapeDataContainer2() {
		getHeader().setType(ObjectCasts.toUInt16(4014, 9));
	}

	public ShapeRecord findFollowingRecord(long spid, short flags) {
		// The instance is bits 4 to 15 of flags; for example, flags 0x0123 give instance 0x12.
		short instance = (short) ((flags & 0xfff0) >> 4);

		for (int i = 0; i < getChildren().size(); i++) {

			UnsignedPairAtom pa = (getChildren().get_Item(i) instanceof UnsignedPairAtom) ? (UnsignedPairAtom) getChildren().get_Item(i) : null;
			if (pa != null) {
				// A match in the last position has no following child, so the scan moves past it
				// and goes on.
				if (pa.getFirstValue() == spid && pa.getHeader().getInstance() == instance && i < (getChildren().size() - 1)) {
					return (getChildren().get_Item(i + 1) instanceof ShapeRecord) ? (ShapeRecord) getChildren().get_Item(i + 1) : null;
				}
				// skip the record that belongs to this atom
				i++;
			}
		}

		return null;
	}
}
