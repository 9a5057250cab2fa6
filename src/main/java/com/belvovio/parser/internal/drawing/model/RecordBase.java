/*
 * Concrete Node2 subclass with no members; PageSetupRecord extends it.
 */
package com.belvovio.parser.internal.drawing.model;

public class RecordBase extends Node2 {
}
