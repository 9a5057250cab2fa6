/*
 * Template node that adds only a name, fixed at construction.
 */
package com.belvovio.parser.internal.mapi;

class StringNode extends TemplateNode
{
    private final String name;
    
    public StringNode(final int n, final int n2, final String name) {
        super(n, n2);
        this.name = name;
    }
    
    public final String getName() {
        return this.name;
    }
}
