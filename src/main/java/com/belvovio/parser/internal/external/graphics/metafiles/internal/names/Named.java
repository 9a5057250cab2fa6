/*
 * Declares a contract with one method that returns an object's name as a string.
 */
package com.belvovio.parser.internal.external.graphics.metafiles.internal.names;

public interface Named {
	String getName();
}
