/*
 * Exposes the children of one parent node as a live indexed list by following the parent's
 * first-child and next-sibling links on every call, so nothing is cached and tree changes show up
 * at once.
 */
package com.belvovio.parser.internal.c.a.s.internal.dom;

import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericEnumerator;
import com.belvovio.parser.internal.c.a.s.internal.dom3.Element2;

public class ChildNodeList extends DomNodeList {

    private XmlNode parent;

    public ChildNodeList(XmlNode parent) {
        this.parent = parent;
    }

    @Override
    public Element2 item(int index) {
        // A negative index skips the walk, and an index at or past the child count runs off the
        // chain; both return null. With three children, item(1) steps once and returns the second.
        if (index >= 0) {
            XmlNode node = parent.getFirstChild();
            while (node != null) {
                if (index == 0) {
                    return node;
                }
                node = node.getNextSibling();
                index--;
            }
        }

        return null;
    }

    @Override
    public int count() {
        // Each call walks every child, so the cost grows with the child count.
        int counter = 0;
        XmlNode node = parent.getFirstChild();
        while (node != null) {
            counter++;
            node = node.getNextSibling();
        }

        return counter;
    }

    @Override
    public IGenericEnumerator<Element2> iterator() {
        return new SiblingEnumerator(parent);
    }
}
