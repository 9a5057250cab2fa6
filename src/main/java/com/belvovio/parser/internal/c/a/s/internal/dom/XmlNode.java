package com.belvovio.parser.internal.c.a.s.internal.dom;

import com.belvovio.parser.internal.bundled.vendor.runtime.Collections.Generic.IGenericCollection;
import com.belvovio.parser.internal.bundled.vendor.runtime.Collections.Generic.List;
import com.belvovio.parser.internal.bundled.vendor.runtime.Collections.ObjectModel.Collection;
import com.belvovio.parser.internal.bundled.vendor.runtime.exceptions.ArgumentException;
import com.belvovio.parser.internal.bundled.vendor.runtime.exceptions.NotImplementedException;
import com.belvovio.parser.internal.bundled.vendor.runtime.internal.eventing.Event;
import com.belvovio.parser.internal.bundled.vendor.runtime.internal.eventing.Listener;
import com.belvovio.parser.internal.bundled.vendor.runtime.internal.eventing.Node;
import com.belvovio.parser.internal.c.a.s.internal.events.EventKey;
import com.belvovio.parser.internal.c.a.s.internal.events.EventRoute;
import com.belvovio.parser.internal.c.a.s.internal.events.RoutedEvent;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.dom3.Context;
import com.belvovio.parser.internal.c.a.s.internal.dom3.Element2;
import com.belvovio.parser.internal.c.a.s.internal.dom3.ElementStore;
import com.belvovio.parser.internal.c.a.s.internal.dom3.Handler;
import com.belvovio.parser.internal.c.a.s.internal.dom3.Reference;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.bundled.vendor.runtime.ms.System.IDisposable;
import com.belvovio.parser.internal.bundled.vendor.runtime.ms.System.ObjectUtils;
import com.belvovio.parser.internal.bundled.vendor.runtime.ms.System.Predicate2;
import com.belvovio.parser.internal.bundled.vendor.runtime.ms.System.StringHelper;

import java.util.Iterator;

/**
 * Keeps children as a singly linked list: the parent holds the first child, each child holds its
 * next sibling, and subclasses may track the last child through getLastChildNode and setLastChild.
 */
public abstract class XmlNode implements Element2, Node {
    private XmlNode parent;
    private XmlNode firstChild;
    private XmlNode nextSibling;
    private List<Attribute2> attributeList;
    private final Object attributesLock = new Object();
    private final Collection<EventKey> eventListeners;
    private final Object listenersLock = new Object();

    public XmlNode() {
        this.eventListeners = new Collection<EventKey>();
    }

    /**
     * A node made with this constructor starts out with the document as its parent, so
     * getOwnerDocument can climb to it right away.
     */
    public XmlNode(XmlDocument2 document) {
        if (document == null) {
            throw new ArgumentException();
        }

        this.eventListeners = new Collection<EventKey>();
        this.parent = document;
    }

    @Override
    public abstract String getName();

    @Override
    public String getValue() {
        return null;
    }

    @Override
    public void setName(String value) {
    }

    @Override
    public abstract byte getFlags();

    public final XmlNode getParent3() {
        return this.parent;
    }

    @Override
    public final Reference getRange() {
        return new ChildNodeList(this);
    }

    public final XmlNode getFirstChild() {
        return this.firstChild;
    }

    public final XmlNode getLastChild() {
        return this.getLastChildNode();
    }

    public final XmlNode getPreviousSibling() {
        // Walks the parent's child list from the start, so the cost grows linearly with the
        // position of this node.
        XmlNode parentNode = this.getParent3();
        if (parentNode == null) {
            return null;
        }

        XmlNode child = parentNode.getFirstChild();
        while (child != null) {
            XmlNode next = child.getNextSibling();
            if (next == this) {
                return child;
            }
            child = next;
        }

        // Reaching here means no sibling pointed to this node, so child is null.
        return child;
    }

    /**
     * A detached node reports no next sibling even if the field still holds a stale link.
     */
    public final XmlNode getNextSibling() {
        if (getParent3() != null) {
            return nextSibling;
        }

        return null;
    }

