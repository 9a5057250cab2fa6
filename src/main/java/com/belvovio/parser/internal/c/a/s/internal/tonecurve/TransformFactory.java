/*
 * Chooses the transform class for a numeric transform type. Types 1 and 2 wrap the given profile
 * tag in a ProfileTransform, types 0 and 6 ignore the tag, and any other value throws
 * NotSupportedException.
 */
package com.belvovio.parser.internal.c.a.s.internal.tonecurve;

import com.belvovio.parser.internal.c.a.s.exceptions.NotSupportedException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

class TransformFactory {
	public static ColorTransform create(int spaceId, ColorTag profile) {
		switch (spaceId) {
			case 0:
				return new MatrixCurveTag();
			case 1:
			case 2:
				return new ProfileTransform(profile);
			case 6:
				return new GrayTransform();
			default:
				throw new NotSupportedException(StringHelper.format("Not supported transformation type: {0}",
						new Object[] { ObjectCasts.box(spaceId) }));
		}
	}

}
