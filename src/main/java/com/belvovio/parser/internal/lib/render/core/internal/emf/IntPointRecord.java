/*
 * Point of two ints, built from raw values or an IntPoint. size and the static totalSize both use
 * SIZE, so an array of n points measures 8n bytes; for example, 3 points give 24.
 */
package com.belvovio.parser.internal.lib.render.core.internal.emf;

import com.belvovio.parser.internal.text.sst.IntPoint;

/**
 * Int Point record.
 */
public class IntPointRecord extends BaseRecord {
	/**
	 * Horizontal.
	 */
	public int horizontal = 0;
	/**
	 * Vertical.
	 */
	public int vertical = 0;
	private static final int SIZE = 8;

	public IntPointRecord() {
	}

	public IntPointRecord(int h, int v) {
		this.horizontal = h;
		this.vertical = v;
	}

	public IntPointRecord(IntPoint pt) {
		this.horizontal = pt.getX();
		this.vertical = pt.getY();
	}

	public static int totalSize(IntPointRecord[] points) {
		return points.length * SIZE;
	}

	@Override
	public int size() {
		return SIZE;
	}
}