    @Override
    public Context getDocument() {
        return null;
    }

    public XmlDocument2 getOwnerDocument() {
        // Climbs parent links until some node overrides this method; a node with no parent throws
        // a NullPointerException here.
        return this.getParent3().getOwnerDocument();
    }

    @Override
    public final Element2 replace(Element2 oldNode, Element2 newNode) {
        // The two arguments are passed through in the order they arrive, with the first one
        // becoming the node inserted.
        return insertAfter((XmlNode) ObjectCasts.castTo(oldNode, XmlNode.class), (XmlNode) ObjectCasts.castTo(newNode, XmlNode.class));
    }

    /**
     * Inserts the specified node immediately before the specified reference node.
     * <p>
     * If refNode is null, newNode is added to the end of the list of child nodes.
     *
     * @param newNode The XmlNode to insert.
     * @param refNode The XmlNode that is the reference node. The newNode is placed before this node.
     * @return The XmlNode node being inserted.
     */
    public final XmlNode insertAfter(XmlNode newNode, XmlNode refNode) {
        // Rejecting the node itself or any ancestor keeps the tree free of cycles.
        if (this == newNode || isAncestor(newNode)) {
            throw new ArgumentException();
        }

        XmlNode insertedNode;

        if (refNode == null) {
            insertedNode = this.appendChild(newNode);
        } else {
            if (refNode.getParent3() != this) {
                throw new ArgumentException();
            }

            // Inserting a node before itself changes nothing, so the links are left as they are.
            if (newNode == refNode) {
                insertedNode = newNode;
            } else {
                XmlDocument2 newDoc = newNode.getOwnerDocument();
                XmlDocument2 thisDoc = this.getOwnerDocument();
                // Nodes whose owner document is null may be adopted; only a node bound to a
                // different document is refused.
                if (newDoc != null && newDoc != thisDoc) {
                    throw new ArgumentException();
                }

                // Detaching first keeps the node from sitting in two child lists at once.
                if (newNode.getParent3() != null) {
                    newNode.getParent3().removeChild(newNode);
                }

                // The head of the list has no previous sibling, so firstChild itself must move to
                // the new node.
                if (refNode == this.getFirstChild()) {
                    this.firstChild = newNode;
                    newNode.nextSibling = refNode;
                    newNode.setParent(this);
                } else {
                    // This lookup runs after the removal above, so it sees the list without
                    // newNode in it.
                    XmlNode prev = refNode.getPreviousSibling();
                    newNode.nextSibling = refNode;
                    prev.nextSibling = newNode;
                    newNode.setParent(this);
                }

                insertedNode = newNode;
            }
        }

        return insertedNode;
    }

    @Override
    public final Element2 insertBefore(Element2 newNode, Element2 refNode) {
        // The arguments are cast and passed on in the same order as they arrive.
        return insertBefore((XmlNode) ObjectCasts.castTo(newNode, XmlNode.class), (XmlNode) ObjectCasts.castTo(refNode, XmlNode.class));
    }

    /**
     * Inserts the specified node immediately after the specified reference node.
     * <p>
     * If refNode is null, newNode is added to the end of the list of child nodes.
     *
     * @param newNode The XmlNode to insert.
     * @param refNode The XmlNode that is the reference node. The newNode is placed after this node.
     * @return The XmlNode node being inserted.
     */
    public final XmlNode insertBefore(XmlNode newNode, XmlNode refNode) {
        if (this == newNode || isAncestor(newNode)) {
            throw new ArgumentException();
        }

        XmlNode insertedNode;
        if (refNode == null) {
            insertedNode = this.appendChild(newNode);
        } else {
            if (refNode.getParent3() != this) {
                throw new ArgumentException();
            }

            // Inserting a node after itself changes nothing, so the links are left as they are.
            if (newNode == refNode) {
                insertedNode = newNode;
            } else {
                XmlDocument2 newDoc = newNode.getOwnerDocument();
                XmlDocument2 thisDoc = this.getOwnerDocument();
                if (newDoc != null && newDoc != thisDoc) {
                    throw new ArgumentException();
                }
                if (newNode.getParent3() != null) {
                    newNode.getParent3().removeChild(newNode);
                }

                // When appending after the tail, the last-child link must move as well, or later
                // appends would attach to the old tail.
                if (refNode == getLastChildNode()) {
                    refNode.nextSibling = newNode;
                    newNode.nextSibling = null;
                    this.setLastChild(newNode);
                    newNode.setParent(this);
                } else {
                    XmlNode oldNext = refNode.nextSibling;
                    refNode.nextSibling = newNode;
                    newNode.nextSibling = oldNext;
                    newNode.setParent(this);
                }

                insertedNode = newNode;
            }
        }

        return insertedNode;
    }

