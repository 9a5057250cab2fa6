/*
 * Holds the star and question-mark wildcard characters in one shared static array.
 */
package com.belvovio.parser.internal.io.streams;

class WildcardChars {
	static char[] WILDCARD_CHARS = { '*', '?' };
}
