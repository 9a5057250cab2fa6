/*
 * Empty abstract base type that each writer class shown here extends; it declares no methods.
 */
package com.belvovio.parser.internal.c.a.s.internal.recordwriters;

public abstract class RecordWriter {
}