    @Override
    public final Element2 insertAfter(Element2 newChild, Element2 refChild) {
        // The arguments are cast and passed on in the same order as they arrive.
        return replaceChild((XmlNode) ObjectCasts.castTo(newChild, XmlNode.class), (XmlNode) ObjectCasts.castTo(refChild, XmlNode.class));
    }

    /**
     * Replaces the child node oldChild with newChild node
     *
     * @param newChild The new node to put in the child list.
     * @param oldChild The node being replaced in the list.
     * @return The node replaced.
     */
    public final XmlNode replaceChild(XmlNode newChild, XmlNode oldChild) {
        // The successor is read before removal, because removeChild clears oldChild's nextSibling.
        XmlNode next = oldChild.getNextSibling();
        this.removeChild(oldChild);
        // Inserting before the saved successor puts newChild in the old slot; a null successor
        // appends it at the end.
        this.insertAfter(newChild, next);
        return oldChild;
    }

    @Override
    public final Element2 append(Element2 removeNode) {
        // The argument is cast and passed on unchanged to removeChild.
        return removeChild((XmlNode) ObjectCasts.castTo(removeNode, XmlNode.class));
    }

    /**
     * Removes child node from the child list of this node.
     *
     * @param removeNode The node being removed.
     * @return The node removed.
     */
    public final XmlNode removeChild(XmlNode removeNode) {
        // Only a direct child can be removed; anything else throws.
        if (removeNode.getParent3() != this) {
            throw new ArgumentException();
        }

        if (removeNode == this.getFirstChild()) {
            // An only child is both head and tail, so both links are cleared.
            if (removeNode == getLastChildNode()) {
                this.firstChild = null;
                this.setLastChild((XmlNode) null);
            } else {
                this.firstChild = removeNode.nextSibling;
            }
        } else if (removeNode == getLastChildNode()) {
            XmlNode prev = removeNode.getPreviousSibling();
            prev.nextSibling = null;
            this.setLastChild(prev);
        } else {
            // A middle node always has a previous sibling, so this check only guards against a
            // broken list.
            if (removeNode.getPreviousSibling() != null) {
                removeNode.getPreviousSibling().nextSibling = removeNode.nextSibling;
            }
        }

        // Clearing these links stops the detached node from still reaching its old siblings or
        // parent.
        removeNode.nextSibling = null;
        removeNode.setParent(null);

        return removeNode;
    }

    @Override
    public final Element2 prepend(Element2 newNote) {
        // The argument is cast and passed on unchanged to appendChild.
        return appendChild((XmlNode) ObjectCasts.castTo(newNote, XmlNode.class));
    }

    public final XmlNode appendChildRef(Element2 newChildRef) {
        return appendChild((XmlNode) ObjectCasts.castTo(newChildRef, XmlNode.class));
    }

