/*
 * Node holding notes plus named containers stored in its methods array.
 */
package com.belvovio.parser.internal.core.api.common.internal.model;

public class Interface extends Node2 {
    public Note[] notes;
    public NamedContainer[] methods;
}
