/*
 * Tells whether a CookieInfo's domain equals either of two decoded constants, CODE_ONE or
 * CODE_TWO, and returns false for a null argument.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;

class ZoneIdChecks {
	public static final String CODE_ONE = StringDecoder
			.decode(new byte[] {});
	public static final String CODE_TWO = StringDecoder
			.decode(new byte[] {});
	public static final String CODE_THREE = StringDecoder
			.decode(new byte[] {});

	public static boolean isZoneMatch(CookieInfo domainInfo) {
		return domainInfo != null
				&& (StringHelper.areEqual(CODE_ONE, domainInfo.getDomain())
						|| StringHelper.areEqual(CODE_TWO, domainInfo.getDomain()));
	}

}
