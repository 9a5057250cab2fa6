package com.belvovio.parser.internal.ported.documents.engine.internal.schema;

import com.belvovio.parser.internal.ported.documents.engine.internal.collections.ObjectList;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;

/**
 * An ordered list of child nodes of any kind. Duplicates are allowed and insertion order is kept.
 */
class ChildList extends Node2
{
    private final ObjectList<Node2> items = new ObjectList<Node2>();

    /**
     Initializes a new instance of the ChildList class.
     */
    public ChildList()
    {
        // A child list is always of the ARRAY kind.
        super(ElementKind.ARRAY);
    }

    /**
     Adds the specified element.

     @param element The element.
     */
    public final void add(Node2 element)
    {
        // Null children are rejected here, so toArray never returns null entries.
        if (element == null)
        {
            throw new ArgumentNullException2("element");
        }
        this.items.addItem(element);
    }

    /**
     Removes the specified element if it is present.
     */
    public final boolean remove(Node2 value)
    {
        // Returns false without change when the value is absent. Only one occurrence is removed
        // per call.
        if (this.items.containsItem(value))
        {
            return this.items.removeItem(value);
        }
        return false;
    }

    public final void clear()
    {
        this.items.clear();
    }

    public final Node2[] toArray()
    {
        return this.items.toArray(new Node2[0]);
    }

    public final int size()
    {
        return this.items.size();
    }
}
