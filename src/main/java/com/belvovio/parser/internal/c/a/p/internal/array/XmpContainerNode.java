package com.belvovio.parser.internal.c.a.p.internal.array;

import com.belvovio.parser.internal.c.a.p.XmpField;
import com.belvovio.parser.internal.c.a.p.internal.xml.XmlNode;
import com.belvovio.parser.internal.c.a.p.internal.collections.ElementEnumerator;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericEnumerator;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;

/**
 * Base class for arrays encapsulation and xmp-field properties
 */
public abstract class XmpContainerNode extends XmpNode implements NodeContainer {
    /**
     * Underlying store of nodes
     */
    private GenericList<XmpFieldEntry> items;

    /**
     * Created lazily on first access, so every reader and writer below goes through this getter
     * rather than the field. A container that never receives an item never allocates a list. The
     * null check is not itself synchronized.
     */
    private GenericList<XmpFieldEntry> getItems() {
        if (this.items == null) {
            this.items = new GenericList<XmpFieldEntry>();
        }

        return this.items;
    }

    // Constructors

    /**
     * Initializes a new instance of the {@link XmpContainerNode} class. Creates simple property node with namespace and prefix.
     */
    protected XmpContainerNode(XmpField field, NamespaceProvider namespaceProvider, RenderingContext context, boolean isUserNode) {
        super(field, namespaceProvider, context, isUserNode);
    }

    /**
     * Initializes a new instance of the {@link XmpContainerNode} class. Creates simple property node with namespace and prefix.
     */
    protected XmpContainerNode(XmpField field, NamespaceProvider namespaceProvider, RenderingContext context) {
        this(field, namespaceProvider, context, false);
    }

    /**
     * Initializes a new instance of the {@link XmpContainerNode} class. Creates qualifier.
     */
    protected XmpContainerNode(NamespaceProvider namespaceProvider, RenderingContext context, boolean isUserNode) {
        super(namespaceProvider, context, isUserNode);
    }

    /**
     * Initializes a new instance of the {@link XmpContainerNode} class. Creates qualifier.
     */
    protected XmpContainerNode(NamespaceProvider namespaceProvider, RenderingContext context) {
        this(namespaceProvider, context, false);
    }

    /**
     * Initializes a new instance of the {@link XmpContainerNode} class.
     * @param node The node.
     * @param namespaceProvider Represents Namespace document parser
     * @param context The rendering context.
     * @param isUserNode Indicates whether the field originated from user (true) or parsed document (false).
     */
    protected XmpContainerNode(XmlNode node, NamespaceProvider namespaceProvider, RenderingContext context, boolean isUserNode) {
        super(node, namespaceProvider, context, isUserNode);
    }

    /**
     * Initializes a new instance of the {@link XmpContainerNode} class.
     * @param node The node.
     * @param namespaceProvider Represents Namespace document parser
     * @param context The rendering options.
     */
    protected XmpContainerNode(XmlNode node, NamespaceProvider namespaceProvider, RenderingContext context) {
        this(node, namespaceProvider, context, false);
    }

    @Override
    public int getCount() {
        return this.getItems().size();
    }

    /**
     * Retrieve nested item at specified index
     *
     * @param index Index of item
     */
    @Override
    public XmpFieldEntry getItem(int index) {
        return this.getItems().get_Item(index);
    }

    /**
     * Converts this collection to array
     *
     * @return Returns array with items of this collection
     */
    @Override
    public XmpFieldEntry[] toArray() {
        // The zero-length array only carries the element type. The result is a new array, so
        // changing it does not change the container.
        return this.getItems().toArray(new XmpFieldEntry[] {  });
    }

    /**
     * Adds item to collection if it is valid.
     */
    @Override
    public void addItem(XmpFieldEntry item) {
        // Mutations lock the sync root shared through the base class. Reads such as getCount,
        // getItem, toArray and the iterators take no lock, so a reader may see a list that is
        // being changed.
        synchronized (super.getSyncRoot()) {
            // An item that fails isValidItem is dropped silently, with no exception. With the base
            // rule, adding null leaves the count unchanged.
            if (this.isValidItem(item))
                this.getItems().addItem(item);
        }
    }

    /**
     * Removes item with specified value
     */
    @Override
    public void removeItem(XmpFieldEntry item) {
        synchronized (super.getSyncRoot()) {
            this.getItems().removeItem(item);
        }
    }

    /**
     * Removes item at specified index
     */
    @Override
    public void removeAt(int index) {
        synchronized (super.getSyncRoot()) {
            this.getItems().removeAt(index);
        }
    }

    // Protected methods

    /**
     * Whether this nested field is valid to be added into container.
     *
     * @param item Item for adding.
     */
    protected boolean isValidItem(XmpFieldEntry item) {
        // The base rule rejects only null, and subclasses narrow it by overriding. Duplicates are
        // accepted, so the same entry can be added twice.
        return item != null;
    }

    /**
     * Both iterator methods return the list's own iterator, so changing the container while
     * iterating goes through the same underlying list.
     */
    public ElementEnumerator getItemIterator() {
        return this.getItems().iterator();
    }

    @Override
    public GenericEnumerator<XmpFieldEntry> iterator() {
        return this.getItems().iterator();
    }
}
