/*
 * Exception for unsupported cases that only forwards its message to BaseException and adds no
 * state of its own.
 */
package com.belvovio.parser.internal.bundled.library.core.internal.values;

import com.belvovio.parser.internal.bundled.library.core.internal.common.BaseException;

public final class UnsupportedException extends BaseException {
	public UnsupportedException(String message) {
		super(message);
	}
}
