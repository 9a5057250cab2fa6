/*
 * Empty ModelObject subtype; Detail holds one, and PathSegment extends it.
 */
package com.belvovio.parser.internal.document.model;

public class Tag extends ModelObject {
}
