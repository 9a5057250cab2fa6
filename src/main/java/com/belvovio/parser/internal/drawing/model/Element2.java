/*
 * Abstract Node2 subtype that declares no members of its own.
 */
package com.belvovio.parser.internal.drawing.model;

public abstract class Element2 extends Node2 {
}
