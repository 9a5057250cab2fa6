/*
 * Its create override returns a new instance of the same SimpleNode type.
 */
package com.belvovio.parser.internal.mapi;

class SimpleNode extends AbstractNode
{
    @Override
    AbstractNode create() {
        return new SimpleNode();
    }
}
