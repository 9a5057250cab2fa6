/*
 * Pairs an owner node with a fixed-capacity array of child entries that starts all null, plus an
 * ordinal that starts at 0.
 */
package com.belvovio.parser.internal.c.a.b.internal.convert;

public class ChildSlots {
    public int ordinal;
    public SchemaNode owner;
    public ChildEntry[] children;

    public ChildSlots(SchemaNode owner, int capacity) {
        this.owner = owner;
        this.children = new ChildEntry[capacity];
    }
}
