/*
 * Represents a set of nodes under an owner node, filtered by a selector built by one of the create
 * overloads. No results are stored: every item, count or iterator call starts a fresh TreeWalker
 * from the owner document with the stored query. Each overload that takes criteria pairs its
 * selector with a "*" name test from the owner document's factory. dispose clears owner and query,
 * after which item, count and iterator would dereference a null owner.
 */
package com.belvovio.parser.internal.c.a.s.internal.dom;

import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericDictionary;
import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericEnumerable;
import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericEnumerator;
import com.belvovio.parser.internal.drawing5.Collections.Generic.KeyValuePair;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringExtensions;
import com.belvovio.parser.internal.c.a.s.internal.traversalimpl.AttributeSelector;
import com.belvovio.parser.internal.c.a.s.internal.traversalimpl.AttributeValueSelector;
import com.belvovio.parser.internal.c.a.s.internal.dom3.Element2;
import com.belvovio.parser.internal.c.a.s.internal.traversal.TreeWalker;

/**
 * Represents a selection list of nodes of the DOM tree.
 */
public class NodeSelection extends DomNodeList implements IDisposable {

    private XmlNode owner;
    private AttributeSelector query;

    protected NodeSelection() {
    }

    public static NodeSelection create(XmlNode owner) {
        NodeSelection sl = new NodeSelection();
        sl.owner = owner;
        // With no query the walker is created with a null filter.
        sl.query = null;
        return sl;
    }

    public static NodeSelection create(XmlNode owner, String classList) {
        NodeSelection sl = new NodeSelection();
        sl.owner = owner;
        // The class string goes through StringExtensions.normalize before fromName; the overload
        // that takes a list of names skips that step.
        sl.query = AttributeSelector.fromName(
                StringExtensions.normalize(classList), owner.getOwnerDocument().getFactory().createNameTest("*"));

        return sl;
    }

    public static NodeSelection create(XmlNode owner, IGenericEnumerable<String> classList) {
        NodeSelection sl = new NodeSelection();
        sl.owner = owner;
        sl.query = AttributeSelector.fromNames(classList, owner.getOwnerDocument()
                .getFactory().createNameTest("*"));

        return sl;
    }

    public static NodeSelection create(XmlNode owner, IGenericDictionary<String, IGenericEnumerable<KeyValuePair<String, String>>> properties, int flags) {
        NodeSelection sl = new NodeSelection();
        sl.owner = owner;
        // The flags value is passed unchanged to AttributeValueSelector.create.
        sl.query = AttributeValueSelector.create(properties, flags, owner.getOwnerDocument()
                .getFactory().createNameTest("*"));

        return sl;
    }

    public static NodeSelection create(XmlNode container, String property, String value) {
        NodeSelection sl = new NodeSelection();
        sl.owner = container;
        sl.query = AttributeSelector.fromPair(property, value, container.getOwnerDocument().getFactory().createNameTest("*"));

        return sl;
    }

    @Override
    public Element2 item(int index) {
        // item runs a full count first and then walks again, so each lookup costs two walks.
        if (index >= 0 && index <= count()) {
            TreeWalker tw = owner.getOwnerDocument().createTreeWalker(owner, 1, query, false);
            try {
                Element2 node;
                // The do-while calls next() index + 1 times, so index 0 returns the first match
                // and index 2 the third.
                do {
                    node = tw.next();
                } while (index-- != 0);

                return node;
            } finally {
                // Disposing in finally releases the walker even when next() throws.
                if (tw != null) {
                    tw.dispose();
                }
            }
        }

        return null;
    }

    @Override
    public int count() {
        int counter = 0;
        // A new walker is made per call, so the count reflects the tree at that moment.
        TreeWalker tw = owner.getOwnerDocument().createTreeWalker(owner, 1, query, false);
        try {
            while (tw.next() != null) {
                counter++;
            }
            return counter;
        } finally {
            if (tw != null) {
                tw.dispose();
            }
        }
    }

    @Override
    public IGenericEnumerator<Element2> iterator() {
        TreeWalker tw = owner.getOwnerDocument().createTreeWalker(owner, 1, query, false);
        // The enumerator takes over the walker; it is not disposed here.
        return new TreeWalkerEnumerator(tw);
    }

    @Override
    public final void dispose() {
        owner = null;
        query = null;
    }
}
