/*
 * Exception for parse errors that adds nothing to BaseException beyond forwarding its message.
 */
package com.belvovio.parser.internal.bundled.library.core.internal.values;

import com.belvovio.parser.internal.bundled.library.core.internal.common.BaseException;

public final class ParseException2 extends BaseException {
	public ParseException2(String message) {
		super(message);
	}
}
