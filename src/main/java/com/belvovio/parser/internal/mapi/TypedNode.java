/*
 * NamedNode built with an empty name that carries a fixed ImapNode info and a parent, which stays
 * null until setParent is called.
 */
package com.belvovio.parser.internal.mapi;

class TypedNode extends NamedNode
{
    private NamedNode parent;
    private final ImapNode info;
    
    public TypedNode(final int n, final int n2, final ImapNode info) {
        super(n, n2, "");
        this.info = info;
    }
    
    public final NamedNode getParent() {
        return this.parent;
    }
    
    public final void setParent(final NamedNode parent) {
        this.parent = parent;
    }
    
    public final ImapNode getInfo() {
        return this.info;
    }
}
