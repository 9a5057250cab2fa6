/*
 * Node2 subtype with no members of its own; GroupSegment extends it.
 */
package com.belvovio.parser.internal.drawing.model;

public class Segment extends Node2 {
}