    /**
     * Adds the specified node to the end of the list of child nodes,
     * of this node.
     *
     * @param newChild The node to add.
     * @return The node added.
     */
    public final XmlNode appendChild(XmlNode newChild) {
        if (this == newChild || isAncestor(newChild)) {
            throw new ArgumentException();
        }

        XmlNode child;
        if (newChild.getParent3() != null) {
            newChild.getParent3().removeChild(newChild);
        }
        // The owner check only applies when newChild is itself a document; any other node is
        // accepted without looking at its document.
        ElementStore docRef = ObjectCasts.castTo(newChild, XmlDocument2.class);

        XmlDocument2 thisDoc = this.getOwnerDocument();
        if (docRef != null && docRef != thisDoc) {
            throw new ArgumentException();
        }
        // This depends on the subclass tracking the last child; with the base getLastChildNode
        // returning null, every append takes the empty-list branch and firstChild is overwritten.
        child = getLastChildNode();
        if (child == null) {
            newChild.nextSibling = null;
            this.firstChild = newChild;
            this.setLastChild(newChild);
            newChild.setParent(this);
        } else {
            newChild.nextSibling = null;
            child.nextSibling = newChild;
            this.setLastChild(newChild);
            newChild.setParent(this);
        }

        return newChild;
    }

    @Override
    public final boolean isEmpty() {
        // Returns true when a last child exists, meaning the node has at least one child.
        return getLastChildNode() != null;
    }

    @Override
    public abstract Element2 setEnabled(boolean value);

    @Override
    public void clear() {
        throw new NotImplementedException();
    }

    @Override
    public final boolean matches(String prefix, String name) {
        return getOwnerDocument().matches(prefix, name);
    }

    @Override
    public String getNamespace() {
        return null;
    }

    @Override
    public String getPrefix() {
        return null;
    }

    @Override
    public void setNamespace(String value) {
    }

    @Override
    public String getLocalName() {
        return null;
    }

    @Override
    public final boolean isDeclared() {
        return getDocument() != null && getDocument().getCount() != 0;
    }

    @Override
    public String getPath() {
        return getOwnerDocument().getPath();
    }

    @Override
    public final short compareTo(Element2 value) {
        throw new NotImplementedException();
    }

    /**
     * Retrieves text from the current node and all its child nodes.
     *
     * @return The text in the current node and all its child nodes.
     */
    @Override
    public String getText() {
        // Flags 8 and 7 return their own value directly instead of gathering text from children.
        if (this.getFlags() == 8
                || this.getFlags() == 7) {
            return this.getValue();
        }

        // Flags 9, 10 and 12 yield null rather than an empty string.
        if (this.getFlags() == 9 || this.getFlags() == 10 || this.getFlags() == 12) {
            return null;
        }

        XmlNode child = this.getFirstChild();
        if (child == null) {
            return StringHelper.EMPTY;
        }

        TextBuilder2 textBuilder = new TextBuilder2();
        while (child != null) {
            // Only children flagged 4, 3 or 1 add text; other children are skipped, and flag-1
            // children recurse into their own children.
            if (child.getFlags() == 4
                    || child.getFlags() == 3
                    || child.getFlags() == 1) {
                textBuilder.append(child.getText());
            }

            child = child.getNextSibling();
        }

        return textBuilder.toString();
    }

    /**
     * Sets the text in the current node.
     *
     * @param value The text to set for the current node.
     */
    @Override
    public void setText(String value) {
        XmlNode child = this.getFirstChild();
        // A single child flagged 3 is updated in place; any other shape is replaced by one new
        // text node from the owner document.
        if (child == null || child.getNextSibling() != null || child.getFlags() != 3) {
            this.removeAllChildren();
            this.appendChildRef(this.getOwnerDocument().createTextNode(value));
        } else {
            child.setText(value);
        }
    }

    /**
     * Checks whether the specified node is the same object as the current node.
     *
     * @param node A node.
     * @return true if the node is the current node; otherwise false.
     */
    @Override
    public boolean contains(Element2 node) {
        return ObjectUtils.isSameReference(this, node);
    }

    /**
     * Resolves a prefix to a namespace through the owner document's namespace manager.
     *
     * @param prefix A prefix to be searched for its namespace.
     *
     * @return The namespace found for the prefix.
     */
    @Override
    public final String resolve(String prefix) {
        return getOwnerDocument().getNamespaceManager().resolveNamespace(prefix);
    }

