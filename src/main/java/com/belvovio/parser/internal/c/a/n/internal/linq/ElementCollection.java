/*
 * Layout node holding an ordered list of PointNode children. Visitors are forwarded to each child
 * in insertion order, and the same list backs both enumeration methods.
 */
package com.belvovio.parser.internal.c.a.n.internal.linq;

import com.belvovio.parser.internal.c.a.n.internal.content.LayoutNode;
import com.belvovio.parser.internal.c.a.n.internal.content.PointNode;
import com.belvovio.parser.internal.c.a.n.internal.content.ShapeVisitor;
import com.belvovio.parser.internal.core.format.document.system.collections.Generic.IGenericEnumerable;
import com.belvovio.parser.internal.core.format.document.system.collections.Generic.IGenericEnumerator;
import com.belvovio.parser.internal.core.format.document.system.collections.Generic.List;
import com.belvovio.parser.internal.core.format.document.system.collections.IEnumerator;

import java.util.Iterator;

public class ElementCollection extends LayoutNode implements IGenericEnumerable<PointNode> {
    public List<PointNode> getItems() {
        return items;
    }

    private void setItems(List<PointNode> value) {
        items = value;
    }

    /**
     * Assigned once in the constructor, so it is never null afterwards. getItems returns the live
     * list, so anything a caller adds through it becomes part of this collection.
     */
    private List<PointNode> items;

    public ElementCollection() {
        setItems(new List<PointNode>());
    }

    /**
     * Visits children in list order. An empty list visits nothing.
     */
    @Override
    public void accept(ShapeVisitor visitor) {
        for (Iterator<PointNode> element = getItems().iterator(); element.hasNext(); ) {
            element.next().accept(visitor);
        }
    }

    public void addItem2(PointNode element) {
        getItems().addItem(element);
    }

    @Override
    public IGenericEnumerator<PointNode> iterator() {
        return getItems().iterator();
    }

    /**
     * Returns a fresh iterator over the same list that iterator() uses.
     */
    public IEnumerator getEnumerator() {
        return getItems().iterator();
    }
}
