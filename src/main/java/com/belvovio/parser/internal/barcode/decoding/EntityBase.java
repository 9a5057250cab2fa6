/*
 * Lets a point producer act as a generic enumerator: next() returns what nextPoint() returns.
 */
package com.belvovio.parser.internal.barcode.decoding;

import com.belvovio.parser.internal.text.sst.IntPoint;
import com.belvovio.parser.internal.collections.Enumerator;

public interface EntityBase extends Enumerator {
	IntPoint nextPoint();

	@Override
	default Object next() {
		return this.nextPoint();
	}
}