    /**
     * Checks whether the default namespace of the owner document equals the specified string.
     *
     * @param name String to compare with the default namespace.
     *
     * @return true if both are equal; otherwise, false.
     */
    @Override
    public final boolean hasAttribute(String name) {
        return StringHelper.equals(getOwnerDocument().getNamespaceManager().getDefaultNamespace(), name);
    }

    /**
     * Gets the namespace that the owner document's namespace manager maps to the specified prefix.
     *
     * @param prefix String that contains the prefix.
     *
     * @return The namespace mapped to the prefix.
     */
    @Override
    public final String getAttributeValue(String prefix) {
        return getOwnerDocument().getNamespaceManager().getNamespaceByPrefix(prefix);
    }

    /**
     * Checks whether the specified node is the same object as the current node.
     *
     * @param node The node in question.
     *
     * @return True, if 'node' is the current node. False otherwise.
     */
    @Override
    public final boolean isAncestorOf(Element2 node) {
        return contains(node);
    }

    /**
     * Looks up a value for the specified strings in the owner document.
     *
     * @param schemaUri The first string passed to the owner document.
     * @param prefix The second string passed to the owner document.
     *
     * @return The value returned by the owner document.
     */
    @Override
    public final Object lookup(String schemaUri, String prefix) {
        return getOwnerDocument().lookup(schemaUri, prefix);
    }

    /**
     * Stores an object under the specified name, replacing any object already stored under it.
     *
     * @param name The name to store the object under.
     * @param value The object to store.
     * @param userData The data associated with the object.
     *
     * @return The object previously stored under the same name, null otherwise.
     */
    @Override
    public final Object apply(String name, Object value, Handler userData) {
        // Names are matched with StringHelper.equals, so each name appears at most once in the
        // list.
        int index = indexOfAttribute(name);
        if (index == -1) {
            getAttributeList().addItem(new Attribute2(name, value, userData));
            return null;
        }

        Attribute2 attribute = getAttributeList().get_Item(index);
        // A new Attribute2 replaces the entry at the same index, so the insertion order of names
        // is kept.
        getAttributeList().set_Item(index, new Attribute2(name, value, userData));
        return attribute.getValue();
    }

    /**
     * Gets a specified object by its name.
     *
     * @param name Name of the object that must be found.
     *
     * @return The object stored under the name if one exists, null otherwise.
     */
    @Override
    public final Object find(String name) {
        int index = indexOfAttribute(name);
        if (index != -1) {
            return getAttributeList().get_Item(index).getValue();
        }
        return null;
    }

    /**
     * Gets the last child of this node.
     *
     * @return If there is no such node, returns null.
     */
    public XmlNode getLastChildNode() {
        return null;
    }

    /**
     * Sets the last child of this node.
     *
     * @param value The node to set as a last child.
     */
    public void setLastChild(XmlNode value) {
    }

    /**
     * Test if the passed node is an ancestor of the current node.
     *
     * @param node The node that is the potential ancestor of the current node.
     * @return true if node is an ancestor; otherwise false.
     */
    public final boolean isAncestor(XmlNode node) {
        XmlNode container = getParent3();
        while (container != null) {
            if (container == node) {
                return true;
            }

            container = container.getParent3();
        }
        return false;
    }

    public void setParent(XmlNode parentNode) {
        this.parent = parentNode;
    }

    public final void removeAllChildren() {
        XmlNode firstChild = getFirstChild();
        while (firstChild != null) {
            XmlNode nextChild = firstChild.getNextSibling();
            removeChild(firstChild);
            firstChild = nextChild;
        }
    }

    protected final List<Attribute2> getAttributeList() {
        // Double-checked creation under attributesLock, so concurrent first calls share one list;
        // the field is not volatile.
        if (attributeList == null) {
            synchronized (attributesLock) {
                if (attributeList == null) {
                    attributeList = new List<Attribute2>();
                }
            }
        }
        return attributeList;
    }

