/*
 * Lets a scan-source producer act as a generic cursor: next() returns what nextScan() returns.
 */
package com.belvovio.parser.internal.barcode.decoding;

import com.belvovio.parser.internal.c.a.b.internal.collections.Cursor;

public interface ScanIterator extends Cursor {
	ScanSource nextScan();

	@Override
	default Object next() {
		return this.nextScan();
	}
}
