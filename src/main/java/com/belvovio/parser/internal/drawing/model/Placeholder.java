/*
 * Abstract class with no members and no declared superclass.
 */
package com.belvovio.parser.internal.drawing.model;

public abstract class Placeholder {
}
