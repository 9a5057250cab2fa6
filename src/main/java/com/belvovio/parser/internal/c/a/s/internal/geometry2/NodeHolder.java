/*
 * Base for types that hold one Vertex in the protected node field, read through getNode.
 */
package com.belvovio.parser.internal.c.a.s.internal.geometry2;

abstract class NodeHolder
{
    protected Vertex node;

    public final Vertex getNode()
    {
        return this.node;
    }
}
