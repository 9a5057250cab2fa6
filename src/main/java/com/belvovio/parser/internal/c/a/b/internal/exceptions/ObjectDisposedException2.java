package com.belvovio.parser.internal.c.a.b.internal.exceptions;

import com.belvovio.parser.internal.barcode.core.StringUtils;

/**
 * The exception that is thrown when an operation is performed on a disposed object.
 */
public class ObjectDisposedException2 extends InvalidOperationException2 {
	/**
	 * Private, so a disposed-object exception can only be built from outside with an object name
	 * or a message.
	 */
	private ObjectDisposedException2() {

		// Passes a null name, so getMessage returns the default text alone.
		this(null, defaultMessage);
	}

	/**
	 * Initializes a new instance of the ObjectDisposedException class.
	 *
	 * @param objectName The name of the disposed object.
	 */
	public ObjectDisposedException2(String objectName) {

		// The name is kept apart from the message so getMessage can add it on its own line.
		this(objectName, defaultMessage);
	}

	/**
	 * Initializes a new instance of the ObjectDisposedException class.
	 *
	 * @param objectName The name of the disposed object.
	 * @param message The message that describes the error.
	 */
	public ObjectDisposedException2(String objectName, String message) {

		super(message);

		// May be null; getObjectName then returns "" and getMessage leaves out the name line.
		this.objectName = objectName;
	}

	/**
	 * Initializes a new instance of the ObjectDisposedException class with a specified error
	 * message.
	 * 
	 * @param message The message that describes the error.
	 * @param cause The exception that is the cause of the current exception.
	 */
	public ObjectDisposedException2(String message, Throwable cause) {
		// This form sets no object name, so it stays null.
		super(message, cause);
	}

	/**
	 * Gets the message.
	 */
	public String getMessage() {

		// Adds a name line only when the name is non-empty. For example, name "stream" gives
		// "Cannot access a disposed object.\nObject name: 'stream'.".
		return objectName != null && objectName.length() > 0
				? super.getMessage() + "\n" + StringUtils.format(objectNameFormat, new Object[]{objectName})
				: super.getMessage();
	}

	/**
	 * Gets the name of disposed object.
	 */
	public String getObjectName() {

		// Never returns null.
		return objectName == null ? "" : objectName;
	}

	/**
	 * Represents the name of disposed object.
	 */
	private String objectName;
	private static final String defaultMessage = "Cannot access a disposed object.";
	private static final String objectNameFormat = "Object name: '{0}'.";
}
