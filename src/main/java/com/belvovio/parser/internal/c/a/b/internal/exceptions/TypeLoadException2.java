/*
 * Reports a type that could not be loaded. When built from a type name and assembly name,
 * getMessage composes the text from them instead of the stored message.
 */
package com.belvovio.parser.internal.c.a.b.internal.exceptions;

import com.belvovio.parser.internal.barcode.core.StringUtils;

public class TypeLoadException2 extends SystemException2 {
	private String typeName;
	private String assemblyName;

	public TypeLoadException2() {
		super("A type load exception has occurred.");
	}

	public TypeLoadException2(String message) {
		super(message);
	}

	public TypeLoadException2(String message, SystemException3 innerException) {
		super(message, innerException);
	}

	/**
	 * Calls this() so the base message stays the default and only the names drive getMessage.
	 */
	TypeLoadException2(String typeName, String assemblyName) {
		this();
		this.typeName = typeName;
		this.assemblyName = assemblyName;
	}

	@Override
	public String getMessage() {
		if (typeName != null) {
			// A null or empty assembly name drops the assembly clause, e.g. typeName Foo with ""
			// gives "Could not load type 'Foo'.".
			if (assemblyName == null || StringUtils.equals(assemblyName, StringUtils.EMPTY))
				return StringUtils.format("Could not load type '{0}'.", typeName);
			return StringUtils.format("Could not load type '{0}' from assembly '{1}'.", typeName, assemblyName);
		} else
			return super.getMessage();
	}

	public String getTypeName() {
		// Returns an empty string rather than null when no type name was set.
		if (typeName == null)
			return StringUtils.EMPTY;
		else
			return typeName;
	}
}
