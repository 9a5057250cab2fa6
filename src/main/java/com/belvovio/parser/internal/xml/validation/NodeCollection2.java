/*
 * Keeps the ordered child nodes of one parent XmlNode, stored compactly in a Holder, and offers
 * linear lookup by name or by local name plus namespace URI. Every insertion or removal goes
 * through the parent: it builds event arguments, fires the before event, changes the Holder and
 * the node's parent link, then fires the after event; when no arguments are built, no events fire.
 * insertOrReplace and replaceAt are built from removeAt and setAt, so a replacement raises a
 * removal pair followed by an insertion pair.
 */
package com.belvovio.parser.internal.xml.validation;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.IndexOutOfRangeException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.InvalidOperationException2;
import com.belvovio.parser.internal.c.a.b.internal.util.TypedWrapper;
import com.belvovio.parser.internal.common.api.base.internal.util.TypeUtils;
import com.belvovio.parser.internal.common.api.base.internal.core.ObjectHelper;
import com.belvovio.parser.internal.common.api.base.internal.core.StringHelper;
import com.belvovio.parser.internal.collections.ElementSource;
import com.belvovio.parser.internal.collections.Enumerator;
import com.belvovio.parser.internal.collections.ListBuilder;

import java.util.Iterator;

public class NodeCollection2 implements ElementSource {
    public XmlNode parent = null;
    /**
     * Holds zero, one or many nodes; see Holder for how each size is stored.
     */
    public Holder items = new Holder();

    public NodeCollection2(XmlNode parent) {
        this.parent = parent;
    }

    public XmlNode byName(String name) {
        int i = indexOfName(name);
        return i >= 0 ? (XmlNode) items.get(i) : (XmlNode) null;
    }

    public XmlNode insertOrReplace(XmlNode newNode) {
        if (newNode == null) {
            return null;
        }

        // Matching uses local name and namespace URI; the replaced node is returned, or null when
        // the node is appended at the end.
        int i = indexOfQualified(newNode.getLocalName(), newNode.getNamespaceUri());
        if (i == -1) {
            append(newNode);
            return null;
        } else {
            return replaceAt(i, newNode);
        }
    }

    public XmlNode removeByName(String name) {
        int i = indexOfName(name);
        if (i >= 0) {
            return removeAt(i);
        }

        return null;
    }

    public int count() {
        return items.size();
    }

    public XmlNode itemAt(int i) {
        // Out-of-range indexes return null instead of throwing; the catch only converts an
        // exception raised by the storage into IndexOutOfRangeException2.
        if (i >= 0 && i < items.size()) {
            try {
                return (XmlNode) items.get(i);
            } catch (ArgumentOutOfRangeException2 e) {
                throw new IndexOutOfRangeException2(ResourceStrings.get("The index being passed in is out of range."));
            }
        }

        return null;
    }

    public XmlNode getQualified(String localName, String namespaceUri) {
        int i = indexOfQualified(localName, namespaceUri);
        return i >= 0 ? (XmlNode) items.get(i) : null;
    }

    public XmlNode removeQualified(String localName, String namespaceUri) {
        int i = indexOfQualified(localName, namespaceUri);
        if (i >= 0) {
            return removeAt(i);
        }

        return null;
    }

    public Enumerator nodeIterator() {
        return items.enumerator();
    }

    public final int indexOfName(String name) {
        // Linear scan returning the first match, so with duplicate names later nodes are never
        // found by name; -1 means absent.
        int c = count();
        for (int i = 0; i < c; i++) {
            if (StringHelper.areEqual(name, ((XmlNode) items.get(i)).getName())) {
                return i;
            }
        }

        return -1;
    }

    public final int indexOfQualified(String localName, String namespaceUri) {
        int c = count();
        for (int i = 0; i < c; i++) {
            XmlNode node = (XmlNode) items.get(i);
            if (StringHelper.areEqual(node.getLocalName(), localName) && StringHelper.areEqual(node.getNamespaceUri(), namespaceUri)) {
                return i;
            }
        }

        return -1;
    }

