/*
 * Empty abstract root type; Cursor extends it and adds an index.
 */
package com.belvovio.parser.internal.document.model;

public abstract class Record {
}
