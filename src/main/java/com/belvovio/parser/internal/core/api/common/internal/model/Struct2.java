/*
 * Node holding notes plus named containers stored in its fields array.
 */
package com.belvovio.parser.internal.core.api.common.internal.model;

public class Struct2 extends Node2 {
    public Note[] notes;
    public NamedContainer[] fields;
}
