/*
 * Abstract Node2 subclass that adds no members of its own.
 */
package com.belvovio.parser.internal.drawing.model;

public abstract class AbstractRecord extends Node2 {
}
