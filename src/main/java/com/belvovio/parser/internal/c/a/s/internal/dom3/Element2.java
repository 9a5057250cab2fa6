package com.belvovio.parser.internal.c.a.s.internal.dom3;

/**
 * Tree node with a name, a namespace, parent and sibling links, and child editing.
 */
public interface Element2 {

    /**
     * Gets the name of the element.
     */
    String getName();


    /**
     * Gets the value of the element.
     */

    String getValue();

    /**
     * Sets the name of the element.
     */
    void setName(String value);


    /**
     * Bit meanings are not defined here.
     */
    byte getFlags();


    /**
     * Gets the parent element.
     */
    Element2 getParent();

    Reference getRange();

    /**
     * Gets the next sibling element.
     */
    Element2 getNext();

    /**
     * Gets the previous sibling element.
     */
    Element2 getPrevious();

    /**
     * Gets the first child of the element.
     */
    Element2 getFirst();

    /**
     * Gets the last child of the element.
     */
    Element2 getLast();

    Context getDocument();

    ElementStore getOwner();

    /**
     * Replaces a child element with another element.
     */
    Element2 replace(Element2 oldValue, Element2 newValue);


    /**
     * Inserts newValue before refValue; refValue should be one of this element's children.
     */
    Element2 insertBefore(Element2 refValue, Element2 newValue);

    /**
     * Inserts newValue after refValue, the mirror of insertBefore.
     */
    Element2 insertAfter(Element2 refValue, Element2 newValue);

    /**
     * Appends an element.
     */
    Element2 append(Element2 value);

    /**
     * Inserts an element at the head.
     */

    Element2 prepend(Element2 value);

    /**
     * Checks whether the element has no content.
     */
    boolean isEmpty();

    Element2 setEnabled(boolean value);

    /**
     * Clears the element.
     */
    void clear();

    /**
     * Compares the element against a name and namespace.
     */
    boolean matches(String name, String namespace);


    /**
     * Gets the namespace of the element.
     */
    String getNamespace();


    /**
     * Namespace prefix, which resolve maps back to a namespace.
     */
    String getPrefix();

    /**
     * Sets the namespace of the element.
     */
    void setNamespace(String value);

    /**
     * Gets the local name of the element.
     */
    String getLocalName();


    boolean isDeclared();


    String getPath();

    /**
     * Compares the element to another element.
     */
    short compareTo(Element2 rhs);

    /**
     * Gets the text of the element.
     */
    String getText();

    /**
     * Sets the text of the element.
     */
    void setText(String value);

    boolean contains(Element2 value);

    /**
     * Resolves a prefix.
     */
    String resolve(String prefix);


    boolean hasAttribute(String localName);

    String getAttributeValue(String localName);

    /**
     * Tests whether this element is above descendant in the tree.
     */
    boolean isAncestorOf(Element2 descendant);

    Object lookup(String namespace, String localName);


    /**
     * Formats the element with the given format string, provider and handler.
     */
    Object apply(String format, Object provider, Handler context);


    Object find(String path);
}
