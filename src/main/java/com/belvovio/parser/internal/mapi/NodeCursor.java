/*
 * Views the node at index tree.current of a shared NodeTree, exposing its level, flags, code and
 * link and end state, and hands out readers and writers over the same tree. The cursor holds no
 * position of its own, so every getter follows whatever tree.current is at call time. Copies share
 * the same tree reference.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.util.ObjectHelper;
import com.belvovio.parser.internal.lib.email.mapi.system.Struct;

/**
 * 表示指向节点树当前节点的指针。
 */
class NodeCursor extends Struct
{
    private NodeTree tree;

    /**
     * Leaves tree null, so any getter throws NullPointerException until copyTo or the other
     * constructor sets it.
     */
    public NodeCursor()
    {
    }

    NodeCursor(NodeTree state)
    {
        this.tree = state;
    }

    final int getIndex()
    {
        return this.tree.current;
    }

    final short getLevel()
    {
        return this.tree.nodes[this.tree.current].getLevel();
    }

    final boolean isFlagSet()
    {
        return this.tree.nodes[this.tree.current].isFlagSet();
    }

    final boolean isValid()
    {
        return this.tree.nodes[this.tree.current].isValid();
    }

    final boolean isEnabled()
    {
        return this.tree.nodes[this.tree.current].isEnabled();
    }

    final short getCode()
    {
        return this.tree.nodes[this.tree.current].code;
    }

    final boolean isNotLinked()
    {
        return !this.tree.nodes[this.tree.current].link.isSet();
    }

    /**
     * A new Reader is built on each call, and all of them see the same tree.
     */
    final NodeTree.Reader getReader()
    {
        return new NodeTree.Reader(this.tree);
    }

    final boolean isNotEnded()
    {
        return !this.tree.nodes[this.tree.current].end.isSet();
    }

    final NodeTree.Writer getWriter()
    {
        return new NodeTree.Writer(this.tree);
    }

    /**
     * Writes straight into the node array, so every cursor on this tree sees the new code.
     */
    final void setCode(short value)
    {
        this.tree.nodes[this.tree.current].setCode(value);
    }

    public void copyTo(NodeCursor target)
    {
        target.tree = this.tree;
    }

    public NodeCursor copy()
    {
        NodeCursor target = new NodeCursor();
        copyTo(target);
        return target;
    }

    @Override
    public Object clone()
    {
        return copy();
    }

    /**
     * Two cursors are equal when their trees are equal, whatever the current index.
     */
    private boolean isSameAs(NodeCursor obj)
    {
        return ObjectHelper.areEqual(obj.tree, this.tree);
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((this.tree == null) ? 0 : this.tree.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        Object value = (Object)obj != null ? obj : null;
        assert value != null;
        if (ObjectHelper.referenceEquals(null, value))
        {
            return false;
        }
        if (ObjectHelper.referenceEquals(this, value))
        {
            return true;
        }
        if ((NodeCursor)((obj instanceof NodeCursor) ? obj : null) == null)
        {
            return false;
        }
        return isSameAs((NodeCursor)((obj instanceof NodeCursor) ? obj : null));
    }

    @Override
    public Object Clone()
    {
        return copy();
    }

    @Override
    public void CloneTo(Object o)
    {
        copyTo((NodeCursor)o);
    }
}
