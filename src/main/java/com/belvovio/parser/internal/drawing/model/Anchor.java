/*
 * Abstract type with no members of its own; it extends Node2, and Cursor holds one.
 */
package com.belvovio.parser.internal.drawing.model;

public abstract class Anchor extends Node2 {
}
