/*
 * Empty abstract base for the record writer classes; it declares no members, so each subclass
 * defines its own write.
 */
package com.belvovio.parser.internal.metafile.writer;

abstract public class RecordWriter {
}