    public XmlNode append(XmlNode newChild) {
        // For a NodeFragment the first child is passed as the reference node, otherwise the new
        // child's current parent, read before setParent changes it.
        XmlNode refChild = (newChild.getNodeType() == 2) ? ((NodeFragment) newChild).getFirstChild() : newChild.getParentNode();
        String key = newChild.getValue();

        // action 0: insertion
        NodeEventArgs args = parent.createEventArgs(newChild, refChild, parent, key, key, 0);
        // A null result from createEventArgs skips both events; the node's value fills both value
        // arguments of the event.
        if (args != null)
            parent.beforeEvent(args);

        // The node is added and re-parented only between the two events, so before-event handlers
        // still see the old state.
        items.add(newChild);
        newChild.setParent(parent);

        if (args != null)
            parent.afterEvent(args);

        return newChild;
    }

    public XmlNode appendWith(XmlNode newChild, XmlDocument2 d) {
        // Uses the given document, not the parent, to build and fire the events, so listeners on d
        // are notified.
        NodeEventArgs args = d.createInsertEventArgs(newChild, parent);
        if (args != null)
            d.beforeEvent(args);

        items.add(newChild);
        newChild.setParent(parent);

        if (args != null)
            d.afterEvent(args);

        return newChild;
    }

    public XmlNode removeAt(int i) {
        // For empty or single-item storage a bad index is rejected here, before any event fires.
        XmlNode n = (XmlNode) items.get(i);

        String key = n.getValue();
        // action 1: removal
        NodeEventArgs args = parent.createEventArgs(n, parent, null, key, key, 1);
        if (args != null)
            parent.beforeEvent(args);

        items.removeAt(i);
        // Detaches the node so it no longer points at this parent.
        n.setParent(null);

        if (args != null)
            parent.afterEvent(args);

        return n;
    }

    public final XmlNode replaceAt(int i, XmlNode newChild) {
        // Removal happens first and setAt then inserts at the same index, so the new node takes
        // the old one's position: replacing B in [A,B,C] with X gives [A,X,C].
        XmlNode n = removeAt(i);
        setAt(i, newChild);
        return n;
    }

    public XmlNode setAt(int i, XmlNode newChild) {
        XmlNode refChild = (newChild.getNodeType() == 2) ? ((NodeFragment) newChild).getFirstChild() : newChild.getParentNode();
        String key = newChild.getValue();

        // action 0: insertion
        NodeEventArgs args = parent.createEventArgs(newChild, refChild, parent, key, key, 0);
        if (args != null)
            parent.beforeEvent(args);

        // Inserts rather than overwrites: later nodes shift one place right.
        items.insert(i, newChild);
        newChild.setParent(parent);

        if (args != null)
            parent.afterEvent(args);

        return newChild;
    }

    public Iterator iterator() {
        return nodeIterator();
    }

    /**
     * Stores a list in one field to save space for small child lists: null means empty, a
     * ListBuilder means that many items, and any other object is the single item. An item that is
     * itself a ListBuilder therefore cannot be told apart from the list.
     */
    public static class Holder extends TypedWrapper {
        /**
         * One-shot enumerator for a holder with one item; state is -1 before the first hasNext, 0
         * while the item is current and 1 once exhausted.
         */
        private static class SingleValueIterator implements Enumerator {
            private Object value;
            private int state = -1;


            public SingleValueIterator(Object item) {
                value = item;
            }

            public final Object next() {
                // next is only valid right after hasNext returned true: hasNext, next, hasNext
                // gives true, the item, false, and a further next throws.
                if (state != 0) throw new InvalidOperationException2();
                return value;
            }

            public final boolean hasNext() {
                if (state < 0) {
                    state = 0;
                    return true;
                }

                state = 1;
                return false;
            }

            public final void reset() {
                state = -1;
            }

            //Implementation of java Iterator interface method - remove is not supported.
            public void remove() {
                throw new UnsupportedOperationException();
            }
        }

        private Object value;

