/*
 * Abstract Placeholder subtype that declares no members of its own.
 */
package com.belvovio.parser.internal.drawing.model;

public abstract class Shape2 extends Placeholder {
}
