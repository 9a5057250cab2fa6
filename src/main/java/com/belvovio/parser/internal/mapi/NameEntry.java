/*
 * Immutable pairing of a name with an ImapNode value; NamedNode keeps these in its children and
 * finds them by name.
 */
package com.belvovio.parser.internal.mapi;

class NameEntry
{
    private final String name;
    private final ImapNode value;
    
    public NameEntry(final String name, final ImapNode value) {
        this.name = name;
        this.value = value;
    }
    
    public final ImapNode getValue() {
        return this.value;
    }
    
    public final String getName() {
        return this.name;
    }
}
