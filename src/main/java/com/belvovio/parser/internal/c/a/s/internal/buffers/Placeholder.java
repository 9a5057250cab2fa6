/*
 * Declares an empty class with no fields, constructors or methods of its own.
 */
package com.belvovio.parser.internal.c.a.s.internal.buffers;

public class Placeholder {
}