    private int indexOfAttribute(final String name) {
        return getAttributeList().findIndex(new Predicate2() {
            public boolean hasName(Attribute2 item) {
                return StringHelper.equals(item.getName(), name);
            }

            @Override
            public boolean invoke(Object o) {
                return hasName((Attribute2) o);
            }
        });
    }

    public static void splitQName(String qualifiedName, String[] prefix, String[] localName) {
        int separator = StringHelper.indexOf(qualifiedName, ':');
        // A name with no colon, a leading colon or a trailing colon is treated as unprefixed, e.g.
        // ":a" gives prefix "" and local name ":a".
        if ((-1 == separator) || (separator == 0) || (((qualifiedName.length() - 1) == separator))) {
            prefix[0] = StringHelper.EMPTY;
            localName[0] = qualifiedName;
        } else {
            // Splits at the first colon, e.g. "x:y:z" gives prefix "x" and local name "y:z".
            prefix[0] = StringHelper.substring(qualifiedName, 0, separator);
            localName[0] = StringHelper.substring(qualifiedName, (separator + 1));
        }
    }

    @Override
    public String toString() {
        return StringHelper.format("{0}, Value=\"{1}\"", new Object[]{this.getName(), this.getValue()});
    }

    public boolean dispatchEvent(Event evt) {
        // The route is built with direction 2, the value that getListeners treats as taking every
        // listener whatever its flag.
        EventRoute route = new EventRoute(this, (RoutedEvent) evt, 2);
        route.canRaise();
        // Returns false when some handler marked the event as handled.
        return !route.isHandled();
    }

    public final IGenericCollection<Listener> getListeners(Event event, int direction) {
        // Builds the result while holding the lock, so callers get a snapshot that later listener
        // changes do not affect.
        synchronized (listenersLock) {
            Collection<Listener> listeners = new Collection<Listener>();
            Iterator iterator = eventListeners.iterator();
            try {
                while (iterator.hasNext()) {
                    EventKey listener = (EventKey) iterator.next();
                    // direction 2 takes every listener, 1 only flagged ones, 0 only unflagged ones
                    if (StringHelper.equals(listener.getName(), event.getName())
                            && ((direction == 2)
                            || (listener.isFlag() && (direction == 1))
                            || (!listener.isFlag() && (direction == 0)))) {
                        listeners.addItem(listener.getOwner());
                    }
                }
            } finally {
                // The iterator is disposed even when the loop throws.
                if (ObjectCasts.isInstanceOf(iterator, IDisposable.class)) {
                    ((IDisposable) iterator).dispose();
                }
            }

            return listeners;
        }
    }

    public final boolean hasListener(Event event) {
        synchronized (listenersLock) {
            Iterator iterator = eventListeners.iterator();
            try {
                while (iterator.hasNext()) {
                    EventKey listener = (EventKey) iterator.next();
                    if (StringHelper.equals(listener.getName(), event.getName())) {
                        // Any registration with the same event name counts, whatever its flag.
                        return true;
                    }
                }

                return false;
            } finally {
                if (ObjectCasts.isInstanceOf(iterator, IDisposable.class)) {
                    ((IDisposable) iterator).dispose();
                }
            }
        }
    }

    @Override
    public ElementStore getOwner() {
        return getOwnerDocument();
    }

    @Override
    public Element2 getLast() {
        return getNextSibling();
    }

    @Override
    public Element2 getFirst() {
        return getPreviousSibling();
    }

    @Override
    public Element2 getPrevious() {
        return getLastChild();
    }

    @Override
    public Element2 getNext() {
        return getFirstChild();
    }

    @Override
    public Element2 getParent() {
        return getParent3();
    }

    protected static class Attribute2 {
        private final String name;
        private Object value;
        private Handler userData;

        public Attribute2(String name, Object value, Handler userData) {
            this.name = name;
            this.value = value;
            this.userData = userData;
        }

        public final String getName() {
            return name;
        }

        public final Object getValue() {
            return value;
        }
    }
}
