/*
 * Abstract ModelObject base with no members; Rectangle2 extends it.
 */
package com.belvovio.parser.internal.document.model;

public abstract class Shape2 extends ModelObject {
}
