/*
 * 16-bit counterpart of IntPointRecord. Both constructors narrow with a plain short cast, which
 * keeps only the low 16 bits, so 70000 becomes 4464; totalSize gives 4 bytes per point.
 */
package com.belvovio.parser.internal.lib.render.core.internal.emf;

import com.belvovio.parser.internal.text.sst.IntPoint;

public class ShortPointRecord extends BaseRecord {

	public short horizontal = 0;

	public short vertical = 0;

	private final static int SIZE = 4;

	public ShortPointRecord() {
	}

	public ShortPointRecord(int h, int v) {
		this.horizontal = (short) h;
		this.vertical = (short) v;
	}

	public ShortPointRecord(IntPoint pt) {
		this.horizontal = (short) pt.getX();
		this.vertical = (short) pt.getY();
	}

	public static int totalSize(ShortPointRecord[] points) {
		return points.length * SIZE;
	}

	@Override
	public int size() {
		return SIZE;
	}
}
