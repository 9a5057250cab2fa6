/*
 * A binary data record whose type is built by ObjectCasts.toUInt16 from 11019 and 9.
 */
package com.belvovio.parser.internal.records2;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

public class ExternalTextRef extends BinaryDataRecord {

	ExternalTextRef() {
		super(ObjectCasts.toUInt16(11019, 9));
	}
}
