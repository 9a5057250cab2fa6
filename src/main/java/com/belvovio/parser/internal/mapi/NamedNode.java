/*
 * Template node with a name, named child entries, an attribute set and an open flag; the children
 * list and attributes are created once and handed out live, so callers add to them in place, and
 * the open flag starts false.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;

class NamedNode extends TemplateNode
{
    private final String name;
    private final NameEntryList children;
    private final NodeAttributes attributes;
    private boolean open;
    
    public NamedNode(final int n, final int n2, final String name) {
        super(n, n2);
        this.name = name;
        this.children = new NameEntryList();
        this.attributes = new NodeAttributes();
    }
    
    public final NameEntryList getChildren() {
        return this.children;
    }
    
    /**
     * Scans children in insertion order and returns the first value whose name matches under
     * StringHelper.compare; later entries with the same name are never reached, and null means no
     * match.
     */
    public final ImapNode findChild(final String s) {
        for (final NameEntry nameEntry : this.children) {
            if (StringHelper.compare(nameEntry.getName(), s, true) == 0) {
                return nameEntry.getValue();
            }
        }
        return null;
    }
    
    public final NodeAttributes getAttributes() {
        return this.attributes;
    }
    
    public final String getName() {
        return this.name;
    }
    
    public final boolean isOpen() {
        return this.open;
    }
    
    public final void setOpen(final boolean open) {
        this.open = open;
    }
}
