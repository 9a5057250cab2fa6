/*
 * Contract for a scan: IntList lines fetched by index, a line count, and start and end points.
 */
package com.belvovio.parser.internal.barcode.decoding;

import com.belvovio.parser.internal.text.sst.IntPoint;
import com.belvovio.parser.internal.barcode.collections.IntList;

public interface ScanSource {
	IntList getLine(int index);

	int getCount();

	IntPoint getStart();

	IntPoint getEnd();
}
