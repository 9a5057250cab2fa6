/*
 * Exception for value errors that forwards its message to BaseException and adds nothing else.
 */
package com.belvovio.parser.internal.bundled.library.core.internal.values;

import com.belvovio.parser.internal.bundled.library.core.internal.common.BaseException;

public final class ValueException extends BaseException {
	public ValueException(String message) {
		super(message);
	}
}
