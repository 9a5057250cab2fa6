package com.belvovio.parser.exceptions.core.System.Drawing.imagecodecs.core.exceptions;

import com.belvovio.parser.internal.c.a.ms.System.Exception;

/**
 * Exception that is throws when number of read bytes is not same as required
 */
public class StreamReadException extends FrameworkException {

	/**
	 * Initializes a new instance of the <see cref="StreamReadException"/> class.
	 * @param message the exception message
	 */
	public StreamReadException(String message) {
		// The one- and two-argument forms leave both counts at zero, so zero can mean either unset
		// or an actual zero.
		super(message);
	}

	/**
	 * Initializes a new instance of the <see cref="StreamReadException"/> class.
	 * @param message the exception message
	 * @param innerException the inner exception
	 */
	public StreamReadException(String message, Exception innerException) {
		super(message, innerException);
	}

	/**
	 * Initializes a new instance of the <see cref="StreamReadException"/> class.
	 * @param message the exception message
	 * @param innerException the inner exception
	 * @param expectedReadCount expected read count
	 * @param actualReadCount actual read count
	 */
	public StreamReadException(String message, Exception innerException, int expectedReadCount, int actualReadCount) {
		// Both counts are stored unchanged; no check that actual differs from expected or is
		// non-negative.
		super(message, innerException);
		setExpectedReadCount(expectedReadCount);
		setActualReadCount(actualReadCount);
	}

	/**
	 * Initializes a new instance of the <see cref="StreamReadException"/> class.
	 * @param message the exception message
	 * @param expectedReadCount expected read count
	 * @param actualReadCount actual read count
	 */
	public StreamReadException(String message, int expectedReadCount, int actualReadCount) {
		// Without a cause; the counts are stored only through this constructor and the
		// four-argument one.
		super(message);
		setExpectedReadCount(expectedReadCount);
		setActualReadCount(actualReadCount);
	}

	/**
	 * Expected read count
	 */
	private int expectedReadCount;
	/**
	 * Gets expected read count
	 */
	public int getExpectedReadCount() {
		return expectedReadCount;
	}

	/**
	 * Private, so the counts are fixed once the constructor returns.
	 */
	private void setExpectedReadCount(int value) {
		expectedReadCount = value;
	}

	/**
	 * Actual read count
	 */
	private int actualReadCount;
	/**
	 * Gets actual read count
	 */
	public int getActualReadCount() {
		return actualReadCount;
	}

	private void setActualReadCount(int value) {
		actualReadCount = value;
	}
}