        public final int size() {
            if (value == null) {
                return 0;
            } else if (TypeUtils.tryCast(value, ListBuilder.class) != null) {
                return TypeUtils.tryCast(value, ListBuilder.class).size();
            } else {
                return 1;
            }
        }

        public final Object get(int index) {
            if (value == null) throw new ArgumentOutOfRangeException2("index");

            if (TypeUtils.tryCast(value, ListBuilder.class) != null) {
                return TypeUtils.tryCast(value, ListBuilder.class).getItem(index);
            } else {
                if (index != 0) throw new ArgumentOutOfRangeException2("index");
                return value;
            }
        }

        public final void add(Object item) {
            if (value == null) {
                // A null item is wrapped in a ListBuilder because a null value field would mean
                // empty.
                if (item == null) {
                    ListBuilder newValue = new ListBuilder();
                    newValue.addItem(null);
                    value = newValue;
                } else {
                    value = item;
                }
            } else if (TypeUtils.tryCast(value, ListBuilder.class) != null) {
                TypeUtils.tryCast(value, ListBuilder.class).addItem(item);
            } else {
                // The second item promotes the storage from a single object to a ListBuilder
                // holding both, old item first.
                ListBuilder newValue = new ListBuilder();
                newValue.addItem(value);
                newValue.addItem(item);
                value = newValue;
            }
        }


        public final void removeAt(int index) {
            if (value == null) throw new ArgumentOutOfRangeException2("index");

            if (TypeUtils.tryCast(value, ListBuilder.class) != null) {
                TypeUtils.tryCast(value, ListBuilder.class).removeItemAt(index);
            } else {
                if (index != 0) throw new ArgumentOutOfRangeException2("index");
                value = null;
            }
        }

        public final void insert(int index, Object item) {
            if (value == null) {
                if (index != 0) throw new ArgumentOutOfRangeException2("index");
                add(item);
            } else if (TypeUtils.tryCast(value, ListBuilder.class) != null) {
                TypeUtils.tryCast(value, ListBuilder.class).insertItem(index, item);
            } else if (index == 0) {
                ListBuilder newValue = new ListBuilder();
                newValue.addItem(item);
                newValue.addItem(value);
                value = newValue;
            } else if (index == 1) {
                ListBuilder newValue = new ListBuilder();
                newValue.addItem(value);
                newValue.addItem(item);
                value = newValue;
            } else {
                throw new ArgumentOutOfRangeException2("index");
            }
        }

        public final Enumerator enumerator() {
            if (value == null) {
                // Empty holders share the document's empty enumerator instead of allocating one.
                return XmlDocument2.emptyEnumerator;
            } else if (TypeUtils.tryCast(value, ListBuilder.class) != null) {
                return TypeUtils.tryCast(value, ListBuilder.class).getEnumerator();
            } else {
                return new SingleValueIterator(value);
            }
        }

        public void copyTo(Holder dst) {
            if (dst == null)
                dst = new Holder();

            // Copies the field reference: for a multi-item holder both holders then share one
            // ListBuilder, so an add through either shows in both.
            dst.value = value;
        }

        public Holder copy() {
            Holder copy = new Holder();
            copyTo(copy);
            return copy;
        }

        @Override
        public Object clone() {
            return copy();
        }

        private boolean valueEquals(Holder key) {
            return ObjectHelper.equalsOrBothNull(key.value, value);
        }

        @Override
        public boolean equals(Object obj) {

            if (ObjectHelper.isSameReference(null, obj))
                return false;
            else if (ObjectHelper.isSameReference(this, obj))
                return true;
            else if (!(obj instanceof Holder))
                return false;

            return valueEquals((Holder) obj);
        }

        public static boolean valuesEqual(Holder a, Holder b) {
            return a.equals(b);
        }

        @Override
        public Object Clone() {
            return copy();
        }

        @Override
        public void CloneTo(Object dst) {
            // dst must be a Holder, or the cast throws ClassCastException.
            copyTo((Holder) dst);
        }
    }
}
